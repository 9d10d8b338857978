/*
 * Answers the environment queries by reading one string resource and comparing it with the codes
 * in IHSDKType. getSDKType fetches that resource from the given Context. Each is* method calls
 * getSDKType again and tests it against a single constant, so at most one of them is true for a
 * given resource value, and none is when the value matches no code. One shared instance is handed
 * out through getInstance.
 */
package com.zenritec.sdk.lib.environment

import android.content.Context
import com.zenritec.sdk.lib.environment.constant.IHSDKType
import kotlin.jvm.JvmStatic

class IHEnvironmentComponent : IHEnvironmentApi {

    companion object {
        /**
         * Volatile so that a thread which skips the lock in getInstance still sees a fully
         * constructed instance written by another thread.
         */
        @Volatile
        private var instance: IHEnvironmentComponent? = null

        @JvmStatic
        fun getInstance(): IHEnvironmentComponent {
            // Double-checked locking: the outer test avoids taking the lock once the instance
            // exists, and the inner test stops two threads that both saw null from each creating
            // one.
            if (instance == null) {
                synchronized(IHEnvironmentComponent::class.java) {
                    if (instance == null) {
                        instance = IHEnvironmentComponent()
                    }
                }
            }
            return instance!!
        }
    }

    override fun getSDKType(context: Context): String {
        // The resource is read on every call and nothing is cached, so a resource value of "2"
        // makes isOTT true and every other is* method false.
        return context.getString(R.string.zenritec_sdk_lib_sdk_type)
    }

    override fun isZenriTec(context: Context): Boolean {
        return IHSDKType.APP == getSDKType(context)
    }

    override fun isObtevex(context: Context): Boolean {
        return IHSDKType.OBTEVEX == getSDKType(context)
    }

    override fun isAHaworld(context: Context): Boolean {
        return IHSDKType.AHAWORLD == getSDKType(context)
    }

    override fun isSpeaker(context: Context): Boolean {
        return IHSDKType.SPEAKER == getSDKType(context)
    }

    override fun isOTT(context: Context): Boolean {
        return IHSDKType.OTT == getSDKType(context)
    }
}
