/*
 * Runs one network diagnosis and shows its log. onCreate reads the config stored in
 * IHNetDiagnoseHelp and starts the shared detect manager. It updates the views from the manager's
 * start, print and finish callbacks, always through a main-thread handler. While a run is in
 * progress the copy button is disabled, and when it finishes the log can be copied to the
 * clipboard. onDestroy stops detection and then calls the stored close and complete listeners in
 * that order.
 */
package com.zenritec.sdk.lib.network.detect.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import com.zenritec.sdk.lib.network.detect.IHNetDiagnoseHelp
import com.zenritec.sdk.lib.network.detect.R
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity
import com.zenritec.sdk.lib.widget.util.ThemeUtils

open class IHNetDetectActivity : IHSDKTaskActivity() {

    /**
     * Holds the shared manager from IHNetDiagnoseHelp, not an instance of its own; stopping it in
     * onDestroy affects every user of that instance.
     */
    private var detectManager: IHDetectManager? = null

    protected override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_network_activity_detect
    }

    protected override fun insetView(): View {
        return findViewById(R.id.title_bar)
    }

    /**
     * The detect callbacks may arrive off the main thread, so every view update is posted to this
     * handler.
     */
    private var mainHandler:Handler = Handler(Looper.getMainLooper())

    private var ihNetDiagnoseConfig: IHNetDiagnoseHelp.IHNetDiagnoseConfig? = null

    /**
     * Reapplies system UI visibility after a configuration change, which can reset it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ThemeUtils.applySystemUiVisibility(this)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getToolbar().setVisibility(View.GONE)
        // Here finish() is Activity.finish, because this lambda is outside the listener object
        // below.
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        val copyButton = findViewById<Button>(R.id.tv_copy)
        val title = findViewById<TextView>(R.id.tv_title)
        val content = findViewById<TextView>(R.id.tv_content)
        val scrollView = findViewById<NestedScrollView>(R.id.scroll_view)
        val progress = findViewById<ProgressBar>(R.id.progress_bar)

        // This is null if showNetDiagnose received no config; it is passed to startDetect
        // unchanged.
        ihNetDiagnoseConfig = IHNetDiagnoseHelp.getDetectConfig()
        detectManager = IHNetDiagnoseHelp.detectManager
        detectManager?.startDetect(this,  ihNetDiagnoseConfig, object : IHDetectManager.IDetectListener {
            override fun start() {
                mainHandler.post {
                    copyButton.isEnabled = false
                    copyButton.setTextColor(Color.GRAY)
                    progress.visibility = View.VISIBLE
                    title.text = R.string.ih_sdk_detect_start_title.text(this@IHNetDetectActivity)
                    // The start message is appended, not set, so any existing text stays above it.
                    content.append("${R.string.ih_sdk_detect_start.text(this@IHNetDetectActivity)}\n\n\n")
                }
            }

            override fun print(text: String?) {
                mainHandler.post {
                    // A null text is dropped. The 100 ms delay lets the TextView lay out the new
                    // line before the view scrolls to the bottom.
                    text?.let {
                        content.append(it)
                        content.postDelayed({
                            scrollView.fullScroll(View.FOCUS_DOWN)
                        }, 100)
                    }
                }
            }

            // This finish is the listener callback, not Activity.finish; it only resets the UI and
            // leaves the screen open.
            override fun finish() {
                mainHandler.post {
                    copyButton.isEnabled = true
                    copyButton.setTextColor(Color.BLACK)
                    // On devices whose manufacturer string contains "Xiaomi", the button label is
                    // replaced with the double-click hint.
                    if (Build.MANUFACTURER.contains("Xiaomi")) {
                        copyButton.text =
                            R.string.ih_sdk_detect_double_click_text.text(this@IHNetDetectActivity)
                    }
                    progress.visibility = View.GONE
                    title.text = R.string.ih_sdk_detect_end.text(this@IHNetDetectActivity)
                    content.append("${R.string.ih_sdk_detect_end.text(this@IHNetDetectActivity)}\n\n")
                    content.postDelayed({
                        scrollView.fullScroll(View.FOCUS_DOWN)
                    }, 100)
                }
            }
        })

        // This is the same view as copyButton, found again by the same id.
        val tvCopy = findViewById<TextView>(R.id.tv_copy)
        tvCopy.setOnClickListener(View.OnClickListener {
            // On those devices a click shows only the hint toast and copies nothing.
            if (Build.MANUFACTURER.contains("Xiaomi")) {
                Toast.makeText(
                    this,
                    R.string.ih_sdk_detect_double_click_text.text(this),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the whole log shown in the view, including the start and end messages.
                val clip = ClipData.newPlainText("Label", content.text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    this,
                    R.string.ih_sdk_detect_copy_success.text(this),
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }


    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context in the SDK-selected locale, so the string resources used above
        // resolve in that language.
        val context = IHLanguageUtils.createLocalizedContext(newBase, IHLanguageUtils.getLocaleForLanguage())
        super.attachBaseContext(context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops detection before notifying listeners, so callbacks observe a stopped manager.
        detectManager?.stopDetect()
        IHNetDiagnoseHelp.getDetectListener()?.close()
        IHNetDiagnoseHelp.getDetectCloseListener()?.complete()
    }
}
