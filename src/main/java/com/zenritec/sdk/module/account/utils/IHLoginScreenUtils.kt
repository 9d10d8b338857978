/*
 * Decides from the current login type's configured orientation whether the login screen counts as
 * landscape. In that case it watches layout and moves a Guideline when the soft keyboard covers
 * part of the window. The keyboard height comes from the visible display frame. The guideline
 * moves up while the keyboard is shown and back down when it is hidden.
 */
package com.zenritec.sdk.module.account.utils

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.Guideline
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType

object IHLoginScreenUtils {

    /**
     * 返回当前界面是否是横屏
     */
    fun isLandscape(): Boolean {
        // A missing login type, config or orientation counts as landscape; only the two portrait
        // types return false.
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        val orientationType = loginType?.config?.orientationType
        return orientationType == null || (orientationType != IHAccountLoginViewOrientationType.Portrait && orientationType != IHAccountLoginViewOrientationType.PortraitHalf)
    }

    /**
     * 处理键盘弹起问题的
     *
     * @param view      包含所有需要处理的ViewGroup界面
     * @param guideline 需要滑动选定的一定高度的，一般是底部的，如验证码或，登录按钮
     */
    fun handleKeyboardGlobalLayout(view: View, guideline: Guideline) {
        // Passes 0, so when the keyboard opens the guideline uses the default 0.25 position.
        handleKeyboardGlobalLayout(view, guideline, 0f)
    }

    /**
     * 处理键盘弹起问题的
     *
     * @param view      包含所有需要处理的ViewGroup界面
     * @param guideline 需要滑动选定的一定高度的，一般是底部的，如验证码或，登录按钮
     */
    fun handleKeyboardGlobalLayout(
        view: View,
        guideline: Guideline,
        movePercentage: Float
    ) {

        //以下部分是为了处理键盘弹起摁钮被挡住设计的
        //横屏界面统一走这块逻辑，竖屏，竖屏半屏则不会弹起键盘，故无需处理，统一竖屏部分，宽度变小可能会导致过度贴近边界？有待确认
        if (isLandscape()) {
            // Registered only in landscape and never removed, so it fires on every layout pass of
            // the tree.
            view.viewTreeObserver.addOnGlobalLayoutListener {
                val rect = Rect()
                view.getWindowVisibleDisplayFrame(rect)
                // This is the height hidden below the visible frame. Example: a root 1080 px high
                // with a visible bottom at 700 px gives 380 px and a ratio of about 0.35.
                val keypadHeight = view.rootView.height - rect.bottom
                val screenRatio = keypadHeight.toFloat() / view.rootView.height
                // Ratios of 0.7 or more are ignored and leave the guideline where it was.
                if (screenRatio < 0.7) {
                    // More than 100 px counts as the keyboard being shown; 100 px or less counts
                    // as hidden and resets the guideline to 0.45.
                    if (keypadHeight > 100) {
                        //弹出键盘
                        if (movePercentage > 0) {
                            // Only a positive movePercentage overrides the default keyboard
                            // position.
                            guideline.setGuidelinePercent(movePercentage)
                        } else {
                            guideline.setGuidelinePercent(0.25f)
                        }
                    } else {
                        //收起键盘
                        guideline.setGuidelinePercent(0.45f)
                    }
                }
            }
        }
    }
}
