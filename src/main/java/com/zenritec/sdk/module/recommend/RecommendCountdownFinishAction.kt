/*
 * Action run when the loading countdown finishes. It launches the recommend from the bean cached
 * in storage, passing true as the cache flag. When nothing is cached it only logs a warning, and
 * unlike the fetch failure path it shows no toast.
 */
package com.zenritec.sdk.module.recommend

import android.app.Activity

import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.ui.IHCloseCallback
import com.zenritec.sdk.module.recommend.callback.IHSelectRecommendCallback
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage

internal class RecommendCountdownFinishAction(
    private val proxy: IHRecommendProxy,
    private val activity: Activity?,
    private val selectRecommendCallback: IHSelectRecommendCallback?,
    private val ihCloseCallback: IHCloseCallback?,
) : Function0<Unit> {
    override fun invoke() {
        L.d(proxy.TAG, "fetch recommend countdown")

        //展示缓存的推荐信息
        val recommendBean =
            RecommendAppDataStorage.getInstance().queryRecommend()
        if (recommendBean != null) {
            L.d(proxy.TAG, "recommendBean:${ recommendBean.result}")
            // Both callbacks must be non-null here, because the !! unwrap throws otherwise.
            proxy.performLaunchRecommend(true,
                recommendBean,
                activity,
                selectRecommendCallback,
                ihCloseCallback
            )
        } else {
            L.w(proxy.TAG, "showRecommendView recommendBean is null")
        }
    }
}
