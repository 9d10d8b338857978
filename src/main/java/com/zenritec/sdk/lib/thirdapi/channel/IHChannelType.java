/*
 * Defines the numeric channel ids, held as strings, that identify third-party login and
 * authorization channels, plus a Channel string-def annotation so lint can check parameters that
 * take them. isOverSeaChannel sorts an id into the overseas group by comparing it against four of
 * the constants.
 */
package com.zenritec.sdk.lib.thirdapi.channel;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 第三方渠道（用于授权、登录）
 */
public class IHChannelType {

    /**
     * 渠道id说明：
     * <p>
     * 1、注册类型确定为HONGEN
     * <p>
     * ------------------------
     * 2、游客登录，注册类型确定为GUEST
     * ------------------------
     * 3、微信，注册类型确定为WEIXIN
     * 4、QQ，注册类型确定为QQ
     * 5、微博，注册类型确定为WEIBO
     * 6、facebook，注册类型确定为FACEBOOK
     * 7、twitter，注册类型确定为TWITTER
     * 8、邮箱，注册类型确定为EMAIL
     * ------------------------
     * 9、华为，注册类型确定为HUAWEI
     * 10、VIVO，注册类型确定为VIVO
     * 11、OPPO，注册类型确定为OPPO
     * 12、魅族，注册类型确定为MEIZU
     * 13、google，注册类型确定为GOOGLE
     * 14、华为国际,注册类型确定为HWGLOBAL
     * 15、应用宝，注册类型确定为TENCENT
     * 16、OTT，注册类型确定为OTT
     * 17、小米，注册类型确定为XIAOMI
     * 18、小度OTT，注册类型确定为XIAODU
     * -----------------------------------
     * 20、BBK，注册类型确定为BBK
     * 21、欢网OTT,注册类型确定为HUAN
     * 22、荣耀,注册类型确定为HONOR
     * 23、联想商城,注册类型确定为LENOVO
     */

    public final static String HONGEN = "1";//1、注册类型确定为HONGEN
    public final static String GUEST = "2";//2、游客登录
    public final static String WEIXIN = "3";//3、微信，注册类型确定为WEIXIN
    public final static String QQ = "4";//4、QQ，注册类型确定为QQ
    public final static String WEIBO = "5";//5、微博，注册类型确定为WEIBO
    public final static String FACEBOOK = "6";//6、facebook，注册类型确定为FACEBOOK
    public final static String TWITTER = "7";//7、twitter，注册类型确定为TWITTER
    public final static String EMAIL = "8";//8、邮箱，注册类型确定为EMAIL
    public final static String HUAWEI = "9";//9、华为，注册类型确定为HUAWEI
    public final static String VIVO = "10";//10、VIVO，注册类型确定为VIVO
    public final static String OPPO = "11";//11、OPPO，注册类型确定为OPPO
    public final static String MEIZU = "12";//12、魅族，注册类型确定为MEIZU
    public final static String GOOGLE = "13";//13、google，注册类型确定为GOOGLE
    public final static String HWGLOBAL = "14";//14、华为国际,注册类型确定为HWGLOBAL
    public final static String TENCENT = "15";//15、应用宝，注册类型确定为TENCENT
    public final static String OTT = "16";//16、OTT，注册类型确定为OTT
    public final static String XIAOMI = "17";//17、小米，注册类型确定为XIAOMI
    public final static String XIAODU = "18";//18、小度，注册类型确定为XIAODU
    public static final String BBK = "20"; // bbk
    public static final String HUAN = "21"; // 欢网OTT
    public static final String HONOR = "22"; // 荣耀
    public static final String LENOVO = "23"; // 联想商城

    public static final String OTHER = "-1";


    /**
     * Returns true only for the FACEBOOK, TWITTER, EMAIL and GOOGLE ids, so "13" yields true and
     * "3" (WEIXIN) yields false. The constant is the receiver of equalsIgnoreCase, so a null
     * channelId returns false instead of throwing. Case folding has no effect on these digit
     * strings.
     */
    public static boolean isOverSeaChannel(String channelId) {
        if (FACEBOOK.equalsIgnoreCase(channelId)) {
            return true;
        }
        if (TWITTER.equalsIgnoreCase(channelId)) {
            return true;
        }
        if (EMAIL.equalsIgnoreCase(channelId)) {
            return true;
        }
        if (GOOGLE.equalsIgnoreCase(channelId)) {
            return true;
        }
        return false;
    }

    /**
     * Source retention keeps this for lint at compile time only; nothing checks the value at
     * runtime, so callers can still pass any string.
     */
    @StringDef({HONGEN, GUEST, WEIXIN, QQ, WEIBO, FACEBOOK, TWITTER, EMAIL, HUAWEI, VIVO, OPPO, MEIZU, GOOGLE, HWGLOBAL,
            TENCENT, OTT, XIAOMI, XIAODU, HONOR, LENOVO, BBK, HUAN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
    }
}
