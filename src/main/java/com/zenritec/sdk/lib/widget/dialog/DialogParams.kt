/*
 * Holds every setting for one dialog as plain mutable properties with no logic of its own, so a
 * caller fills in only what it needs and whatever reads the object must cope with the unset
 * defaults.
 */
package com.zenritec.sdk.lib.widget.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View

import androidx.fragment.app.FragmentActivity

class DialogParams {

    var context: FragmentActivity? = null

    var title: CharSequence? = null

    var message: CharSequence? = null

    var positiveButtonText: CharSequence? = null

    var negativeButtonText: CharSequence? = null

    var positiveButtonListener: DialogInterface.OnClickListener? = null

    var negativeButtonListener: DialogInterface.OnClickListener? = null

    var closeButtonListener: DialogInterface.OnDismissListener? = null

    /**
     * The resource id and colour ints default to 0, while backgroundColor alone is nullable, so
     * only it can tell unset apart from a value of 0.
     */
    var positiveButtonBackgroundImage: Int = 0

    var positiveButtonTextColor: Int = 0

    var negativeButtonTextColor: Int = 0

    var titleTextColor: Int = 0

    var messageTextColor: Int = 0

    var backgroundColor: Int? = null

    var positiveButtonTypeface: Typeface? = null
    var negativeButtonTypeface: Typeface? = null
    var titleTextTypeface: Typeface? = null
    var messageTextTypeface: Typeface? = null

    var cancelable = true

    var isShowClose = false

    var customView: View? = null

    var onDismissListener: DialogInterface.OnDismissListener? = null

    var backgroundCornerRadius: Float = 0f
}
