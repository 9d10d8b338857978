/*
 * Pulls one language's text out of a string that holds several translations, each wrapped in a tag
 * named by a language value. It falls back through looser tag patterns when no exact tag is found.
 * A string that does not begin with '<' and end with '>' after trimming is returned unchanged.
 * getStringByLanguage tries the exact language-region tag, then the bare language tag, then that
 * language with any region. getDefaultString picks the EN or CN value, tries that tag, then any
 * tag starting with it, then any tag at all, and finally returns the input.
 */
package com.zenritec.sdk.module.update.utils

import android.text.TextUtils
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.language.IHLanguageRegionType
import com.zenritec.sdk.lib.utils.language.IHLanguageType

object IHGetLanguageStringUtils {

    /**
     * 检测xml合表的语言字段内容，并自动返回对应语言类型
     */
    fun getStringByLanguage(originStr: String?, languageType: IHLanguageType, regionType: IHLanguageRegionType): String? {
        //检查字符串是否有值
        if (TextUtils.isEmpty(originStr)) return null
        //检查字符串是否为合表格式
        val trimmedStr = originStr!!.trim()
        // Only the trimmed copy is tested; the regexes scan, and the early return gives back, the
        // untrimmed original.
        if (!trimmedStr.startsWith("<") || !trimmedStr.endsWith(">")) {
            return originStr
        }
        var resultStr: String? = null

        //构建匹配包含地区的标签
        val languageStr = languageType.value
        val regionStr = regionType.value
        // With language value L and region value R the tag is "L-R"; an empty region leaves just
        // L.
        val languageWithRegion = if (!TextUtils.isEmpty(regionStr)) {
            "$languageStr-$regionStr"
        } else {
            languageStr
        }

        // 1. 正则表达式，使用 (?i) 进行不区分大小写的匹配
        val patternWithRegion = """<(?i)$languageWithRegion>(.*?)</(?i)$languageWithRegion>""".toRegex(RegexOption.DOT_MATCHES_ALL)
        val patternOnlyLanguage = """<(?i)$languageStr>(.*?)</(?i)$languageStr>""".toRegex(RegexOption.DOT_MATCHES_ALL)
        val patternRegionLanguage = """<(?i)$languageStr-.*?>(.*?)</(?i)$languageStr-.*?>""".toRegex(RegexOption.DOT_MATCHES_ALL)

        // 2. 匹配地区和语言拼接内容
        val matchResultsWithRegion = patternWithRegion.findAll(originStr)
        // Each match overwrites the one before, so the last tag wins; if its content is blank,
        // this step falls through.
        for (matchResult in matchResultsWithRegion) {
            resultStr = matchResult.groupValues[1].trim()
        }
        if (!TextUtils.isEmpty(resultStr)) {
            return resultStr
        }
        // 3. 匹配语言拼接内容(仅在标签包含地区时)
        if (languageWithRegion.contains("-")) {
            val matchResultsOnlyLanguage = patternOnlyLanguage.findAll(originStr)
            for (matchResult in matchResultsOnlyLanguage) {
                resultStr = matchResult.groupValues[1].trim()
            }
            if (!TextUtils.isEmpty(resultStr)) {
                return resultStr
            }
        }

        // 4. 匹配可能带有地区的语言内容
        val matchResultsRegionLanguage = patternRegionLanguage.findAll(originStr)
        // Here the first non-blank content wins; if nothing matches, resultStr keeps the null or
        // blank value left by earlier steps.
        for (matchResult in matchResultsRegionLanguage) {
            resultStr = matchResult.groupValues[1].trim()
            if (!TextUtils.isEmpty(resultStr)) {
                break
            }
        }

        return resultStr
    }

    /**
     * 判断不返回指定字符串，尝试返回默认语言对应内容
     */
    fun getDefaultString(originStr: String?): String? {
        //检查字符串是否有值
        if (TextUtils.isEmpty(originStr)) return null
        //检查字符串是否为合表格式
        val trimmedStr = originStr!!.trim()
        if (!trimmedStr.startsWith("<") || !trimmedStr.endsWith(">")) {
            return originStr
        }
        var resultStr: String? = null
        val sdkType = IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp())
        // SDK type "4" or "6", or app channel "google" (case ignored), selects EN; every other
        // case selects CN.
        val languageStr = if (sdkType.equals("4", true)
            || sdkType.equals("6", true)
            || IHCoreConfig.getAppChannel().equals("google", true)) {
            IHLanguageType.EN.value
        } else {
            IHLanguageType.CN.value
        }
        // 1. 正则表达式，使用 (?i) 进行不区分大小写的匹配
        val patternWithRegion = """<(?i)$languageStr>(.*?)</(?i)$languageStr>""".toRegex(RegexOption.DOT_MATCHES_ALL)
        // No hyphen is required, so any tag whose name starts with the language value matches.
        val patternRegionLanguage = """<(?i)$languageStr.*?>(.*?)</(?i)$languageStr.*?>""".toRegex(RegexOption.DOT_MATCHES_ALL)
        // Matches any tag pair, so the first non-blank block in string order is used.
        val patternDefaultLanguage = """<.*?>(.*?)</.*?>""".toRegex(RegexOption.DOT_MATCHES_ALL)

        // 2. 匹配对应语言内容
        val matchResultsWithRegion = patternWithRegion.findAll(originStr)
        for (matchResult in matchResultsWithRegion) {
            resultStr = matchResult.groupValues[1].trim()
            if (!TextUtils.isEmpty(resultStr)) {
                return resultStr
            }
        }

        // 3. 匹配可能带有地区的语言内容
        val matchResultsRegionLanguage = patternRegionLanguage.findAll(originStr)
        for (matchResult in matchResultsRegionLanguage) {
            resultStr = matchResult.groupValues[1].trim()
            if (!TextUtils.isEmpty(resultStr)) {
                return resultStr
            }
        }

        // 4. 匹配任意标签内容
        val matchDefaultLanguage = patternDefaultLanguage.findAll(originStr)
        for (matchResult in matchDefaultLanguage) {
            resultStr = matchResult.groupValues[1].trim()
            if (!TextUtils.isEmpty(resultStr)) {
                return resultStr
            }
        }

        // When no tag has content, the whole tagged original is returned rather than null.
        return originStr
    }
}
