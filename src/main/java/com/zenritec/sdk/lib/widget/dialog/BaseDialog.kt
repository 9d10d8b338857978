/*
 * Shows a configurable alert dialog as a DialogFragment: a title, either a message or a custom
 * view, optional positive and negative buttons, a close icon, and a background color and corner
 * radius. Builder collects every setting in one DialogParams and attaches it to a new BaseDialog
 * through mParams. createView reads mParams when the view is built, so it must be set before the
 * fragment is added; a null value makes the dialog dismiss itself. onStart sizes the window and,
 * through a show listener, switches it to immersive fullscreen, and onResume repeats that switch.
 * Each button click runs its listener and then dismisses, and onDismiss forwards to the stored
 * dismiss listener.
 */
package com.zenritec.sdk.lib.widget.dialog

import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.widget.R
import com.zenritec.sdk.lib.widget.dialog.view.IHConstraintLayout
import android.content.DialogInterface

class BaseDialog : DialogFragment() {
    /**
     * Read only in createView, onDismiss and show; Builder.create and both Builder.show methods
     * assign it right after construction.
     */
    var mParams: DialogParams? = null
    /**
     * Stored as fields because createView wires their click listeners after looking them up; the
     * negative control is a TextView rather than a Button.
     */
    private var mPositiveButton: Button? = null
    private var mNegativeButton: TextView? = null

    companion object {
        /**
         * Takes no arguments; callers attach settings afterwards by assigning mParams.
         */
        @JvmStatic
        fun newInstance(): BaseDialog {
            return BaseDialog()
        }
    }

    /**
     * FLAG_NOT_FOCUSABLE is set before super.onStart shows the dialog, so the window cannot take
     * focus until the show listener has applied the immersive flags and cleared it again.
     */
    override fun onStart() {
        // 显示前先不获取焦点，显示后再恢复
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // Registered before super.onStart so the listener is in place when DialogFragment shows
        // the dialog.
        dialog?.setOnShowListener {
            // 全屏、隐藏系统栏，然后恢复焦点
            val window = dialog?.window
            if (window != null) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                // Cleared last so the window regains focus only after fullscreen mode and the
                // hidden system bars are in place.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
        // DialogFragment shows its dialog here, which is why the flag and listener above come
        // first.
        super.onStart()
        dialog?.let { dlg ->
            val displayMetrics = DisplayMetrics()
            // Throws if the fragment has no activity at this point.
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // The width is a fraction of the screen and the height wraps the content: a portrait
            // screen 1080 px wide gives 972 px, and a landscape screen 2340 px wide gives (2340 *
            // 0.53).toInt() = 1240 px.
            if (activity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                dlg.window!!.setLayout(
                    (displayMetrics.widthPixels * 0.9).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                //横屏
                dlg.window!!.setLayout(
                    (displayMetrics.widthPixels * 0.53).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // showsDialog is false when the fragment is embedded as a plain view, and then there is no
        // dialog window to adjust.
        if (showsDialog) {
            dialog?.window?.let {
                // 全屏、隐藏系统栏，然后恢复焦点
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                // Reapplies the same immersive flags as the show listener each time the fragment
                // resumes, then clears FLAG_NOT_FOCUSABLE so input reaches the dialog.
                it.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle only has effect before the dialog is created, so it is called in onCreate;
        // STYLE_NO_TITLE removes the title area and BaseUIDialog supplies the theme.
        super.onCreate(savedInstanceState)
        // 无title
        setStyle(STYLE_NO_TITLE, R.style.BaseUIDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // All view building happens in createView.
        return createView(inflater, container)
    }

    protected fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflated with attachToRoot false; the fragment attaches the returned root itself.
        val root = inflater.inflate(R.layout.zenritec_sdk_widget_base_dialog_layout, container, false)
        val mAlert = try {
            root.findViewById<View>(R.id.dialog_root_layout)
        } catch (e: Exception) {
            // A failed lookup is logged and treated as no root, so the card keeps the layout's own
            // background.
            L.e(e.message)
            null
        }
        val mTitle = root.findViewById<TextView>(R.id.title_text)
        val mMessage = root.findViewById<TextView>(R.id.message_text)
        mPositiveButton = root.findViewById(R.id.button_positive)
        mNegativeButton = root.findViewById(R.id.button_negative)
        val mCustomizeContainer = root.findViewById<FrameLayout>(R.id.base_dialog_customize_view)
        val mCloseIv = root.findViewById<ImageView>(R.id.base_dialog_close_btn)
        val mTextScrollView = root.findViewById<ScrollView>(R.id.scroll_view)
        // Without params there is nothing to show, so the dialog dismisses itself and returns the
        // unconfigured layout.
        if (mParams == null) {
            dismissAllowingStateLoss()
            return root
        }
        mParams?.let { params ->
            //主体圆角和背景颜色
            val bgDrawable = (context?.let { ContextCompat.getDrawable(it, R.drawable.zenritec_sdk_widget_base_dialog_bg)?.mutate() } as GradientDrawable).apply {
                //背景颜色
                if (null != params.backgroundColor) {
                    // A caller-supplied color replaces the drawable's fill; otherwise the white
                    // color resource is used.
                    setColor(params.backgroundColor!!)
                } else {
                    context?.let { mContext -> setColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF)) }
                }
                //圆角
                if (params.backgroundCornerRadius > 0) {
                    // A radius of 0 or less keeps the radius defined in the drawable resource.
                    cornerRadius = params.backgroundCornerRadius
                }
            }
            (mAlert as IHConstraintLayout?)?.background = bgDrawable
            //关闭按钮
            if (params.isShowClose) {
                // The close icon is shown only when the flag is true.
                mCloseIv.visibility = View.VISIBLE
            } else {
                mCloseIv.visibility = View.GONE
            }
            // titleText
            if (TextUtils.isEmpty(params.title)) {
                // Null and empty titles both hide the title view.
                mTitle.visibility = View.GONE
            } else {
                mTitle.visibility = View.VISIBLE
                // 0 means no color was chosen, so fully transparent black can never be applied and
                // the layout's color stays.
                if (0 != params.titleTextColor) {
                    mTitle.setTextColor(params.titleTextColor)
                }
                if (null != params.titleTextTypeface) {
                    mTitle.typeface = params.titleTextTypeface
                }
                mTitle.text = params.title
            }
            // messageText or custom View
            if (!TextUtils.isEmpty(params.message)) {
                // A non-empty message takes priority: the message is shown, the scroll view is
                // hidden and any custom view is ignored.
                mMessage.visibility = View.VISIBLE
                mTextScrollView.visibility = View.GONE
                if (0 != params.messageTextColor) {
                    mMessage.setTextColor(params.messageTextColor)
                }
                if (null != params.messageTextTypeface) {
                    mMessage.typeface = params.messageTextTypeface
                }
                mMessage.text = params.message
            } else {
                // Used only when the message is null or empty; if the custom view is null too,
                // both areas keep their layout defaults.
                params.customView?.let {
                    mTextScrollView.visibility = View.VISIBLE
                    // The container is emptied first so it holds only this view; the view must not
                    // already have a parent, because addView throws in that case.
                    mCustomizeContainer.removeAllViews()
                    mCustomizeContainer.addView(it)
                }
            }
            // 确定按钮
            if (null != params.positiveButtonText) {
                mPositiveButton?.text = params.positiveButtonText
                if (0 != params.positiveButtonTextColor) {
                    mPositiveButton?.setTextColor(params.positiveButtonTextColor)
                }
                if (null != params.positiveButtonTypeface) {
                    mPositiveButton?.typeface = params.positiveButtonTypeface
                }
                // 0 means no resource was given, so the layout's button background stays.
                if (params.positiveButtonBackgroundImage != 0) {
                    mPositiveButton?.setBackgroundResource(params.positiveButtonBackgroundImage)
                }
                mPositiveButton?.let {
                    it.setOnClickListener {
                        // The isVisible check drops clicks while the fragment is not shown, so the
                        // listener is called only while the dialog is on screen.
                        if (isVisible) {
                            // The listener gets the dialog and BUTTON_POSITIVE and always runs
                            // before the dismissal.
                            params.positiveButtonListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                            dismissAllowingStateLoss()
                        }
                    }
                }
            } else {
                // Hiding the button when it has no text.
                mPositiveButton!!.visibility = View.GONE
            }
            // 取消按钮
            if (null != params.negativeButtonText) {
                mNegativeButton?.text = params.negativeButtonText
                if (0 != params.negativeButtonTextColor) {
                    mNegativeButton?.setTextColor(params.negativeButtonTextColor)
                }
                if (null != params.negativeButtonTypeface) {
                    mNegativeButton?.typeface = params.negativeButtonTypeface
                }
                mNegativeButton?.let {
                    it.setOnClickListener {
                        if (isVisible) {
                            // Same order as the positive button: the listener receives
                            // BUTTON_NEGATIVE, then the dialog is dismissed.
                            params.negativeButtonListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                            dismissAllowingStateLoss()
                        }
                    }
                }
            } else {
                mNegativeButton!!.visibility = View.GONE
            }
            // 关闭按钮监听
            mCloseIv.setOnClickListener {
                // Unlike the buttons, this listener runs even when the fragment is not visible,
                // and it is separate from the dismiss listener: a close click calls
                // closeButtonListener now and onDismissListener later from onDismiss.
                params.closeButtonListener?.onDismiss(dialog)
                if (isVisible) {
                    dismissAllowingStateLoss()
                }
            }
            // 是否可以取消
            setCancelable(params.cancelable)
        }
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal path (buttons, close icon, cancellation) and calls the user
        // listener before the fragment's own teardown.
        mParams?.let {
            (it.onDismissListener as DialogInterface.OnDismissListener?)?.onDismiss(dialog)
        }
        super.onDismiss(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Does nothing, and reports nothing, when no activity was stored in the params or that
        // activity is finishing.
        if (mParams?.context != null && !mParams!!.context!!.isFinishing) {
            manager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                add(this@BaseDialog, tag)
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state; the transaction is not put on the back stack.
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Collects every setting in one DialogParams; create and both show methods attach that same
     * instance, so setters called later change it for any dialog whose view is not yet built.
     */
    class Builder(context: FragmentActivity) {
        private val builderParams: DialogParams = DialogParams().apply {
            this.context = context
        }

        fun setTitle(titleId: Int): Builder {
            // Resolved through the stored activity; the title becomes null, and so hidden, if no
            // context is present.
            return setTitle(builderParams.context?.getString(titleId))
        }

        fun setTitle(title: CharSequence?): Builder {
            builderParams.title = title
            return this
        }

        fun setMessage(messageId: Int): Builder {
            return setMessage(builderParams.context?.getString(messageId))
        }

        fun setMessage(message: CharSequence?): Builder {
            builderParams.message = message
            return this
        }

        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            // Resolved through the stored activity; a null result hides the button in createView.
            return setPositiveButton(builderParams.context?.getString(textId), listener)
        }

        fun setPositiveButton(
            text: CharSequence?,
            listener: DialogInterface.OnClickListener?
        ): Builder {
            builderParams.positiveButtonText = text
            builderParams.positiveButtonListener = listener
            return this
        }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            return setNegativeButton(builderParams.context?.getString(textId), listener)
        }

        fun setNegativeButton(
            text: CharSequence?,
            listener: DialogInterface.OnClickListener?
        ): Builder {
            builderParams.negativeButtonText = text
            builderParams.negativeButtonListener = listener
            return this
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder {
            builderParams.onDismissListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            builderParams.cancelable = cancelable
            return this
        }

        fun setView(v: View?): Builder {
            builderParams.customView = v
            return this
        }

        fun setShowCloseIcon(isShow: Boolean): Builder {
            builderParams.isShowClose = isShow
            return this
        }

        fun setCloseClickListener(listener: DialogInterface.OnDismissListener?): Builder {
            builderParams.closeButtonListener = listener
            return this
        }

        /**
         * A null background falls back to white, and a text color of 0 keeps that view's layout
         * color.
         */
        fun setDialogColors(
            @ColorInt backgroundColor: Int?, @ColorInt titleColor: Int,
            @ColorInt messageColor: Int, @ColorInt positiveButtonTextColor: Int,
            @ColorInt negativeButtonTextColor: Int
        ): Builder {
            builderParams.apply {
                // dialog背景颜色
                this.backgroundColor = backgroundColor
                // title字体颜色
                this.titleTextColor = titleColor
                // message字体颜色
                this.messageTextColor = messageColor
                // 确定按钮字体颜色
                this.positiveButtonTextColor = positiveButtonTextColor
                // 取消按钮字体颜色
                this.negativeButtonTextColor = negativeButtonTextColor
            }
            return this
        }

        fun setMessageTextTypeface(messageTextTypeface: Typeface?): Builder {
            builderParams.apply {
                this.messageTextTypeface = messageTextTypeface
            }
            return this
        }

        fun setTitleTextTypeface(titleTextTypeface: Typeface?): Builder {
            builderParams.apply {
                this.titleTextTypeface = titleTextTypeface
            }
            return this
        }

        fun setPositiveButtonTypeface(positiveButtonTypeface: Typeface?): Builder {
            builderParams.apply {
                this.positiveButtonTypeface = positiveButtonTypeface
            }
            return this
        }

        fun setNegativeButtonTypeface(negativeButtonTypeface: Typeface?): Builder {
            builderParams.apply {
                this.negativeButtonTypeface = negativeButtonTypeface
            }
            return this
        }

        /**
         * A drawable resource id; 0 keeps the default button background.
         */
        fun setPositiveButtonBackground(backgroundImg: Int): Builder {
            //设置ID就行
            builderParams.positiveButtonBackgroundImage = backgroundImg
            return this
        }

        /**
         * A value in pixels; 0 or less leaves the drawable's radius unchanged.
         */
        fun setDialogBackgroundCornerRadius(@Px radius: Float): Builder {
            builderParams.apply {
                this.backgroundCornerRadius = radius
            }
            return this
        }

        /**
         * Only builds the fragment; the caller shows it, for example with show(manager, tag),
         * which needs mParams.context to be set.
         */
        fun create(): BaseDialog {
            return newInstance().let {
                it.mParams = builderParams
                it
            }
        }

        /**
         * Adds the dialog to the activity's fragment manager and puts it on the back stack with a
         * null name, so pressing back pops it; any exception is swallowed and nothing is shown.
         */
        fun show() {
            try {
                newInstance().let {
                    it.mParams = builderParams
                    builderParams.context?.let { mContext ->
                        if (!mContext.isFinishing) {
                            mContext.supportFragmentManager.beginTransaction()
                                .apply {
                                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                    addToBackStack(null)
                                    it.show(this, null)
                                }
                        }
                    }
                }
            } catch (e: Exception) {
                //ignore
            }
        }

        /**
         * Always returns the new instance, even when it was not added because the context was
         * missing or finishing or an exception was swallowed; addToBackStack chooses whether the
         * transaction goes on the back stack under the name "".
         */
        fun show(addToBackStack: Boolean): BaseDialog {
            return newInstance().apply baseDialog@{
                try {
                    mParams = builderParams
                    builderParams.context?.let { mContext ->
                        if (!mContext.isFinishing) {
                            mContext.supportFragmentManager.beginTransaction()
                                .apply {
                                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                    if (addToBackStack) {
                                        addToBackStack("")
                                        this@baseDialog.show(this, null)
                                    } else {
                                        add(
                                            this@baseDialog,
                                            null
                                        ).commitAllowingStateLoss()
                                    }
                                }
                        }
                    }
                } catch (e: Exception) {
                    //ignore
                }
            }
        }
    }
}
