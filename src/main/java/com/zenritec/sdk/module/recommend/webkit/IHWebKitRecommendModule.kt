/*
 * Exposes the recommend component's app lists to web pages through the JS bridge action
 * get_appfamily. The handler reads the sorted recommend list for English and then for Chinese. It
 * copies a fixed set of fields from each entry into an AppFamilyItem and returns both lists
 * together in one success callback. No failure callback is ever sent; a missing list simply
 * becomes an empty array.
 */
package com.zenritec.sdk.module.recommend.webkit

import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.module.recommend.IHRecommendComponent
import com.zenritec.sdk.module.recommend.bean.AppFamilyItem

/**
 * 运营相关
 */
@WebKitModule(desc = "运营相关")
class IHWebKitRecommendModule {

    /**
     * 获取家族应用
     * method : get_appfamily
     */
    @WebKitJSMethod(action = "get_appfamily")
    fun getAppFamily(callback: IHWebKitCallbackHandler) {
        // The result always holds exactly two keys, en and cn, each mapped to a list that is empty
        // rather than absent when there are no apps.
        val resultMap = HashMap<String, Any?>()
        // 把运营配置的家庭应用信息返回
        val enAppList = IHRecommendComponent.getInstance().getSortedRecommendAppList(IHLanguageType.EN)
        val resultListEn: MutableList<AppFamilyItem> = ArrayList()
        // A null or empty list skips the loop, leaving resultListEn empty.
        if (enAppList != null && enAppList.size > 0) {
            for (appItem in enAppList) {
                val appFamilyItem = AppFamilyItem()
                appFamilyItem.set_installed(appItem.isInstalled)
                appFamilyItem.app_name = appItem.app_name
                appFamilyItem.app_scheme = appItem.app_scheme
                appFamilyItem.appid = (appItem.appid)
                // Only the thumbnail icon is passed on; icon_thumb is dereferenced directly, so
                // every item needs one.
                appFamilyItem.icon = (appItem.icon_thumb.icon)
                appFamilyItem.title = appItem.title
                appFamilyItem.subtitle = appItem.subtitle

                resultListEn.add(appFamilyItem)
            }
        }
        resultMap["en"] = resultListEn

        // The Chinese list goes through the same copy as the English one, so a field added to
        // AppFamilyItem must be set in both loops.
        val cnAppList = IHRecommendComponent.getInstance().getSortedRecommendAppList(IHLanguageType.CN)
        val resultListCn: MutableList<AppFamilyItem> = ArrayList()
        if (cnAppList != null && cnAppList.size > 0) {
            for (appItem in cnAppList) {
                val appFamilyItem = AppFamilyItem()
                appFamilyItem.set_installed(appItem.isInstalled)
                appFamilyItem.app_name = appItem.app_name
                appFamilyItem.app_scheme = appItem.app_scheme
                appFamilyItem.appid = (appItem.appid)
                appFamilyItem.icon = (appItem.icon_thumb.icon)
                appFamilyItem.title = appItem.title
                appFamilyItem.subtitle = appItem.subtitle

                resultListCn.add(appFamilyItem)
            }
        }
        resultMap["cn"] = resultListCn

        // 成功返回
        callback.invokeSuccessCallback(resultMap)
    }
}
