/*
 * Defines the string ids of the known apps, an @ID annotation that limits annotated String values
 * to 24 of them, and a method that joins those same 24 into one comma-separated string. The ids
 * are decimal numbers held as text, so callers compare them as strings and not by numeric order.
 * PINK, AIKAKA and READ are declared but belong to neither the annotation nor the joined list.
 */
package com.zenritec.sdk.lib.environment;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppMapping {
    /**
     * Only Android lint checks this, at compile time. With SOURCE retention nothing of it remains
     * at runtime, so a value outside this set that is passed at runtime is not rejected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AppMapping.APP_SHIZI,AppMapping.APP_STORY,AppMapping.APP_MATH,AppMapping.APP_DIC,
            AppMapping.APP_BOOK,AppMapping.APP_ENGLISH,AppMapping.APP_PINYIN,AppMapping.APP_WORD_OVERSEA,
            AppMapping.APP_CLASS_TEACHER,AppMapping.APP_CLASS_HOME,AppMapping.APP_PARTNER,AppMapping.APP_CHINESE,
            AppMapping.APP_YUEDU,AppMapping.APP_OXFORD,AppMapping.APP_WRITE,AppMapping.APP_BAIKE,
            AppMapping.APP_KAKA,AppMapping.OBTEVEX_KAKA,AppMapping.APP_JUMP,AppMapping.APP_GUOXUE,
            AppMapping.FF,AppMapping.KOU_SUAN,AppMapping.ZUO_WEN,AppMapping.APP_ART})
    public @interface ID {}

    public static final String APP_SHIZI = "1"; //识字
    public static final String APP_STORY = "2"; //故事
    public static final String APP_MATH = "3";   //数学
    public static final String APP_DIC = "4";   //词典
    public static final String APP_BOOK = "5";
    public static final String APP_ENGLISH = "6";   //英语
    public static final String APP_PINYIN = "8";   //拼音
    public static final String APP_WORD_OVERSEA = "11";
    public static final String APP_CLASS_TEACHER = "12";
    public static final String APP_CLASS_HOME = "13";
    public static final String APP_PARTNER = "14";
    public static final String APP_CHINESE = "18";
    public static final String APP_YUEDU = "19";
    public static final String APP_OXFORD = "20";
    public static final String APP_WRITE = "21";
    public static final String APP_BAIKE = "24";
    public static final String APP_KAKA = "27";
    public static final String OBTEVEX_KAKA = "127";
    public static final String APP_JUMP = "29";
    public static final String APP_GUOXUE = "30";
    public static final String APP_ART = "31";   //美术
    public static final String PINK = "11300";
    public static final String FF = "34";
    public static final String AIKAKA = "33";
    public static final String READ = "35";
    public static final String KOU_SUAN = "38";
    public static final String ZUO_WEN = "37";

    public static String getZenriTecAppIds() {

        StringBuilder sb = new StringBuilder();

        sb.append(AppMapping.APP_SHIZI).append(",");
        sb.append(AppMapping.APP_STORY).append(",");
        sb.append(AppMapping.APP_MATH).append(",");
        sb.append(AppMapping.APP_DIC).append(",");
        sb.append(AppMapping.APP_BOOK).append(",");
        sb.append(AppMapping.APP_ENGLISH).append(",");
        sb.append(AppMapping.APP_PINYIN).append(",");
        sb.append(AppMapping.APP_WORD_OVERSEA).append(",");
        sb.append(AppMapping.APP_CLASS_TEACHER).append(",");
        sb.append(AppMapping.APP_CLASS_HOME).append(",");
        sb.append(AppMapping.APP_PARTNER).append(",");
        sb.append(AppMapping.APP_CHINESE).append(",");
        sb.append(AppMapping.APP_YUEDU).append(",");
        sb.append(AppMapping.APP_OXFORD).append(",");
        sb.append(AppMapping.APP_WRITE).append(",");
        sb.append(AppMapping.APP_BAIKE).append(",");
        sb.append(AppMapping.APP_KAKA).append(",");
        sb.append(AppMapping.OBTEVEX_KAKA).append(",");
        sb.append(AppMapping.APP_JUMP).append(",");
        sb.append(AppMapping.APP_GUOXUE).append(",");
        sb.append(AppMapping.FF).append(",");
        sb.append(AppMapping.KOU_SUAN).append(",");
        sb.append(AppMapping.ZUO_WEN).append(",");
        // The last id is appended without a separator, so the result has no trailing comma.
        sb.append(AppMapping.APP_ART);

        return sb.toString();
    }
}
