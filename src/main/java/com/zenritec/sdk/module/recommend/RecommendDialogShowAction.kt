/*
 * Action run with the loading dialog. It starts a fetch-and-cache of recommend data and hands the
 * dialog and the caller's callbacks to a RecommendFetchCallback. That callback later dismisses the
 * dialog and launches the fresh or the cached result.
 */
package com.zenritec.sdk.module.recommend

import android.app.Activity

import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.ui.IHCloseCallback
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog
import com.zenritec.sdk.module.recommend.callback.IHSelectRecommendCallback

internal class RecommendDialogShowAction(
    private val proxy: IHRecommendProxy,
    private val activity: Activity?,
    private val selectRecommendCallback: IHSelectRecommendCallback?,
    private val ihCloseCallback: IHCloseCallback?,
) : Function1<IHLoadingDialog, Unit> {
    override fun invoke(showWithCountDown: IHLoadingDialog) {
        L.d(proxy.TAG, "is fetching recommend data")
        ///获取最新的推荐信息并缓存一份
        proxy.fetchAndCacheRecommendInfo(RecommendFetchCallback(proxy, showWithCountDown, activity, selectRecommendCallback,ihCloseCallback))
    }
}
