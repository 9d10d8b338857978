/*
 * Constants of the account calls: the statistics module tag of the account APIs, the "safe" value the
 * login/register/password calls send, and the "agreepvc" value (1: the privacy policy was agreed).
 */
package com.zenritec.sdk.lib.account.utils;

public class AccountConstants {
    public static final String ACCOUNT_STATISTICS = "lib_account";
    public static final String SAFE = "1";
    public static final int AGREED = 1;
}
