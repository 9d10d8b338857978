/*
 * Declares tag operations on files in the COS public bucket, each addressed by the file's cosUrl.
 * Every method returns Unit, so results come back only through the listener. Failures arrive
 * through onError, which each listener inherits from IError.
 */
package com.zenritec.sdk.lib.cos.cosinterface

interface IHPublicCosTagApi {

    /**
     * 设置tag
     *
     * @param cosUrl cosUrl，放在cos公共桶里的文件的访问路径
     * @param tags tag集合，键值对
     * @param listener 设置回调
     */
    fun setTagsForCosUrl(
        cosUrl: String,
        tags: Map<String, String>,
        listener: ICosTagListener.ISetTagsListener
    )

    /**
     * 获取tag
     *
     *
     * @param cosUrl  cosUrl，放在cos公共桶里的文件的访问路径
     * @param listener 获取tag回调
     */
    fun getTagsForCosUrl(
        cosUrl: String,
        listener: ICosTagListener.IGetTagsListener
    )

    /**
     * 删除tags
     *
     * @param cosUrl  cosUrl，放在cos公共桶里的文件的访问路径
     * @param listener 删除tag回调
     */
    fun deleteTagsForCosUrl(
        cosUrl: String,
        listener: ICosTagListener.IDeleteTagsListener
    )

}
