/*
 * The contract that IHSecurityComponent implements: init with a Context, then query the FK, PK and
 * PS values or run the check.
 */
package com.zenritec.lib.security

import android.content.Context

/**
 * PK and PS take an app id and an environment, while FK takes no arguments.
 */
public interface SecurityApi {
    /**
     * 初始化
     * @param context
     */
    public abstract fun init(context: Context)

    /**
     * 获取FK
     * @return
     */
    public abstract fun getFK(): String

    /**
     * 获取PK
     * @param appId
     * @param environment
     * @return
     */
    public abstract fun getPK(appId: String, environment: String): String

    /**
     * 获取PS
     * @param appId
     * @param environment
     * @return
     */
    public abstract fun getPS(appId: String, environment: String): String

    /**
     * 开始检查
     */
    public abstract fun check()
}
