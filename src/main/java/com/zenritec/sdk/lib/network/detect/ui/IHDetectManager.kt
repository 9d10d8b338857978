package com.zenritec.sdk.lib.network.detect.ui

import android.content.Context

import com.zenritec.sdk.lib.widget.util.ResourceUtils

/**
 *  基础扩展方法
 */

fun Int.text(context: Context):String = ResourceUtils.getString(context, this)
