/*
 * Process-wide singleton that implements PublicUtilApi by forwarding every call to one
 * RealPublicUtilApi it owns. getInstance returns the interface type, so callers depend only on
 * PublicUtilApi, and the volatile field with double-checked locking ensures that a single helper
 * is created.
 */
package com.zenritec.sdk.lib.utils

import android.app.Application
import com.zenritec.sdk.lib.utils.publicinterface.PublicUtilApi
import com.zenritec.sdk.lib.utils.realpublicapi.RealPublicUtilApi

class IHUtilHelper :PublicUtilApi{

    companion object{
        @Volatile
        private var instance: IHUtilHelper? = null
        @JvmStatic
        fun getInstance(): PublicUtilApi {
            // The unlocked check avoids synchronizing once the helper exists, and the second check
            // inside the lock stops two threads that both saw null from each creating one.
            if (instance == null) {
                synchronized(IHUtilHelper::class.java) {
                    if (instance == null) {
                        instance = IHUtilHelper()
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * Created along with the helper, so every caller of getInstance reaches this same delegate.
     */
    private var mRealPublicUtilApi = RealPublicUtilApi()


    override fun init(application: Application) {
        mRealPublicUtilApi.init(application)
    }

    override fun isPad(): Boolean {
        return mRealPublicUtilApi.isPad()
    }

    override fun isEyeComfortEnabled(): Boolean {
        return mRealPublicUtilApi.isEyeComfortEnabled()
    }

    override fun setEyeComfortEnabled(enable: Boolean): Boolean {
        return mRealPublicUtilApi.setEyeComfortEnabled(enable)
    }

    override fun setKeepScreenOn(enable: Boolean) {
        mRealPublicUtilApi.setKeepScreenOn(enable)
    }
}
