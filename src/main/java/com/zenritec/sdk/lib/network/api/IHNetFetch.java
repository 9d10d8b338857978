/*
 * The method names IHPublicNetApi.fetchAPIWithURL accepts ("get" or "post"), as a source-only string
 * annotation.
 */
package com.zenritec.sdk.lib.network.api;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IHNetFetch {
    public static final String GET = "get";
    public static final String POST = "post";

    @StringDef({GET, POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
    }
}
