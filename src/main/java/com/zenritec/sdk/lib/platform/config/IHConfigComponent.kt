/*
 * Fetches a server flag that grays out the app's screens and keeps the result in the storage named
 * by STORAGE_KEY. initialize binds a router action that runs only once: when the launch-dismiss
 * action fires, it builds and signs a parameter map, requests the flag and stores the result as a
 * boolean. A lifecycle callback desaturates each newly created activity's window whenever that
 * stored boolean is true. blackModeEnabled reads the same stored key, so every reader sees the
 * result of the last successful fetch rather than a live request.
 */
package com.zenritec.sdk.lib.platform.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import java.util.TreeMap

internal class IHConfigComponent: IHPublicConfigApi {
    companion object{
        private const val NET_CLIENT_KEY ="ih_sdk_black_config"

        private const val IS_BLACK_BACKGROUND =1
        private const val BLACK_KEY = "gray_key"
        private const val STORAGE_KEY = "ih_sdk_gray_config"

        /**
         * Volatile makes the assigned instance visible to threads that read it outside the lock.
         */
        @Volatile
        private var instance:IHPublicConfigApi? = null

        @JvmStatic
        fun getInstance() : IHPublicConfigApi {
            // The outer check skips locking once the instance exists, and the inner check stops
            // two threads that both passed the outer check from creating two instances.
            if(instance ==null){
                synchronized(IHConfigComponent::class){
                    if(instance == null){
                        instance = IHConfigComponent()
                    }
                }
            }
            return instance!!
        }
    }
    /**
     * Created lazily, so the storage is opened only when the flag is first read or written.
     */
    internal val mConfigStorage by lazy {
        IHSpStorage.getInstance(STORAGE_KEY)
    }

    /**
     * The client gets its own key and takes the debug setting from core config; it is built on the
     * first request.
     */
    private val mNetClient by lazy {
        ZenriTecNetClient.init(NET_CLIENT_KEY,IHCoreConfig.isDebug(),"https://sdk.studio.example/")
    }


    private val applicationLifecycleCallback = object : Application.ActivityLifecycleCallbacks{
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The default of false keeps gray mode off until a fetch has stored true.
            if(mConfigStorage.getBoolean(BLACK_KEY,false)){
                val paint = Paint()
                val colorMatrix = ColorMatrix()
                // Saturation 0 maps every color to gray, and a hardware layer with this paint on
                // the decor view filters the whole window.
                colorMatrix.setSaturation(0F)
                paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
                activity.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) =Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    override fun initialize(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(applicationLifecycleCallback)
        // The request is deferred until the launch-dismiss action is routed rather than sent
        // during initialize.
        ZenriTecRouter.getInstance().bindAction("ih_launch_dismiss_action",object: IHRouterGetMessageCallback {
            override fun routerCallback(action: String, bundle: Bundle?) {
                // Unbinding first makes the callback run once, so later dismiss actions do not
                // resend the request.
                ZenriTecRouter.getInstance().unbindAction("ih_launch_dismiss_action",this)
                // TreeMap keeps the keys sorted, so the signer and the query both receive them in
                // a fixed order.
                var param = TreeMap<String,String>()
                param["appid"] = IHCoreConfig.appId
                param["deviceid"] = IHDeviceUtils.getDeviceId()
                param["platform"] = "android"
                param["timestamp"] = TimeUtils.getCurrentServerTime().toString()
                param["region"] = IHAccountComponent.getInstance().getRegion()
                val sign = HttpSignTools.getSign(
                    false,
                    param,
                    IHCoreConfig.appKey
                )
                // The sign is added only after it is computed, so it never becomes part of its own
                // input.
                param["sign"] = sign

                mNetClient.apiService(IBlackConfig::class.java).getBlackConfig(param).execute(
                    object: ZenriTecResponseCallback<IHBlack>{
                        override fun onSuccess(data: IHBlack?) {
                            // Only a value of 1 stores true; a null body or any other value, for
                            // example 0 or 2, stores false and turns gray mode off.
                            mConfigStorage.putBoolean(BLACK_KEY,data?.is_black_background == IS_BLACK_BACKGROUND)
                        }

                        // A failed request leaves the previously stored flag unchanged.
                        override fun onFail(failMessage: ZenriTecFailMessage) = Unit

                    }
                )
            }

        })

    }

    /**
     * Returns the stored value instead of asking the server, so it reflects the most recent
     * successful fetch.
     */
    override fun blackModeEnabled(): Boolean {
        return mConfigStorage.getBoolean(BLACK_KEY,false)
    }

    override fun destroy() {
    }

    override fun getComponentName(): String ="IHUIConfigComponent"

}
