/*
 * Groups the callbacks for setting, reading and deleting tags on a file in the COS public bucket.
 * Each nested listener extends IError, so failure arrives through onError and success through its
 * own onSuccess. Only the read listener also receives the tag map.
 */
package com.zenritec.sdk.lib.cos.cosinterface

import com.zenritec.sdk.lib.cos.bean.CosResult

interface ICosTagListener {

    /**
     * 设置tag的回调
     */
    interface ISetTagsListener : IError {

        /**
         * 设置tag成功的回调
         *
         * @param result 设置结果
         */
        fun onSuccess(result: CosResult)
    }

    /**
     * 获取tag的回调
     */
    interface IGetTagsListener : IError {

        /**
         * 获取tag成功的回调
         *
         * @param result 获取结果
         * @param tags 获取到的tags
         */
        fun onSuccess(result: CosResult, tags: Map<String, String>)

    }

    /**
     * 删除tag的回调
     */
    interface IDeleteTagsListener : IError {

        /**
         * 删除tag成功的回调
         *
         * @param result 删除结果
         */
        fun onSuccess(result: CosResult)

    }
}
