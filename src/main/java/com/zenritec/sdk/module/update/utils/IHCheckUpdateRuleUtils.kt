/*
 * Decides whether an app update should be offered by testing the running app's version against the
 * version rules carried in an AppUpdateInfoBean. updateEnable tries the enforced rules first. It
 * then tries the permissive rules, gated by the reject count and reject timestamp that
 * IHCheckUpdateSPUtils persists. isEnforcedUpdate looks only at the enforced set. checkUpdateRules
 * walks the rules in list order, and isSatisfiedRule turns both version names into codes through
 * IHAppUtils before comparing them.
 */
package com.zenritec.sdk.module.update.utils

import android.app.Application
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.module.update.bean.AppUpdateInfoBean

object IHCheckUpdateRuleUtils {

    /**
     * 是否可以进行版本更新
     */
    fun updateEnable(updateInfo: AppUpdateInfoBean): Boolean {
        val enforcedRule = updateInfo.enforced_rule
        // An enforced match returns true at once, ignoring any stored rejections.
        if (enforcedRule != null && checkUpdateRules(enforcedRule)) {
            return true
        }
        val permissiveRule = updateInfo.permissive_rule
        if (permissiveRule != null && checkUpdateRules(permissiveRule)) {
            val updateRejectTime = IHCheckUpdateSPUtils.getUpdateRejectTime()
            // A count of 0 or 1 passes, and so does the cleared value -1; after that, the prompt
            // is allowed if no stamp is stored (-1) or if the stamp plus 86400 is not later than
            // the current server time.
            return if (updateRejectTime < 2)
                IHCheckUpdateSPUtils.getRejectTimeStamp() == -1L || (IHCheckUpdateSPUtils.getRejectTimeStamp() + 86400) <= TimeUtils.getCurrentServerTime()
            else
                false
        }
        return false
    }

    /**
     * 是否为强制更新
     */
    fun isEnforcedUpdate(updateInfo: AppUpdateInfoBean): Boolean {
        val enforcedRule = updateInfo.enforced_rule
        return enforcedRule != null && checkUpdateRules(enforcedRule)
    }

    /**
     * 检查版本更新规则
     */
    private fun checkUpdateRules(rules: List<AppUpdateInfoBean.Rule>): Boolean {
        if (rules.isEmpty()) {
            return false
        }
        val rulesSize = rules.size
        //记录最近一个gt规则是否满足
        var lastGtSatisfied = false
        // Example: rules [gt 1.0, lt 2.0] with app 1.5 sets the flag on gt, then passes on lt;
        // with app 2.5 the lt fails and the loop ends false.
        for (index in rules.indices) {
            val rule = rules[index]
            val option = rule.option
            when (option) {
                "eq" -> if (isSatisfiedRule(rule)) {
                    //符合EQ，直接触发更新
                    return true
                }
                "gt" -> if (isSatisfiedRule(rule)) {
                    //符合GT，如果是最后一个强更包的情况，直接判断通过
                    if (index == rulesSize - 1)
                        return true
                    // Only gt rules set or clear this flag, so an lt pairs with the nearest gt
                    // before it.
                    lastGtSatisfied = true
                } else {
                    lastGtSatisfied = false
                }
                "lt" -> if (isSatisfiedRule(rule)) {
                    //找到第一个lt，且规则满足，就说明这个区间符合要求
                    if (index == 0)
                        // A satisfied lt in first place is an open lower range with no gt needed.
                        return true
                    //上一个GT规则符合的话，就直接判定通过
                    if (lastGtSatisfied)
                        return true
                }
            }
        }
        return false
    }

    private fun isSatisfiedRule(rule: AppUpdateInfoBean.Rule): Boolean {
        val app: Application? = UtilsModule.getApp()
        // Without an Application the version name passed on is null.
        val appVersionName = if (app != null) IHAppUtils.getVersionName(app) else null
        val appVersionCode = IHAppUtils.versionNameToVersionCode(appVersionName)
        val ruleVersionCode = IHAppUtils.versionNameToVersionCode(rule.version)
        when (rule.option) {
            "eq" -> return appVersionCode == ruleVersionCode
            "gt" -> return appVersionCode > ruleVersionCode
            "lt" -> return appVersionCode < ruleVersionCode
        }
        // Any option other than eq, gt or lt never matches.
        return false
    }
}
