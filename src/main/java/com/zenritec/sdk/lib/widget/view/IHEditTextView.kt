/*
 * An EditText that draws its own underline, switches its left icon, text color and underline color
 * with focus, and shows a clear icon on the right while focused and non-empty. Only the two XML
 * constructors run init; with the one-argument constructor paint stays null, so no underline or
 * icons appear. Text and focus changes both go through setDeleteIconVisible, which swaps the
 * compound drawables and stores the current color in color_2 for onDraw.
 */
package com.zenritec.sdk.lib.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.zenritec.sdk.lib.widget.R
import java.lang.reflect.Field

class IHEditTextView : AppCompatEditText {
    private var leftIconClickResID: Int = 0
    private var leftIconUnClickResID: Int = 0
    private var leftIconUnClickDrawable: Drawable? = null
    private var leftIconClickDrawable: Drawable? = null
    private var deleteIcon: Drawable? = null

    private var deleteResID: Int = 0
    private var deleteVisible: Boolean = false   //右边删除文字

    private var leftX = 0
    private var leftY = 0
    private var leftWidth = 0
    private var leftHeight = 0

    private var deleteX = 0
    private var deleteY = 0
    private var deleteWidth = 0
    private var deleteHeight = 0

    /**
     * Pixel distance from the bottom edge up to the underline; 1 by default.
     */
    private var linePosition = 0

    private var lineClickColor = 0
    private var lineUnClickColor = 0

    /**
     * Current color for both text and underline, switched by focus and read on every draw.
     */
    private var color_2 = 0

    private var cursor: Int = 0

    private var paint: Paint? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    @SuppressLint("DiscouragedPrivateApi", "Recycle")
    private fun init(context: Context?, attrs: AttributeSet?) {
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.IHEditText)
        leftIconClickResID = array.getResourceId(R.styleable.IHEditText_left_click_icon, 0)
        leftX = array.getInteger(R.styleable.IHEditText_left_x, 0)
        leftY = array.getInteger(R.styleable.IHEditText_left_y, 0)
        leftWidth = array.getInteger(R.styleable.IHEditText_left_width, 60)
        leftHeight = array.getInteger(R.styleable.IHEditText_left_height, 60)
        leftIconUnClickResID = array.getResourceId(R.styleable.IHEditText_left_unclick_icon, 0)
        val beforeLeftResId: Int = leftIconUnClickResID
        // Left icons load only when both resources are given; otherwise both stay null and no left
        // icon is ever shown.
        if (leftIconClickResID != 0 && beforeLeftResId != 0) {
            leftIconUnClickDrawable = resources.getDrawable(leftIconUnClickResID, null)
            leftIconClickDrawable = resources.getDrawable(leftIconClickResID, null)
            // setBounds takes right and bottom edges, so width and height act as coordinates:
            // left_x 10 with left_width 60 gives a 50-pixel-wide icon.
            leftIconUnClickDrawable?.setBounds(leftX, leftY, leftWidth, leftHeight)
            leftIconClickDrawable?.setBounds(leftX, leftY, leftWidth, leftHeight)
            setCompoundDrawables(leftIconUnClickDrawable, null, null, null)
        }

        deleteResID = array.getResourceId(R.styleable.IHEditText_delete_icon, 0)
        deleteX = array.getInteger(R.styleable.IHEditText_delete_x, 0)
        deleteY = array.getInteger(R.styleable.IHEditText_delete_y, 0)
        deleteWidth = array.getInteger(R.styleable.IHEditText_delete_width, 60)
        deleteHeight = array.getInteger(R.styleable.IHEditText_delete_height, 60)

        // The clear feature exists only when delete_icon is set; otherwise deleteIcon stays null
        // and taps never clear text.
        deleteVisible = deleteResID != 0
        if (deleteVisible) {
            deleteIcon = resources.getDrawable(deleteResID, null)
            deleteIcon?.setBounds(deleteX, deleteY, deleteWidth, deleteHeight)
        }

        cursor = array.getResourceId(R.styleable.IHEditText_cursor, R.drawable.sdk_edit_view_cursor)
        try {
            // Sets TextView's private cursor resource by reflection; if that fails, the error is
            // printed and the default cursor stays.
            val field: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            field.set(this, cursor)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        paint = Paint().apply {
            strokeWidth = 2f
        }

        val lineClickColorDefault: Int = ContextCompat.getColor(context, R.color.lineColor_click)
        val lineUnClickColorDefault: Int =
            ContextCompat.getColor(context, R.color.lineColor_unclick)

        lineClickColor = array.getColor(R.styleable.IHEditText_line_click_color, lineClickColorDefault)
        lineUnClickColor = array.getColor(R.styleable.IHEditText_line_unclick_color, lineUnClickColorDefault)
        // Starts in the unfocused color.
        color_2 = lineUnClickColor
        paint?.color = color_2
        setTextColor(color_2)
        linePosition = array.getInteger(R.styleable.IHEditText_line_position, 1)
        array.recycle()

        // Removes the default background so only the drawn underline shows.
        setBackground(null)
    }



    override fun onTextChanged(
        text: CharSequence,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int,
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The clear icon needs focus, an icon and non-empty text; focus alone picks the left icon
        // and color.
        setDeleteIconVisible(hasFocus() && deleteVisible && text.isNotEmpty(), hasFocus())
    }

    /**
     * 焦点监听
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Uses the incoming focused flag, since this runs during the focus change.
        setDeleteIconVisible(deleteVisible && focused && length() > 0, focused)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            deleteIcon?.let {
                // The hit strip is the icon's width just inside the right padding: width 400,
                // paddingRight 20, icon 60 gives x from 320 to 380. Clearing fires onTextChanged,
                // which hides the icon.
                if (compoundDrawables[2] != null && event.x <= width - paddingRight && event.x >= width - paddingRight - it.bounds.width()) {
                    setText("")
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     *  show or hide the icon
     * @param visible visible is true else false
     */
    private fun setDeleteIconVisible(visible: Boolean, isClickIcon: Boolean) {
        setCompoundDrawables(
            if (isClickIcon) leftIconClickDrawable else leftIconUnClickDrawable,
            null,
            if (visible) deleteIcon else null,
            null
        )
        color_2 = if (isClickIcon) lineClickColor else lineUnClickColor
        setTextColor(color_2)
        // Redraws so the underline picks up the new color.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint?.color = color_2
        setTextColor(color_2)
        val scrollX = scrollX
        val measuredWidth: Int = measuredWidth
        paint?.let {
            // The canvas is already shifted by scrollX when the text scrolls, so the end point
            // adds scrollX to keep the line reaching the right edge; height 100 with linePosition
            // 1 draws at y 99.
            canvas.drawLine(
                0F,
                (measuredHeight - linePosition).toFloat(),
                (measuredWidth + scrollX).toFloat(),
                (measuredHeight - linePosition).toFloat(),
                it
            )
        }
    }
}
