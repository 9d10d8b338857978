/*
 * Answers named data requests about benefits by reading from IHBenefitComponent.getInstance() and
 * packing the results into Bundles wrapped in Data.Success. Synchronous actions go through
 * getData, which hands any action it does not handle to the base class. check_user_benefit goes
 * through getDataWithCallback instead. That path starts a benefit sync and replies to the callback
 * only when the sync succeeds or fails.
 */
package com.zenritec.sdk.module.benefit.service

import android.os.Bundle
import com.zenritec.sdk.lib.auto_service_annotation.Component
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.model.SerializableMap
import com.zenritec.sdk.lib.router.data.Data
import com.zenritec.sdk.lib.router.data.impl.BaseDataComponent
import com.zenritec.sdk.lib.router.data.impl.IDataComponent
import com.zenritec.sdk.lib.utils.CollectionUtils
import com.zenritec.sdk.module.benefit.IHBaseBenefitComponent
import com.zenritec.sdk.module.benefit.IHBenefitComponent
import com.zenritec.sdk.module.benefit.authlogin.IHAuthLoginManager
import com.zenritec.sdk.module.benefit.callback.IHBenefitCallback

/**
 * The annotation lists the four action names this provider answers, covering both its synchronous
 * and its callback entry points.
 */
@Component(["get_benefit_bean", "check_user_benefit", "get_max_grants", "check_benefit_list"], IDataComponent::class)
class IHBenefitDataProvider : BaseDataComponent() {

    override fun getData(action: String, param: Bundle?): Data {
        when (action) {
            "get_benefit_bean" -> {
                //请求本地权益信息
                val appKey = param?.getString("select_appid")
                val appScheme = param?.getString("app_scheme")
                var serializableMap = SerializableMap()
                // Stays 0, and the map stays empty, when select_appid is missing or no bean exists
                // for it; the vip type and generated URL are returned in every case.
                var remainDay = 0

                val vipType = IHBaseBenefitComponent.VIP_BENEFIT_TYPE

                var generateUrl = IHAuthLoginManager.generateUrlParam(appScheme)
                appKey?.let {
                    val bean = IHBenefitComponent.getInstance().getBenefitBean(appKey)
                    if (bean != null) {
                        //计算当前权益剩余天数
                        remainDay =
                            IHBenefitComponent.getInstance().getRemainDayTime(bean.expireTs)
                        // Only these six bean fields are copied, under camel-case keys that
                        // callers read back from benefit_map.
                        val beanMap: MutableMap<String, Any?> = mutableMapOf()
                        beanMap["url"] = bean.url
                        beanMap["nameEn"] = bean.nameEn
                        beanMap["nameCn"] = bean.nameCn
                        beanMap["appId"] = bean.appid
                        beanMap["bindMobile"] = bean.bindMobile
                        beanMap["type"] = bean.type
                        serializableMap.map = beanMap
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("benefit_map", serializableMap)
                bundle.putInt("vipType", vipType)
                bundle.putInt("remainDayTime", remainDay)
                bundle.putString("generateUrl", generateUrl)
                return Data.Success(bundle)
            }

            "get_max_grants" -> {
                //获取最大发放权益时间
                var selectIdList: ArrayList<String>? = null
                var maxTs = 0
                if (param != null) {
                    selectIdList = param.getStringArrayList("recommend_app_id_list")
                }
                val remoteBenefitList = IHBenefitComponent.getInstance().getBenefitBeanList()
                val bundle = Bundle()
                if (!CollectionUtils.isEmpty(remoteBenefitList)) {
                    // With benefits present but no recommended ids, 0 is returned at once; the
                    // non-null assertion in the loop below relies on this check.
                    if (CollectionUtils.isEmpty(selectIdList)) {
                        bundle.putInt("maxGrantTs", 0)
                        return Data.Success(bundle)
                    }
                    // For each selected app id, the inner loop stops at the first valid model with
                    // that id whose grantTs beats the running maximum. Example: ids [a, b], with a
                    // granted 5 and b granted 3, give 5, because 3 does not exceed 5. An empty
                    // remote list skips the loop and returns 0.
                    for (appId in selectIdList!!) {
                        for (model in remoteBenefitList) {
                            if (model != null && model.isValid() && appId == model.appid && model.grantTs > maxTs) {
                                maxTs = model.grantTs
                                break
                            }
                        }
                    }
                }
                bundle.putInt("maxGrantTs", maxTs)
                return Data.Success(bundle)
            }

            "check_benefit_list" -> {
                //回传权益数据是否为空
                val benefitBeans = IHBenefitComponent.getInstance().getBenefitBeanList()
                val bundle = Bundle()
                // The flag is written only when the list is empty, so a reader must treat a
                // missing key as false.
                if (CollectionUtils.isEmpty(benefitBeans)) {
                    bundle.putBoolean("list_is_empty", true)
                }
                return Data.Success(bundle)
            }
        }
        // Actions not matched above are delegated to the base implementation.
        return super.getData(action, param)
    }


    override fun getDataWithCallback(
        action: String,
        param: Bundle?,
        callback: IDataComponent.Callback
    ) {
        // The base call runs first for every action; the branch below then starts its own
        // asynchronous work for check_user_benefit.
        super.getDataWithCallback(action, param, callback)
        when (action) {
            "check_user_benefit" -> {
                //同步用户权益回调返回给前端
                IHBenefitComponent.getInstance().checkUserBenefit(object : IHBenefitCallback {
                    override fun onSuccess(result: Boolean) {
                        // The expire map is built only when the sync reports true and the caller
                        // asked for it through is_need_map; otherwise only success_result is sent.
                        var isNeedMap = false
                        if (param != null) {
                            isNeedMap = param.getBoolean("is_need_map", false)
                        }
                        val bundle = Bundle()
                        bundle.putBoolean("success_result", result)
                        if (result && isNeedMap) {
                            val remoteBenefitList =
                                IHBenefitComponent.getInstance().getBenefitBeanList()
                            val serializableMap = SerializableMap()
                            val beanMap: MutableMap<String, Any> = mutableMapOf()
                            // Maps each app id to its expireTs. Null models and models without an
                            // app id are skipped, and a repeated app id keeps the last value seen.
                            for (model in remoteBenefitList) {
                                model?.let {
                                    model.appid?.let { appid ->
                                        beanMap[appid] = model.expireTs
                                    }
                                }
                            }
                            serializableMap.map = beanMap
                            bundle.putSerializable("expire_map", serializableMap)
                        }
                        callback.onResponse(action, Data.Success(bundle))
                    }

                    // Failure forwards the fail code and message unchanged as Data.Fail under the
                    // same action name.
                    override fun onFailure(failMessage: FailMessage) {
                        callback.onResponse(
                            action,
                            Data.Fail(failMessage.code, failMessage.message)
                        )
                    }
                })
            }
        }
    }
}
