/*
 * Defines the string codes for the two upload kinds, plus an annotation that lets lint limit
 * String parameters to those codes.
 */
package com.zenritec.sdk.module.upload;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IHUploadType {
    /**
     * 头像的 Type
     */
    public static final String IH_AVATAR_TYPE = "1";
    /**
     * 音频的 Type
     */
    public static final String IH_AUDIO_TYPE = "5";

    /**
     * SOURCE retention drops the annotation at compile time, so it has no runtime effect.
     */
    @StringDef(value = {IH_AVATAR_TYPE, IH_AUDIO_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UPLOAD_TYPE {
    }
}
