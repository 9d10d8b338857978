/*
 * Holds a pair of agreement links, one for Chinese and one for English, and picks between them by
 * language type.
 */
package com.zenritec.sdk.module.privacy.model;

import com.zenritec.sdk.lib.utils.language.IHLanguageType;

/**
 * 隐私协议的 URL
 * IH sdk隐私相关 url 信息
 *
 */
public class IHUrl {

    private final String domestic;
    private final String abroad;

    public IHUrl(String cn, String en) {
        this.domestic = cn;
        this.abroad = en;
    }

    public String getDomestic() {
        return domestic;
    }

    public String getAbroad() {
        return abroad;
    }

    /**
     * 根据语言类型获取用户协议链接
     */
    public String getUrl(IHLanguageType type) {
        String url;
        // Only EN selects the abroad link; any other type, including null, falls back to the
        // domestic one, so a ZH or unknown type returns the domestic value.
        if (type == IHLanguageType.EN) {
            url = this.abroad;
        } else {
            // 默认显示中文协议
            url = this.domestic;
        }
        return url;
    }


    @Override
    public String toString() {
        return "IHUrl{" +
                "domestic='" + domestic + '\'' +
                ", abroad='" + abroad + '\'' +
                '}';
    }
}
