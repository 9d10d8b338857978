/*
 * Listener for a closing animation: when the animation ends it hides the target view, and on end
 * or cancel it clears the proxy's animating flag.
 */
package com.zenritec.sdk.module.recommend

import android.animation.Animator
import android.view.View

class SmallCloseAnimatorListener(
    private val targetView: View,
    private val proxy: IHRecommendProxy
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        targetView.visibility = View.INVISIBLE
        proxy.isAnimatingOfRecommendView.set(false)
    }

    override fun onAnimationCancel(animation: Animator) {
        // A cancelled close clears the flag but does not touch the view's visibility.
        proxy.isAnimatingOfRecommendView.set(false)
    }
}
