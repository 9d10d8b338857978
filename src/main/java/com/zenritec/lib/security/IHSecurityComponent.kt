/*
 * A singleton that stores the application Context at init and forwards key lookups and the check
 * call to native code in SecurityJni.
 */
package com.zenritec.lib.security

import android.content.Context
import com.zenritec.lib.security.jni.SecurityJni

class IHSecurityComponent  : SecurityApi {
    /**
     * This is set only by init. Calling getFK or check before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    private val mSecurityJni: SecurityJni = SecurityJni()
    /**
     * When false, check returns without calling into native code.
     */
    var isCheckSign: Boolean = true
        set(value) {
            field = value
        }


    companion object {
        @Volatile
        private var instance: IHSecurityComponent? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(IHSecurityComponent::class.java) {
            instance ?: IHSecurityComponent().also { instance = it }
        }
    }

    override fun init(context: Context) {
        this.mContext = context
    }

    override fun getFK(): String {
        // The stored context's package name is the only input to this native lookup.
        return mSecurityJni.getFK(mContext.packageName)
    }

    override fun getPK(appId: String, environment: String): String {
        return mSecurityJni.getPK(appId, environment)
    }

    override fun getPS(appId: String, environment: String): String {
        return mSecurityJni.getPS(appId, environment)
    }

    override fun check() {
        if (isCheckSign) {
            mSecurityJni.check(mContext)
        }
    }

}
