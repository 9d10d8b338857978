/* The state view IHBaseFragment's page shows when the page has no data: its layout inflated into this frame. */
package com.zenritec.sdk.lib.widget.fragment.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zenritec.sdk.lib.widget.R

class BaseEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.zenritec_sdk_widget_base_empty, this)
    }
}
