/*
 * Maps payment channel keys to the display names shown to users; the table is filled once in a
 * static block and read through a single lookup.
 */
package com.zenritec.sdk.lib.pay.util;

import java.util.HashMap;

public class IHMap {
    private final static HashMap<String, String> PAY_CHANNEL_MAP = new HashMap<>(16);
    static {
        PAY_CHANNEL_MAP.put("weixin", "微信");
        PAY_CHANNEL_MAP.put("alipay", "支付宝");
        PAY_CHANNEL_MAP.put("wxqr", "微信二维码");
        PAY_CHANNEL_MAP.put("vivo", "Vivo");
        PAY_CHANNEL_MAP.put("oppo", "Oppo");
        PAY_CHANNEL_MAP.put("meizu", "meizu");
        PAY_CHANNEL_MAP.put("xiaomi", "小米");
        PAY_CHANNEL_MAP.put("xiaomiott", "小米OTT");
        PAY_CHANNEL_MAP.put("xiaomilocal", "小米音箱");
        PAY_CHANNEL_MAP.put("baidushow", "小度");
    }

    /**
     * Exact, case-sensitive lookup. "weixin" gives 微信, while "WeiXin" or any unlisted channel
     * gives null.
     */
    public static String getPayType(String payChannel) {
        return PAY_CHANNEL_MAP.get(payChannel);
    }
}
