/*
 * Shows a benefit popup dialog over an activity, using either an SVGA animation or a static image
 * loaded from popupModel.popupImg, and opens popupModel.popupUrl when the picture is tapped. The
 * dialog is built first so that the close and image click handlers can dismiss it.
 * popupModel.imageType then chooses the loading path, and only a known type reaches dialog.show.
 * In the SVGA path the parse result arrives later, so the dialog can appear before the animation
 * and its click handler exist. Statistics events are logged for showing, image taps and closing.
 */
package com.zenritec.sdk.module.benefit.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.svgaplayer.utils.SVGARange
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.BenefitPopupModel
import com.zenritec.sdk.module.benefit.utils.BenefitEventIdConstant

import java.net.MalformedURLException
import java.net.URL
import java.security.NoSuchAlgorithmException

object ShowBenefitUIUtils {
    /**
     * These are the accepted values of popupModel.imageType: 1 selects the SVGA branch and 2 the
     * Glide branch, while any other value leaves the dialog unshown.
     */
    private const val IMAGE_TYPE_DYNAMIC = 1
    private const val IMAGE_TYPE_STATIC = 2

    /**
     * Callers must handle these. URL(popupImg) throws MalformedURLException for a malformed
     * address before anything is shown.
     */
    @Throws(MalformedURLException::class, NoSuchAlgorithmException::class)
    fun showBenefitPopupDialog(activity: FragmentActivity,
                               popupModel: BenefitPopupModel) {

        // Both the image address and the target URL are required. If either is empty, nothing is
        // inflated, shown or logged.
        if (TextUtils.isEmpty(popupModel.popupImg) || TextUtils.isEmpty(popupModel.popupUrl)) {
            return
        }
        val view = View.inflate(activity, R.layout.ih_sdk_benefit_popup_dialog, null)
        val svgaImageView = view.findViewById<SVGAImageView>(R.id.svga_bg)
        val viImg = view.findViewById<ImageView>(R.id.iv_bg)
        val viClose = view.findViewById<ImageView>(R.id.iv_close)

        // The dialog colors are transparent and setCancelable(false) is set, so back presses do
        // not close it. Only the close button or an image tap dismisses it.
        val builder = BaseDialog.Builder(activity).setView(view)
                .setDialogColors(ContextCompat.getColor(activity, R.color.color_00000000),
                        0, 0, 0, 0)
                .setCancelable(false)
        val dialog = builder.create()

        viClose.setOnClickListener { v: View? ->
            IHStatisticsComponent.getInstance().onEventForSDKInternal(BenefitEventIdConstant.IH_BENEFIT_CLICK_POPUP_DIALOG_CLOSE)
            // dismissAllowingStateLoss lets the dismissal go through even after the activity has
            // saved its state.
            dialog.dismissAllowingStateLoss()
        }

        when (popupModel.imageType) {
            //svga
            IMAGE_TYPE_DYNAMIC -> {
                // The shared parser is initialised with the activity before decoding, and the
                // decoded entity is delivered to ParseCompletion.
                val parser = SVGAParser.shareParser()
                parser.init(activity)
                parser.decodeFromURL(URL(popupModel.popupImg), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        svgaImageView.setImageDrawable(drawable)
                        // Playback covers only frames frameStart to frameEnd of the decoded
                        // animation.
                        val svgaRange = SVGARange(popupModel.frameStart, popupModel.frameEnd)
                        svgaImageView.setCallback(object : SVGACallback {
                            override fun onPause() {}
                            override fun onFinished() { //播放完成
                                // The view is moved back to frameStart through stepToFrame.
                                svgaImageView.stepToFrame(popupModel.frameStart, true)
                            }

                            override fun onRepeat() {}
                            override fun onStep(frame: Int, percentage: Double) {}
                        })
                        try {
                            // Any Throwable from starting playback is caught and only logged, so
                            // the click handler below is still attached.
                            svgaImageView.startAnimation(svgaRange, false)
                        } catch (e: Throwable) {  //崩溃防护
                            L.e("svga start error $svgaRange")
                        }

                        // The tap handler is attached only after a successful decode. Until then,
                        // or after an error, the popup can be closed only with the close button.
                        svgaImageView.setOnClickListener {
                            IHSchemeDispatcher.openURL(activity, popupModel.popupUrl, 0, null, null, null)
                            IHStatisticsComponent.getInstance().onEventForSDKInternal(BenefitEventIdConstant.IH_BENEFIT_CLICK_POPUP_DIALOG_IMAGE)
                            dialog.dismissAllowingStateLoss()
                        }
                    }

                    // Decode failures are ignored, so the dialog keeps an empty animation area and
                    // only the close button works.
                    override fun onError() {
                    }
                })
            }
            IMAGE_TYPE_STATIC -> {
                // Glide loads popupImg asynchronously and scales it to fit inside the view's
                // current width and height.
                Glide.with(activity)
                        .load(popupModel.popupImg)
                        .centerInside()
                        .override(viImg.width, viImg.height)
                        .into(viImg)
                // A tap opens popupUrl, logs the click event and then dismisses the dialog, in the
                // same order as the SVGA branch.
                viImg.setOnClickListener {
                    IHSchemeDispatcher.openURL(activity, popupModel.popupUrl, 0, null, null, null)
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(BenefitEventIdConstant.IH_BENEFIT_CLICK_POPUP_DIALOG_IMAGE)
                    dialog.dismissAllowingStateLoss()
                }
            }
            else -> return
        }
        // This line is reached only for types 1 and 2. The show event is logged right after the
        // dialog is handed to the fragment manager.
        dialog.show(activity.supportFragmentManager, null)
        IHStatisticsComponent.getInstance().onEventForSDKInternal(BenefitEventIdConstant.IH_BENEFIT_SHOW_POPUP_DIALOG)
    }
}
