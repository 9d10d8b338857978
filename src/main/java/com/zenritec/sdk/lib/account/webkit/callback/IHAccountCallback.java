/*
 * Set by the host app: a web page's JS "login" / "logout" calls ask it to log the user in or out.
 */
package com.zenritec.sdk.lib.account.webkit.callback;

public interface IHAccountCallback {
    void wantsToLogin();

    void wantsToLogout();
}
