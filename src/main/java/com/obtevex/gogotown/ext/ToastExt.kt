/*
 * The game's toast: a short toast of the text on the context, shown on the main thread.
 */
package com.obtevex.gogotown.ext

import android.content.Context
import android.widget.Toast
import com.zenritec.sdk.lib.utils.IHThreadUtils

fun toast(context: Context?, text: CharSequence) {
    context ?: return
    IHThreadUtils.executeInMainThread { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
}
