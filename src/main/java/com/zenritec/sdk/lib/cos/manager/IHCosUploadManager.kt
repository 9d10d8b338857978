/*
 * Starts general COS file uploads as tasks built from a CosConfig and the configured service
 * types; the class also acts as a ViewModel and a component. initialize stores the context once,
 * and until then setServiceTypes and uploads only show a toast. Both uploadFile overloads lead
 * into realUpload2Cos, which builds an IHCosUploadFileTask from the current service types and the
 * config's file, type, custom name and review values, starts it and returns it.
 */
package com.zenritec.sdk.lib.cos.manager

import android.content.Context

import androidx.lifecycle.ViewModel

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.cos.IHCosComponent
import com.zenritec.sdk.lib.cos.bean.CosConfig
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadPrepareUrlListener
import com.zenritec.sdk.lib.cos.cosinterface.IHPublicCosBaseApi
import com.zenritec.sdk.lib.cos.cosinterface.IHPublicCosUploadApi
import com.zenritec.sdk.lib.cos.manager.task.impl.IHCosUploadFileTask
import com.zenritec.sdk.lib.cos.task.IBaseTransferTask
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.ToastUtils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * cos上传功能统一处理管理类
 */
class IHCosUploadManager : ViewModel(), IComponent ,IHPublicCosBaseApi,IHPublicCosUploadApi {

    /**
     * 上传业务类型配置
     */
    private var mServiceTypeConfigs: Array<String> = arrayOf()
    private val mInitialized = AtomicBoolean(false)
    private var mContext: Context? = null

    override fun getComponentName(): String {
        // Reports the name of the IHCosComponent singleton rather than a name of its own.
        return IHCosComponent.getInstance().getComponentName()
    }

    override fun initialize(context: Context) {
        if (mInitialized.get()) {
            return
        }
        mContext = context
        mInitialized.set(true)
    }

    override fun setServiceTypes(serviceTypes: Array<String>?) {
        if (!mInitialized.get()) {
            ToastUtils.showLongSafe("please initialize firstly")
            return
        }
        // A null or empty array is logged and ignored, which keeps the types set earlier; these
        // start out as an empty array.
        if (serviceTypes.isNullOrEmpty()) {
            L.e("RealCosApi", "init serviceTypes is empty!")
            return
        }
        mServiceTypeConfigs = serviceTypes
    }

    override fun setServiceTypes(serviceTypes: Array<String>?, enableUploadAvatar: Boolean) {

        if (!mInitialized.get()) {
            ToastUtils.showLongSafe("please initialize firstly")
            return
        }
        setServiceTypes(serviceTypes)
    }

    override fun uploadFile(cosConfig: CosConfig, iCosUploadListener: ICosUploadListener?) : IBaseTransferTask? {
        return realUpload2Cos(cosConfig, iCosUploadListener)

    }
    /**
     * Kotlin picks this overload for arguments typed as the prepare-url listener. It takes the
     * same path as the other overload and passes the listener on unchanged.
     */
    override fun uploadFile(cosConfig: CosConfig, iCosUploadPrepareUrlListener: ICosUploadPrepareUrlListener?) : IBaseTransferTask? {
        return realUpload2Cos(cosConfig, iCosUploadPrepareUrlListener)
    }
    private fun realUpload2Cos(cosConfig: CosConfig, iCosUploadPrepareUrlListener: ICosUploadListener? = null) :IBaseTransferTask?{
        if (!mInitialized.get()) {
            ToastUtils.showLongSafe("please initialize firstly")
            return null
        }
        mContext?.let {
            // The task receives the service types as they stand at this call, so types set later
            // do not reach tasks already started.
            val cosUploadFileTask =
                IHCosUploadFileTask(
                    it,
                    mServiceTypeConfigs, cosConfig.file,
                    cosConfig.type, cosConfig.customFileName, cosConfig.review,
                    iCosUploadPrepareUrlListener
                )
            cosUploadFileTask.start()
            return cosUploadFileTask
        }
        return null
    }

    /**
     * Only logs; the initialized state, the context and the service types are left as they are.
     */
    override fun destroy() {
        L.d("RealCosApi", "clear")
    }
}
