/*
 * Whether a user is logged in, as the account component holds it.
 */
package com.zenritec.sdk.lib.account.utils;

import com.zenritec.sdk.lib.account.IHAccountComponent;

public class AccountStatusUtils {
    public static boolean isLogin() {
        return IHAccountComponent.getInstance().isLogin();
    }
}
