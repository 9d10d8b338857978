/*
 * Soft keyboard helpers.
 */
package com.zenritec.sdk.lib.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object IHKeyboardUtils {

    fun hideSoftInput(activity: Activity) {
        // Falls back to the window's decor view when no view has focus, so there is still a window
        // token to hide the keyboard from.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
