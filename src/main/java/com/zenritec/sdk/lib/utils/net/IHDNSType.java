/*
 * How a host name is resolved by IHNetworkComponent.lookupURL: the system resolver first with a
 * DNS-server fallback, the system resolver only, or a DNS server only.
 */
package com.zenritec.sdk.lib.utils.net;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IHDNSType {
    public static final int AUTO = 0;
    public static final int SYSTEM = 1;
    public static final int DNS_SERVER = 2;

    @IntDef({AUTO, SYSTEM, DNS_SERVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
