/*
 * Shows a full-window, transparent loading dialog with a frame animation, optionally closed by a
 * timer. show runs on the main thread through IHThreadUtils, builds the AlertDialog and inflated
 * root lazily via createDialog, puts the root in as content after showing, and registers this
 * instance as dismiss listener. showWithCountDown starts a CountDownTimer and then delegates to
 * show. Every dismissal ends in onDismiss, which cancels the timer, drops stored callbacks and
 * forwards to the caller's listener.
 */
package com.zenritec.sdk.lib.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.widget.R

/**
 * 通用的loading弹窗
 */
class IHLoadingDialog private constructor(val context: Context) : DialogInterface.OnDismissListener {

    companion object {
        @JvmStatic
        fun create(context: Context): IHLoadingDialog {
            return IHLoadingDialog(context)
        }
    }

    private var mDialog: AlertDialog? = null
    private var mCountDownTimer: CountDownTimer? = null
    private var mCountDownHandler: (() -> Unit?)? = null

    private var mDismissListener: DialogInterface.OnDismissListener? = null
    private var mLoadingHandler: ((dialog: IHLoadingDialog) -> Unit?)? = null

    private var mLoadingRootView: View? = null
    private var mLoadingView: ImageView? = null

    /**
     * @param [cancelable] 默认可手动取消
     * @param [dismissListener] 消失回调
     * @param [loadingHandler] Loading显示后回调，此刻操作弹窗实例能操作到加载的子元素
     */
    @JvmOverloads
    fun show(cancelable: Boolean = true, dismissListener: DialogInterface.OnDismissListener? = null, loadingHandler: ((dialog: IHLoadingDialog) -> Unit?)? = null): IHLoadingDialog {
        IHThreadUtils.executeInMainThread {
            val dialog = mDialog
            // A second show while visible does nothing, so the first call's listener and handler
            // stay in effect.
            if (dialog != null && dialog.isShowing) {
                return@executeInMainThread
            }
            // This runs before the Activity check, so the dialog and root get built even when
            // nothing is shown; cancelable is applied to the reused dialog on every call.
            createDialog(context, cancelable)
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return@executeInMainThread
                }
            }

            mDismissListener = dismissListener
            mLoadingHandler = loadingHandler

            val d = mDialog ?: return@executeInMainThread
            L.d("LoadingDialog", "start show")
            // Because this instance is the listener, every way the dialog closes passes through
            // onDismiss for cleanup.
            d.setOnDismissListener(this)
            d.show()
            val root = mLoadingRootView
            if (root != null) {
                // Setting the content must follow show(), after the AlertDialog has laid out its
                // own content; -1, -1 is MATCH_PARENT, so the root fills the window.
                mDialog?.setContentView(root, ViewGroup.LayoutParams(-1, -1));
                mLoadingRootView?.setBackgroundColor(Color.TRANSPARENT)
                mLoadingView = mLoadingRootView?.findViewById(R.id.iv_loading)
                mLoadingView?.visibility = View.VISIBLE
                mLoadingView?.run {
                    setImageResource(R.drawable.ih_widget_loading_animation)
                    (drawable as AnimationDrawable).start()
                }

                // A cancelable dialog closes on any tap of the root; otherwise a click listener
                // left by an earlier cancelable show is cleared, as the root view is reused.
                if (cancelable) {
                    mLoadingRootView?.setOnClickListener {
                        dismiss()
                    }
                } else {
                    mLoadingRootView?.setOnClickListener(null)
                }
            }
            loadingHandler?.invoke(this)
        }
        return this
    }

    /**
     * 并且带上倒计时
     * @param millisOfCountDown 倒计时的时间
     * @param countDownHandler 倒计时结束的回调
     */
    @JvmOverloads
    fun showWithCountDown(cancelable: Boolean = true, dismissListener: DialogInterface.OnDismissListener? = null,
                          loadingHandler: ((dialog: IHLoadingDialog) -> Unit?)? = null,
                          millisOfCountDown: Long, countDownHandler: (() -> Unit)? = null): IHLoadingDialog {
        val dialog = mDialog
        if (dialog != null && dialog.isShowing) {
            return this
        }
        // The interval equals the total, so only onFinish does work: with 3000 ms it fires once
        // after three seconds, dismissing and then calling countDownHandler. Zero or negative
        // skips the timer.
        if (millisOfCountDown > 0L) {
            mCountDownTimer = object : CountDownTimer(millisOfCountDown, millisOfCountDown) {
                override fun onFinish() {
                    dismiss()
                    countDownHandler?.invoke()
                }

                override fun onTick(millisUntilFinished: Long) {

                }
            }
            mCountDownTimer?.start()
        }
        mCountDownHandler = countDownHandler
        return show(cancelable, dismissListener, loadingHandler)
    }

    private fun createDialog(context: Context, cancelable: Boolean) {
        if (mDialog == null) {
            mDialog = AlertDialog.Builder(context, R.style.ZenriTecThemeLoadingDialog).setCancelable(cancelable).create()
        }
        mDialog?.setCancelable(cancelable)
        if (mLoadingRootView == null) {
            mLoadingRootView = LayoutInflater.from(context).inflate(R.layout.zenritec_sdk_widget_base_loading, null)
        }

        L.d("LoadingDialog", "createDialog $mDialog, $mLoadingRootView")
    }

    fun dismiss() {
        IHThreadUtils.executeInMainThread {
            try {
                // The isShowing guard and the catch make a repeated or late dismiss do nothing.
                if (isShowing()) {
                    mDialog?.dismiss()
                }
            } catch (e: Throwable) {
                //ignore
            }
            L.d("LoadingDialog", "dismiss")
        }
    }

    fun isShowing(): Boolean {
        return mDialog?.isShowing ?: false
    }

    override fun onDismiss(dialog: DialogInterface) {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        mCountDownHandler = null
        mLoadingHandler = null
        mLoadingView?.clearAnimation()
        mDismissListener?.onDismiss(dialog)
        // Detached after forwarding; the next show registers it again.
        mDialog?.setOnDismissListener(null)
    }
}
