/*
 * Plain holder for two URL strings, loginurl and ticketurl, with a getter and setter each, no
 * checks, and both starting null.
 */
package com.zenritec.sdk.lib.account.model.ott;

public class OttUrlbean {
    private String loginurl;
    private String ticketurl;

    public String getLoginurl() {
        return loginurl;
    }

    public void setLoginurl(String loginurl) {
        this.loginurl = loginurl;
    }

    public String getTicketurl() {
        return ticketurl;
    }

    public void setTicketurl(String ticketurl) {
        this.ticketurl = ticketurl;
    }
}
