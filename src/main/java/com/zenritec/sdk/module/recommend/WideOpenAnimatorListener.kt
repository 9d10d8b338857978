/*
 * Listener for a wide opening animation: it makes the target view visible when the animation
 * starts and clears the proxy's animating flag when the animation ends or is cancelled.
 */
package com.zenritec.sdk.module.recommend

import android.animation.Animator
import android.view.View

class WideOpenAnimatorListener(private val targetView: View, private val proxy: IHRecommendProxy) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        //设置可显示
        targetView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        proxy.isAnimatingOfRecommendView.set(false)
    }

    override fun onAnimationCancel(animation: Animator) {
        proxy.isAnimatingOfRecommendView.set(false)
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
