/*
 * Activity that closes itself in onCreate without setting a content view, so it shows no content
 * of its own.
 */
package com.zenritec.sdk.lib.utils

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class EmptyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
