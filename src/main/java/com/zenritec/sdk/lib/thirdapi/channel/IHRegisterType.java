/*
 * Holds the registration-type strings that name a third-party or device-vendor account source when
 * registering or logging in, with a Type string-def annotation so lint can check parameters that
 * carry them. Unlike IHChannelType these are descriptive names, not numeric ids. The set also
 * covers sources such as INSTAGRAM, TIKTOK, WHATSAPP and the OTT vendors, which have no channel id
 * there.
 */
package com.zenritec.sdk.lib.thirdapi.channel;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *    协议登录加个字段
 *    当协议为1和2的时候不需要这个参数
 *    3 微信，注册类型确定为weixin
 *    4 QQ，注册类型确定为qq
 *    5 微博，注册类型确定为weibo
 *    6 facebook，注册类型确定为facebook
 *    7 twitter，注册类型确定为twitter
 *    9 华为，注册类型确定为huawei
 *    10 VIVO，注册类型确定为vivo
 *    11 OPPO，注册类型确定为oppo
 *    12 魅族，注册类型确定为meizu
 *    13 google，注册类型确定为google
 *    15 应用宝，注册类型确定为myapp
 *    17 小米，注册类型确定为xiaomi
 *    18 小度，注册类型确定为xiaodu
 */
public class IHRegisterType {

    public final static String WEIXIN = "weixin";
    public final static String FACEBOOK = "facebook";
    public final static String INSTAGRAM = "instagram";
    public final static String HUAN = "huantv";
    public static final String TIKTOK = "tiktok";
    public static final String WHATSAPP = "whatsapp";
    public final static String TWITTER = "twitter";


    public final static String WEIBO = "weibo";
    public final static String XIAODU = "xiaodu";

    /**
     * Unlike every other value here this one is uppercase, so any case-sensitive comparison must
     * match it exactly.
     */
    public final static String QQ = "QQ";
    public final static String GOOGLE = "google";
    public final static String XIAOMI = "xiaomi";
    public final static String BBK = "bbk";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String HUAWEI = "huawei";
    public static final String MEIZU = "meizu";
    public static final String HONOR = "honor";
    public static final String LENOVO = "lenovomm";
    public static final String COOCAA = "coocaa";
    public static final String ALIPAY = "alipay";//支付宝
    public static final String DIGITAL_UNION = "DigitalUnion";//数字联盟
    public static final String SIM = "sim";//SIM卡一键注册
    public static final String LETV_OTT = "leott";// 乐视TV
    public static final String XIAOMI_OTT = "xiaomiott";// 小米OTT
    public static final String UNICOM_OTT = "uniconott";// 中国联通OTT
    public static final String TMALL_OTT = "tmallott";// 天猫OTT
    public static final String DANGBEI_OTT = "dangbeiott";// 当贝OTT
    public static final String FUN_SHI_ON_OTT = "funshionott";// 风行OTT
    public static final String SHI_JIU_OTT = "shijiuott";// 视酒OTT
    public static final String XGIMI_OTT = "xgimiott";// 极米OTT
    public static final String XIAOMI_SHAO_ER_OTT = "xiaomishaoerott";// 小米少儿OTT
    /**
     * The TENCENT name maps to the myapp value, matching the 应用宝 entry in the class comment, not
     * to a literal tencent string.
     */
    public static final String TENCENT = "myapp";// 腾讯
    public static final String HAIXIN ="hisense"; // 海信電視

    /**
     * Lists every constant declared above. With source retention it only guides lint and does not
     * restrict values at runtime, so adding a constant also means adding it here for lint to
     * accept it.
     */
    @StringDef({WEIXIN, FACEBOOK, INSTAGRAM, TIKTOK, WHATSAPP, WEIBO, QQ, GOOGLE, XIAOMI,
            BBK, OPPO, VIVO, HUAWEI, MEIZU, HONOR, LENOVO, XIAODU,
            COOCAA, ALIPAY, DIGITAL_UNION, SIM, LETV_OTT, XIAOMI_OTT,UNICOM_OTT,TMALL_OTT,HAIXIN,
            DANGBEI_OTT, FUN_SHI_ON_OTT, SHI_JIU_OTT,XGIMI_OTT , XIAOMI_SHAO_ER_OTT, TENCENT, TWITTER, HUAN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
