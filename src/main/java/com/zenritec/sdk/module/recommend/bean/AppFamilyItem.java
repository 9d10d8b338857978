/*
 * One recommended app as the JS action get_appfamily hands it to the page.
 */
package com.zenritec.sdk.module.recommend.bean;

public class AppFamilyItem {
    public String is_installed;
    public String app_name;
    public String app_scheme;
    public String title;
    public String subtitle;
    public String icon;
    public int appid;

    public void set_installed(String installed) {
        is_installed = installed;
    }
}
