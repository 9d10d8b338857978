/*
 * Stores one recommendation bean as a JSON string under a single key in the "ih_sdk_recommend"
 * key-value store, converting it with Gson in both directions. One shared instance does all reads
 * and writes, and its methods synchronize on that instance. Every failure is swallowed, so a
 * failed read returns null and a failed write does nothing.
 */
package com.zenritec.sdk.module.recommend.ui.db

import com.google.gson.Gson
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.module.recommend.bean.RecommandBean

/**
 * 推荐数据存储
 */
class RecommendAppDataStorage {
    /**
     * 用来存储推荐资源数据
     */
    private val mRecommendDataSp: IHSpStorage by lazy { IHSpStorage.getInstance("ih_sdk_recommend") }

    /**
     * getInstance synchronizes on the companion, so callers that arrive at the same time still
     * create only one instance.
     */
    companion object{
        private const val IH_SDK_RECOMMEND_DATA = "ih_sdk_recommend_data"

        private var instance: RecommendAppDataStorage? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): RecommendAppDataStorage {
            if (instance == null) {
                instance = RecommendAppDataStorage()
            }
            return instance!!
        }
    }

    @Synchronized
    fun queryRecommend(): RecommandBean? {
        var recommendBean: RecommandBean? = null
        // Any exception or error from the store or from malformed JSON is caught here, so the
        // method returns null instead of throwing.
        try {
            val spStr: String =
                mRecommendDataSp.getString(IH_SDK_RECOMMEND_DATA)
            // An empty stored string skips parsing and leaves the result null.
            if (spStr.isNotEmpty()) {
                recommendBean = Gson().fromJson(spStr, RecommandBean::class.java)
            }
        } catch (ignored: Throwable) {
        }
        return recommendBean
    }

    @Synchronized
    fun insertRecommendData(recommendBean: RecommandBean) {
        try {
            mRecommendDataSp.putString(
                IH_SDK_RECOMMEND_DATA,
                Gson().toJson(recommendBean)
            )
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Writes exactly as insertRecommendData does and replaces the whole stored JSON rather than
     * merging fields.
     */
    @Synchronized
    fun updateRecommendData(recommendBean: RecommandBean) {
        try {
            mRecommendDataSp.putString(
                IH_SDK_RECOMMEND_DATA,
                Gson().toJson(recommendBean)
            )
        } catch (ignored: Throwable) {
        }
    }
}
