/*
 * The kind of SMS code asked for (sent as the request's "type"): 0 register, 1 login as documented in
 * IHPublicAccountApi; binding a mobile takes the next value.
 */
package com.zenritec.sdk.lib.account.model.type;

public enum IHSMSType {
    REGISTERORLOGIN(0), LOGIN(1), BINDPHONENUM(4);

    public final int value;

    IHSMSType(int value) {
        this.value = value;
    }
}
