/*
 * A ConstraintLayout subclass with no added behaviour; the one-argument constructor passes null
 * attributes to the two-argument one.
 */
package com.zenritec.sdk.lib.widget.dialog.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class IHConstraintLayout : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
