/*
 * Holds the mini program version codes as plain ints and an annotation that restricts parameters
 * to them.
 */
package com.zenritec.sdk.lib.share.api.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 微信小程序类型
 */
public class IHMiniProgramType {

    //预览版
    public static final int PREVIEW = 2;
    //正式版
    public static final int RELEASE = 0;
    //测试版
    public static final int TEST = 1;

    /**
     * Source retention means the check exists only at lint time and leaves no trace at runtime.
     */
    @IntDef({RELEASE, TEST, PREVIEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }
}
