/*
 * The kind of email code asked for (sent as the request's "type"): sign-up, password reset, quick login.
 */
package com.zenritec.sdk.lib.account.model.type;

public enum IHEmailType {
    IHEmailCodeTypeSignup(0), IHEmailCodeTypeResetPassword(1), IHEmailCodeTypeQuickLogin(2);

    public final int value;

    IHEmailType(int value) {
        this.value = value;
    }
}
