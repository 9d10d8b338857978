/*
 * Helpers that adjust launch-screen image views. One loads a resource into an icon's first child
 * with Glide. The others size the icon and the title relative to the screen, using different
 * fractions for landscape and portrait. Each expects a set view shape: the icon must be a
 * ViewGroup whose first child holds the image, and the title must sit in a ConstraintLayout.
 */
package com.zenritec.sdk.module.launch.utils

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.utils.IHScreenUtils

/**
 * 启动图动画相关工具
 */
object IHLaunchAnimUtils {

    /**
     * 设置启动图图标
     */
    fun loadIconResource(context: Context, icon: View, resId: Int) {
        (icon as ViewGroup).let {
            (it.getChildAt(0) as ImageView).run {
                Glide.with(context)
                        .load(resId)
                        .into(this)
            }
        }
    }

    /**
     * 设置启动图图标 Pad适配字段
     */
    fun setPadAppIconSize(context: Context, icon: ViewGroup) {
        val screenWidth = IHScreenUtils.getScreenWidth(context)
        val params = icon.getChildAt(0).layoutParams

        // A null resources or configuration counts as portrait. Example: a landscape screen 2000
        // px wide gives length 100 and a 130 px square icon; a portrait screen 1200 px wide gives
        // 120 and 156 px.
        val length = if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
            screenWidth / 20
        else
            screenWidth / 10

        params.height = (length * 1.3).toInt()
        params.width = (length  * 1.3).toInt()
        icon.getChildAt(0).layoutParams = params
    }

    /**
     * 设置启动图Title Pad适配字段
     */
    fun setPadTitleSize(context: Context, titleView: ImageView) {
        val screenHeight = IHScreenUtils.getScreenHeight(context)
        val params = titleView.layoutParams as ConstraintLayout.LayoutParams
        if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a landscape screen 1200 px high gives a title height of 200 and a bottom
            // margin of 150.
            params.height = screenHeight / 6
            params.bottomMargin = screenHeight / 8
        } else {
            params.height = screenHeight / 10
            params.bottomMargin = screenHeight / 12
        }
        titleView.layoutParams = params
    }

}
