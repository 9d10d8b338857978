/*
 * A form input field that wraps an inflated layout holding an EditText, a clear button, an
 * optional left icon and a slot for extra right-side views. init reads the XML attributes and sets
 * up the input, then initListener wires the text and focus behaviour. A text watcher regroups
 * phone input into blocks separated by spaces, and the formated flag makes it skip the nested
 * callback caused by its own setText. When the input gains focus, the field swaps to the selected
 * background, shows the keyboard and adds a transparent full-size overlay to the root view;
 * touches outside the input's box then clear focus. That overlay and the bottom edge used for hit
 * tests are set up in onInitViewFocus when the window gains focus, so they exist only after that
 * has run.
 */
package com.zenritec.sdk.lib.widget.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zenritec.sdk.lib.utils.StringUtils
import com.zenritec.sdk.lib.widget.R
import com.zenritec.sdk.lib.widget.util.DensityUtil
import com.zenritec.sdk.lib.widget.util.KeyboardUtils
import com.zenritec.sdk.lib.widget.view.config.IHFormEditConfig

/**
 * Form表单中EditText识别自定义封装
 * 定义了界面基础格式和事件
 */
class IHFormEditText : FrameLayout {
    /**
     * These are compared with style, which comes from the inputStyle attribute and is -1 when the
     * attribute is absent. DEFAULT also stands in for a missing maxLength.
     */
    private val DEFAULT = -1
    private val PHONE = 0
    var rootLayout: ConstraintLayout? = null
    var mViewRoot: ViewGroup? = null
    /**
     * Window y of the input's bottom edge, recorded in onInitViewFocus. isShouldHideInput uses it
     * to move its hit box down when a view sits higher than this edge.
     */
    var initBottomPosition = 0
    /**
     * When false, the wrapper becomes focusable during init. When true, that waits until the input
     * first gains focus.
     */
    var editFocus = false
    /**
     * Set before the watcher calls setText with the formatted number. The nested onTextChanged
     * that setText triggers sees true, skips formatting and resets it to false.
     */
    var formated = false // 该标识主要用于修复重复赋值
    var style = 0
    var isBold = false
    var input: EditText? = null
    var changeListener: OnEditTextFocusChangeListener? = null
    var textChangeListener: EditTextChange? = null
    var clearView: ImageView? = null
    var addRightViewLayout: FrameLayout? = null
    var isCanShowClear = true
    var leftView: ImageView? = null

    // 输入框样式配置
    var editConfig: IHFormEditConfig? = null

    /**
     * All three constructors route to init, so attribute parsing and listener setup are the same
     * however the view is created.
     */
    constructor(context: Context): super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        var resLeftImageId = 0
        // The attributes are read and then recycled before inflation, so every value needed later
        // is copied into a local or a field first.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.IHFormEditText)
        val inputType = attributes.getInt(R.styleable.IHFormEditText_android_inputType, EditorInfo.TYPE_CLASS_TEXT)
        val hint = attributes.getString(R.styleable.IHFormEditText_android_hint)
        // Absent or non-positive values fall through to the 1000-character cap applied below.
        val maxLength = attributes.getInt(R.styleable.IHFormEditText_android_maxLength, DEFAULT)
        val gravity = attributes.getInt(R.styleable.IHFormEditText_android_gravity, Gravity.START)
        val background = attributes.getDrawable(R.styleable.IHFormEditText_android_background)
        style = attributes.getInt(R.styleable.IHFormEditText_inputStyle, DEFAULT)
        editFocus = attributes.getBoolean(R.styleable.IHFormEditText_editFocus, false)
        isBold = attributes.getBoolean(R.styleable.IHFormEditText_isBold, false)
        isCanShowClear = attributes.getBoolean(R.styleable.IHFormEditText_isCanShowClear, true)
        val singleLine = attributes.getBoolean(R.styleable.IHFormEditText_android_singleLine, false)
        resLeftImageId = attributes.getResourceId(R.styleable.IHFormEditText_leftIcon, 0)
        attributes.recycle()
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.zenritec_sdk_widget_form_edit_text_layout, this, true)
        if (!editFocus) {
            isFocusable = true
            isFocusableInTouchMode = true
        }
        input = findViewById(R.id.input)
        input?.gravity = gravity
        // 右侧添加View
        clearView = findViewById(R.id.clear)
        addRightViewLayout = findViewById(R.id.right_add_view_layout)
        leftView = findViewById(R.id.left_image)
        rootLayout = findViewById(R.id.content_layout)
        if (resLeftImageId != 0) {
            leftView?.setBackgroundResource(resLeftImageId)
            leftView?.visibility = VISIBLE
        }
        // inputs
        if (null != input) {
            input!!.setInputType(inputType)
            input!!.hint = hint
            // Single-line mode scrolls horizontally. Otherwise the text wraps and shows at most 3
            // lines, with a vertical scrollbar.
            if (singleLine) {
                input!!.setSingleLine()
                input!!.maxLines = 1
                input!!.setHorizontallyScrolling(true)
                input!!.isVerticalScrollBarEnabled = false
            } else {
                input!!.setSingleLine(false)
                input!!.maxLines = 3
                input!!.setHorizontallyScrolling(false)
                input!!.isVerticalScrollBarEnabled = true
            }
            // maxLength
            if (maxLength > 0) {
                // Assigning a new filters array replaces any filters the layout gave the input, so
                // only this length limit applies.
                input!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            } else {
                input!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000))
            }
            // keyboard
            input!!.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            // The autofill importance property exists only from API 26.
            if (Build.VERSION.SDK_INT >= 26) {
                input!!.importantForAutofill = IMPORTANT_FOR_AUTOFILL_NO
            }
        }
        // An XML background goes on the inner content layout, not on the wrapper. The first focus
        // change or setFormEditConfig replaces it with the state drawable.
        if (null != background && rootLayout != null) {
            rootLayout!!.background = background
        }
        // initListener dereferences input and clearView with !!, so the inflated layout must
        // contain both ids.
        initListener()
    }

    private fun initListener() {
        input!!.addTextChangedListener(object : TextWatcher {
            // Empty text restores the normal typeface and hides the clear button. Non-empty text
            // goes bold when isBold is set and shows the clear button only while the input is
            // focused.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    if (isBold) {
                        input!!.setTypeface(Typeface.DEFAULT)
                    }
                    clearView!!.visibility = GONE
                } else {
                    if (isBold) {
                        input!!.setTypeface(Typeface.DEFAULT_BOLD)
                    }
                    if (input!!.isFocused && isCanShowClear) {
                        clearView!!.visibility = VISIBLE
                    }
                    if (input!!.isFocused) {
                        // A missing config or an inputTextColor of 0 falls back to the
                        // color_000000 resource.
                        if (editConfig == null || editConfig?.inputTextColor == 0) {
                            input!!.setTextColor(ContextCompat.getColor(context, R.color.color_000000))
                        } else {
                            if (input != null) {
                                input!!.setTextColor(editConfig!!.inputTextColor)
                            }
                        }
                    }
                    // For phone style the spaced text is re-grouped from its digits. Example: the
                    // field holds "138" and the user types 1, so s is "1381", start 3 and count 1.
                    // getText gives "1381", which formats to "138 1", and the field is set to
                    // that.
                    var formatText: String? = null
                    val curText: String = getText()
                    if (style == PHONE) {
                        formatText = formatPhoneCode(curText)
                    }
                    if (style == PHONE && !formated) {
                        formated = true
                        if (null == formatText) {
                            return
                        }
                        input!!.setText(formatText)
                        // start + count is the caret just after the edit. If the character before
                        // it in the new text is a space, a deletion steps back one and an
                        // insertion jumps past it. In the "1381" example the caret is 4, which is
                        // not below s.length 4, so the else branch puts it at the end, 5.
                        val cursorPosition = start + count
                        if (cursorPosition < formatText.length && cursorPosition < s.length) {
                            if (before > 0 && cursorPosition - 1 >= 0 && formatText[cursorPosition - 1] == ' ') {
                                input!!.setSelection(cursorPosition - 1)
                            } else if (cursorPosition - 1 >= 0 && formatText[cursorPosition - 1] == ' ') {
                                input!!.setSelection(cursorPosition + 1)
                            } else {
                                input!!.setSelection(cursorPosition)
                            }
                        } else {
                            input!!.setSelection(formatText.length)
                        }
                    } else if (formated) {
                        formated = false
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The outside listener gets the raw Editable, spaces included. Use getText for the
                // stripped value.
                if (null == textChangeListener) {
                    return
                }
                textChangeListener!!.afterTextChange(s)
            }
        })
        input!!.onFocusChangeListener = OnFocusChangeListener { _, hasFocus: Boolean ->
            if (changeListener != null) {
                changeListener!!.onEditTextFocusChange(hasFocus)
            }
            if (isCanShowClear) {
                // hasText is sampled now, but the clear button's visibility is applied in a posted
                // runnable, after the current focus event finishes.
                val hasText = !TextUtils.isEmpty(input!!.text) && hasFocus
                if (input != null) {
                    input!!.post {
                        clearView!!.visibility = if (hasText) {
                            VISIBLE
                        } else {
                            GONE
                        }
                    }
                }
            } else {
                clearView!!.visibility = GONE
            }
            if (hasFocus) {
                // Gaining focus applies the configured or default text color and the selected
                // background. It then asks for the keyboard and stacks the overlay on top of the
                // root view.
                if (editConfig == null || editConfig?.inputTextColor == 0) {
                    input!!.setTextColor(ContextCompat.getColor(context, R.color.color_000000))
                } else {
                    if (input != null) {
                        input!!.setTextColor(editConfig!!.inputTextColor)
                    }
                }
                updateRootLayoutSelectState(true)

                if (editFocus) {
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
                input!!.requestFocus()
                KeyboardUtils.showKeyboard(input)
                // The overlay exists only after onInitViewFocus has run. Until then, focus changes
                // skip adding and removing it.
                if (emptyView != null && mViewRoot != null) {
                    mViewRoot!!.addView(emptyView)
                }
            } else {
                // Losing focus reverses each step: normal background, keyboard hidden, overlay
                // removed from the root view.
                input!!.clearFocus()
                updateRootLayoutSelectState(false)
                KeyboardUtils.hideKeyboard(input)
                if (emptyView != null && mViewRoot != null) {
                    mViewRoot!!.removeView(emptyView)
                }
            }
        }

        // set onClick listener
        clearView!!.setOnClickListener { input!!.setText("") }
        // The touch is moved to window coordinates; one outside the wrapper's box (see
        // isShouldHideInput) clears focus. Returning false leaves the event unconsumed.
        setOnTouchListener(OnTouchListener { v: View, event: MotionEvent ->
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val windowEvent = MotionEvent.obtain(event)
            windowEvent.offsetLocation(location[0].toFloat(), location[1].toFloat())
            if (isShouldHideInput(v, windowEvent, context)) {
                input!!.clearFocus()
            }
            windowEvent.recycle()
            false
        })
    }

    var emptyView: View? = null

    /**
     * 更新选中状态下的背景样式
     */
    private fun updateRootLayoutSelectState(selected: Boolean){
        // A null editConfig leaves the resource drawable untouched. Otherwise the stroke uses the
        // configured width and highlighted color when set, and 2dp or the color_3AB3F8 resource
        // for any part left at 0. Background color and corner radius likewise fall back to
        // color_FFFFFF and 15dp.
        if (selected) {
            val drawable = resources.getDrawable(R.drawable.zenritec_sdk_widget_form_edit_sel_bg, null).mutate()
            (drawable as GradientDrawable).apply {
                editConfig?.let { config ->
                    if (config.inputBorderHighlightedColor != 0 && config.inputBorderWidth > 0) {
                        this.setStroke(config.inputBorderWidth, config.inputBorderHighlightedColor)
                    } else if (config.inputBorderHighlightedColor != 0) {
                        this.setStroke(DensityUtil.dip2px(context, 2), config.inputBorderHighlightedColor)
                    } else if (config.inputBorderWidth > 0) {
                        this.setStroke(config.inputBorderWidth, ContextCompat.getColor(context, R.color.color_3AB3F8))
                    } else {
                        this.setStroke(DensityUtil.dip2px(context, 2), ContextCompat.getColor(context, R.color.color_3AB3F8))
                    }

                    if (config.inputBackgroundColor != 0) {
                        this.setColor(config.inputBackgroundColor)
                    } else {
                        this.setColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                    }

                    if (config.inputCornerRadius > 0f) {
                        this.cornerRadius = config.inputCornerRadius
                    } else {
                        this.cornerRadius = DensityUtil.dip2px(context, 15).toFloat()
                    }

                }
            }

            // 根据配置设置选中背景
            rootLayout?.background = drawable
        } else {
            // This mirrors the selected branch with the normal border color, whose fallback is the
            // color_C1C1C1 resource.
            val drawable = resources.getDrawable(R.drawable.zenritec_sdk_widget_form_edit_unsel_bg, null).mutate()
            (drawable as GradientDrawable).apply {
                editConfig?.let { config ->
                    if (config.inputBorderNormalColor != 0 && config.inputBorderWidth > 0) {
                        this.setStroke(config.inputBorderWidth, config.inputBorderNormalColor)
                    } else if (config.inputBorderNormalColor != 0) {
                        this.setStroke(DensityUtil.dip2px(context, 2), config.inputBorderNormalColor)
                    } else if (config.inputBorderWidth > 0) {
                        this.setStroke(config.inputBorderWidth, ContextCompat.getColor(context, R.color.color_C1C1C1))
                    } else {
                        this.setStroke(DensityUtil.dip2px(context, 2), ContextCompat.getColor(context, R.color.color_C1C1C1))
                    }

                    if (config.inputBackgroundColor != 0) {
                        this.setColor(config.inputBackgroundColor)
                    } else {
                        this.setColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                    }

                    if (config.inputCornerRadius > 0f) {
                        this.cornerRadius = config.inputCornerRadius
                    } else {
                        this.cornerRadius = DensityUtil.dip2px(context, 15).toFloat()
                    }

                }
            }

            // 根据配置设置非选中背景
            rootLayout?.background = drawable
        }
    }

    /**
     * getText is a auto remove phone number's blank' method
     *
     * @return text
     */
    fun getText(): String {
        // Phone style removes all spaces, so formatting done by the watcher never reaches callers.
        // Example: "138 1234 5678" becomes "13812345678".
        return if (input!!.text == null) {
            ""
        } else if (style == PHONE) {
            input!!.text.toString().replace(" ", "")
        } else {
            input!!.text.toString()
        }
    }

    /**
     * Exposes the inner EditText so callers can reach properties this wrapper does not forward.
     */
    val editText: EditText?
        get() = input

    fun setText(text: CharSequence?) {
        if (input != null) {
            input!!.setText(text)
        }
    }

    /**
     * 设置Edit显示样式
     */
    fun setFormEditConfig(config: IHFormEditConfig?){
        // Always applies the unselected background, even while the input is focused. The selected
        // look returns on the next focus gain.
        editConfig = config

        // 更新selection状态展示样式
        updateRootLayoutSelectState(false)

        // 更新editext的展示内容样式
        updateEditTextStyle()
    }

    /**
     * 更新Edit内容的显示样式
     */
    private fun updateEditTextStyle() {
        // Zero or null config values keep what the layout already set; only positive or non-zero
        // values are applied.
        editConfig?.let { config ->
            // 配置高度
            if (config.inputHeight > 0){
                // This reads the wrapper's current layout params and edits their height, so it
                // needs the view to already have layout params, for example after being added to a
                // parent.
                this.layoutParams.let {
                    it.height = config.inputHeight
                    this.layoutParams = it
                    this.requestLayout()
                }

            }

            // edit左侧占位 -- inputPlaceholderLeftPadding
            if (config.inputPlaceholderLeftPadding > 0f){
                input?.let {
                    // Only the left padding is replaced; the other three sides keep the input's
                    // current values.
                    it.setPadding(config.inputPlaceholderLeftPadding, it.paddingTop, it.paddingRight, it.paddingBottom)
                }
            }

            // 清除右侧占位 -- inputRightImageRightPadding
            if (config.inputRightImageRightPadding > 0f){
                clearView?.let {
                    it.setPadding(it.paddingLeft, it.paddingTop, config.inputRightImageRightPadding, it.paddingBottom)
                }
            }

            // editText字体颜色 -- inputTextColor
            if (config.inputTextColor != 0){
                input?.setTextColor(config.inputTextColor)
            }

            // hint字体颜色 -- inputPlaceholderColor
            if (config.inputPlaceholderColor != 0){
                input?.setHintTextColor(config.inputPlaceholderColor)
            }

            // inputClearImage
            if (config.inputClearImage != 0){
                clearView?.setImageResource(config.inputClearImage)
            }

            // inputTypeface
            if (config.inputTypeface != null){
                input?.typeface = editConfig?.inputTypeface
            }
        }
    }

    /**
     * Key listeners are redirected to the inner input, so the wrapper itself never gets one
     * through this method.
     */
    override fun setOnKeyListener(listener: OnKeyListener?) {
        if (input != null) {
            input!!.setOnKeyListener(listener)
        }
    }

    fun setContentViewHint(hint: String?) {
        if (input != null) {
            input!!.hint = hint
        }
    }

    /**
     * Each call makes the slot visible and adds another child; existing children are kept.
     */
    fun addRightView(view: View?) {
        if (addRightViewLayout == null) {
            return
        }
        addRightViewLayout!!.visibility = VISIBLE
        addRightViewLayout!!.addView(view)
    }

    /**
     * Every style requires non-empty text. Phone style also needs exactly 11 characters once
     * spaces are removed, so "138 1234 5678" passes and "138 1234" fails. On failure the input's
     * selected state is set, and nothing here clears it.
     */
    fun checkValid(): Boolean {
        var isCan = !StringUtils.isEmpty(*arrayOf<CharSequence>(getText()))
        if (isCan && style != DEFAULT) {
            if (style == PHONE) {
                isCan = getText().replace(" ", "").length == 11
            }
        }
        if (!isCan) {
            input!!.isSelected = true
        }
        return isCan
    }

    fun checkIsEmpty(): Boolean {
        return StringUtils.isEmpty(getText())
    }

    fun setInputTextSize(textSize: Float) {
        if (input != null) {
            input!!.textSize = textSize
        }
    }

    /**
     * Runs each time the window regains focus, so initBottomPosition is measured again after
     * layout changes.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            onInitViewFocus()
        }
    }

    fun onInitViewFocus() {
        // Assumes the hierarchy's root view is a ViewGroup, because the overlay is added to it.
        mViewRoot = rootView as ViewGroup
        if (null == emptyView) {
            emptyView = View(context)
            // This is the FrameLayout LayoutParams, sized to match the parent, so the transparent
            // overlay covers the whole root view.
            val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            emptyView!!.setBackgroundColor(resources.getColor(R.color.color_00000000))
            emptyView!!.layoutParams = lp
            emptyView!!.setOnTouchListener(OnTouchListener { v: View?, event: MotionEvent ->
                if (isShouldHideInput(this@IHFormEditText, event, context)) {
                    KeyboardUtils.hideKeyboard(input)
                    input!!.clearFocus()
                }
                false
            })
        }
        // calculate the position of input view.
        val position = intArrayOf(0, 0)
        if (input != null) {
            input!!.getLocationInWindow(position)
            // Stores the input's bottom edge in window coordinates: top y plus height.
            initBottomPosition = position[1] + input!!.height
        }
    }

    /**
     * Builds v's box in window coordinates and reports true when the touch lies outside it. If v's
     * bottom is above initBottomPosition, the box keeps its height but moves down. Example: top
     * 100 and height 50 give bottom 150; with initBottomPosition 400 the box becomes 350 to 400.
     * The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    fun isShouldHideInput(v: View, event: MotionEvent, context: Context?): Boolean {
        val leftTop = intArrayOf(0, 0)
        v.getLocationInWindow(leftTop)
        val left = leftTop[0]
        var top = leftTop[1]
        var bottom = top + v.height
        val right = left + v.width
        if (bottom < initBottomPosition) {
            top = initBottomPosition - v.height
            bottom = initBottomPosition
        }
        return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
    }

    /**
     * Only clears focus. Hiding the keyboard and removing the overlay come from the focus listener
     * reacting to that.
     */
    fun hideSoftKeyBoard(event: MotionEvent) {
        if (isShouldHideInput(input!!, event, context)) {
            input!!.clearFocus()
        }
    }

    /**
     * Called from afterTextChanged with the unstripped Editable.
     */
    interface EditTextChange {
        fun afterTextChange(editable: Editable)
    }

    /**
     * Called first in the focus listener, before the clear button, colors, keyboard and overlay
     * are updated.
     */
    interface OnEditTextFocusChangeListener {
        fun onEditTextFocusChange(hasFocus: Boolean)
    }

    /**
     * format phone number
     */
    private fun formatPhoneCode(tempCode: String): String {
        // Groups the trimmed code 3-4-4, and anything past 11 characters becomes a fourth group.
        // Examples: "13812" gives "138 12", "13812345678" gives "138 1234 5678", and
        // "1381234567890" gives "138 1234 5678 90".
        if (StringUtils.isEmpty(tempCode)) {
            return ""
        }
        val code = StringUtils.trimCode(tempCode)

        // length <= 3
        if (code.length <= 3) {
            return code
        }

        // length <= 7
        val builder = StringBuilder()
        builder.append(code.substring(0, 3)).append(" ")
        if (code.length <= 7) {
            builder.append(code.substring(3))
            return builder.toString()
        }
        builder.append(code.substring(3, 7)).append(" ")

        // length <= 11
        if (code.length <= 11) {
            builder.append(code.substring(7))
        } else {
            builder.append(code.substring(7, 11)).append(" ").append(code.substring(11))
        }
        return builder.toString()
    }
}
