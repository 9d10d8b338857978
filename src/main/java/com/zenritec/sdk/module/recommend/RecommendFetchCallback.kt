/*
 * Handles the result of a recommend fetch made while a loading dialog is up. On success the fresh
 * bean is launched only if the dialog is still showing. On failure the dialog is dismissed and the
 * bean cached in storage is launched instead. When nothing is cached, a toast shows the failure
 * code and message. The first argument to performLaunchRecommend is true exactly when the bean
 * comes from the cache.
 */
package com.zenritec.sdk.module.recommend

import android.app.Activity

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.webkit.ui.IHCloseCallback
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.callback.IHFetchAndCacheRecommendCallback
import com.zenritec.sdk.module.recommend.callback.IHSelectRecommendCallback
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage

class RecommendFetchCallback(
    private val proxy: IHRecommendProxy,
    private val dialog: IHLoadingDialog,
    private val activity: Activity?,
    private val selectRecommendCallback: IHSelectRecommendCallback?,
    private val ihCloseCallback: IHCloseCallback?,
) : IHFetchAndCacheRecommendCallback {
    override fun onSuccess(recommendBean: RecommandBean) {
        L.d(proxy.TAG, "fetch recommend success")
        // If the dialog is no longer showing, the fresh result is dropped and nothing is launched
        // from it.
        if (dialog.isShowing()) {
            dialog.dismiss()
            L.d(proxy.TAG, "recommendBean:${recommendBean.result}")
            // Both callbacks must be non-null here, because the !! unwrap throws otherwise.
            proxy.performLaunchRecommend(
                false,
                recommendBean,
                activity,
                selectRecommendCallback,
                ihCloseCallback
            )
        }
    }

    override fun onFail(failMessage: FailMessage?) {
        L.d(proxy.TAG, "fetch recommend fail")
        if (dialog.isShowing()) {
            dialog.dismiss()
        }
        //如果异常,载入缓存的推荐信息
        val recommendBean = RecommendAppDataStorage.getInstance().queryRecommend()
        // Unlike success, the failure path falls back to the cache whether or not the dialog was
        // still showing.
        if (recommendBean != null) {
            L.d(proxy.TAG, "recommendBean:${recommendBean.result}")
            proxy.performLaunchRecommend(
                true,
                recommendBean,
                activity,
                selectRecommendCallback,
                ihCloseCallback
            )
        } else {
            ToastUtils.showLongSafe("code:" + failMessage?.code + " message:" + failMessage?.message)
        }
    }

}
