/*
 * Defines the channel identifiers passed as channelType across the pay API, such as "iab" in the
 * public API's examples. It also groups them under the Channel annotation so lint can check
 * annotated String parameters. Only the string values travel, so each must match what the server
 * and the channel implementations compare against.
 */
package com.zenritec.sdk.lib.pay.api.model;

import androidx.annotation.StringDef;

/**
 * 支付渠道类型。
 */
public class IHPayType {
    public static final String ALIPAY = "alipay";
    public static final String AMAZON = "amazon";
    public static final String FUN_SHI_ON_OTT = "funshionott";  // 阳光有线OTT
    public static final String JIMI_OTT = "xgimiott";  // 极米OTT
    public static final String COOCAA = "coocaa";
    public static final String DANGBEIOTT = "dangbeiott";// 当贝市场
    /**
     * The value is "iab", not the constant's name, so code that compares channel strings must use
     * this value.
     */
    public static final String GOOGLE = "iab";
    public static final String XIAOMI = "xiaomi";
    public static final String HONOR = "honor";
    /**
     * These variants and the plain XIAOMI value are distinct strings, so each is a separate
     * channel rather than an alias.
     */
    public static final String XIAOMIOTT = "xiaomiott";
    public static final String XIAOMILOCAL = "xiaomilocal";//国内小米
    public static final String XIAOMIGLOBAL = "xiaomiglobal";//小米国际版
    public static final String WEIXIN = "weixin";
    public static final String WXH5 = "wxh5";
    public static final String OPEN_WX = "openwx";
    public static final String OPEN_QQ = "openqq";
    public static final String WXQR = "wxqr";
    public static final String PAYSSION = "payssion";
    public static final String LETV_OTT = "leott"; //乐视tv
    public static final String TENCENT = "myapp"; //腾讯应用宝
    public static final String HUAN = "huantv"; //歌华有线
    public static final String MEIZU = "meizu"; //魅族
    public static final String TMALLOTT = "tmallott"; //天猫OTT
    public static final String VIVO = "vivo"; //vivo
    public static final String OPPO = "oppo"; //oppo
    public static final String SHIJIUOTT = "shijiuott"; //石九OTT
    public static final String XIAODU = "baidushow"; //小度
    public static final String LENOVO = "lenovo"; // 联想(中国)
    public static final String LENOVOV2 = "lenovov2"; // 联想(love tv, 香港)
    public static final String HAIXIN = "hitv"; // hitv VIP
    public static final String HWIAP = "huaweiiapv3"; // 华为IAP V3
    public static final String STRIPE = "stripe";
    public static final String UNICOM_OTT = "unicomott";  // 联通未来酷
    /**
     * Every constant must also be listed here; a value missing from this list is flagged by lint
     * when it is passed to a parameter annotated with Channel. The order of the list does not
     * matter.
     */
    @StringDef(value = {ALIPAY, AMAZON, SHIJIUOTT, LETV_OTT, COOCAA, FUN_SHI_ON_OTT, GOOGLE, OPEN_WX, OPEN_QQ, WEIXIN, WXH5, WXQR, PAYSSION, JIMI_OTT, DANGBEIOTT, HUAN, MEIZU, VIVO, OPPO, TENCENT, TMALLOTT, XIAODU, XIAOMIOTT, XIAOMILOCAL, XIAOMIGLOBAL, LENOVO, LENOVOV2, HAIXIN, HWIAP, HONOR,STRIPE,XIAOMI,UNICOM_OTT})
    public @interface Channel {
    }
}
