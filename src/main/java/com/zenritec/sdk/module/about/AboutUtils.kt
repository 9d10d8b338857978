/*
 * Builds the URLs for the about pages. getAboutUsUrl joins an environment-specific base with a
 * per-app path segment and a trailing slash. The other two methods add the current app id and
 * language, read from IHCoreConfig, as query parameters on fixed page URLs from IHAboutConstants.
 */
package com.zenritec.sdk.module.about

import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHCoreConfig

object AboutUtils {
    /**
     * 关于URL
     */
    @JvmStatic
    fun getAboutUsUrl(env: Env, appId: String): String {
        // The builder starts empty; DEV and STAGING share one base and PRODUCT has its own.
        var sb = StringBuilder()
        when (env) {
            Env.DEV -> {
                sb.append("https://m-test.dev.sdk.example/h5/native/about/")
            }
            Env.STAGING -> {
                sb.append("https://m-test.dev.sdk.example/h5/native/about/")
            }
            Env.PRODUCT -> {
                sb.append("https://m.sdk.example/h5/native/about/")
            }
            else -> {
            }
        }
        // The appId is matched as an exact string; an id not listed adds no segment, so only the
        // trailing slash follows the base. For example, PRODUCT with "1" gives the production base
        // followed by "shizi/".
        when (appId) {
            //书籍
            "5" -> {
                sb.append("book")
            }
            //识字
            "1" -> {
                sb.append("shizi")
            }
            //给书
            "2" -> {
                sb.append("story")
            }
            //算术
            "3" -> {
                sb.append("math")
            }
            //卡卡国学
            "30" -> {
                sb.append("guoxue")
            }
            //AI卡卡
            "33" -> {
                sb.append("aikaka")
            }
            //卡卡围棋
            "27" -> {
                sb.append("kaka")
            }
            //跳跳语音
            "29" -> {
                sb.append("jump")
            }
            //百科
            "24" -> {
                sb.append("baike")
            }
            //拼音
            "8" -> {
                sb.append("pinyin")
            }
            //绘画
            "31" -> {
                sb.append("art")
            }
            //写作
            "21" -> {
                sb.append("write")
            }
            //阅读
            "35" -> {
                sb.append("read")
            }
            //牛津
            "20" -> {
                sb.append("oxford")
            }
            //英语
            "6" -> {
                sb.append("english")
            }
            //悦读
            "19" -> {
                sb.append("yuedu")
            }
        }
        // The trailing slash is added in every case, even when nothing else was appended.
        return sb.append("/").toString()
    }

    /**
     * 家长指南
     */
    @JvmStatic
    fun parentGuideURL(): String {
        // App id and language are read on each call, so the URL follows the current IHCoreConfig
        // values, which are appended as they are.
        return IHAboutConstants.URLParentGuide + "?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHCoreConfig.getLanguage().value
    }

    /**
     * 公司简介
     */
    @JvmStatic
    fun companyIntroductionURL(): String {
        // Builds the query the same way as parentGuideURL, only on the company introduction page.
        return IHAboutConstants.URLCompanyIntroduction + "?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHCoreConfig.getLanguage().value
    }
}
