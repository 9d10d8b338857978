/*
 * Combines the component, operation-window, pre-publish and in-app event contracts with
 * application context access, app info lookup and union id resolution into one platform API.
 */
package com.zenritec.sdk.lib.platform

import android.content.Context

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.platform.inappevent.IHPublicInAppEventApi
import com.zenritec.sdk.lib.platform.operation.IHPublicOperationApi
import com.zenritec.sdk.lib.platform.prepublish.IHPublicPrePublishApi
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback

interface IHPublicPlatformApi : IComponent, IHPublicOperationApi, IHPublicPrePublishApi,
    IHPublicInAppEventApi {

    /** 获取application_context **/
    fun getApplicationContext(): Context?

    /** 获取应用信息 **/
    fun getAppInfo(appIds: String,appInfoCallback: ZenriTecCallback)

    /** 获取unionId **/
    fun getUnionId()

}
