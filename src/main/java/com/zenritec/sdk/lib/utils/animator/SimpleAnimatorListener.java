/*
 * Animator listener with empty callbacks, so users override only the ones they need.
 */
package com.zenritec.sdk.lib.utils.animator;

import android.animation.AnimatorListenerAdapter;

public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
