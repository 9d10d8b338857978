/*
 * Holds the look of a form's input box (height, typeface, colours, paddings, border, corner radius
 * and clear icon) and lets it be passed through Android's Parcel mechanism. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order, because a parcel is read back
 * by position only.
 */
package com.zenritec.sdk.lib.widget.view.config

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable

class IHFormEditConfig() : Parcelable {

    /**
     * 输入框的高
     */
    var inputHeight = 0

    /**
     * 输入框文字的typeface
     */
    var inputTypeface: Typeface? = null

    /**
     * 输入框文字颜色
     */
    var inputTextColor = 0

    /**
     * 输入框背景色
     */
    var inputBackgroundColor = 0

    /**
     * 输入框占位字体颜色
     */
    var inputPlaceholderColor = 0

    /**
     * 输入框占位字体左间距
     */
    var inputPlaceholderLeftPadding = 0

    /**
     * 输入框右图标右间距
     */
    var inputRightImageRightPadding = 0

    /**
     * 输入框圆角
     */
    var inputCornerRadius = 0f

    /**
     * 输入框边框宽度
     */
    var inputBorderWidth = 0

    /**
     * 输入框普通状态下的边框颜色
     */
    var inputBorderNormalColor = 0

    /**
     * 输入框高亮状态下的边框颜色
     */
    var inputBorderHighlightedColor = 0

    /**
     * 输入框清除按钮
     */
    var inputClearImage = 0

    /**
     * Rebuilds the object by reading values in exactly the order writeToParcel wrote them. Height,
     * typeface and the two paddings are not read, so after unparceling they stay at 0 or null.
     */
    constructor(parcel: Parcel) : this() {
        inputTextColor = parcel.readInt()
        inputBackgroundColor = parcel.readInt()
        inputPlaceholderColor = parcel.readInt()
        inputCornerRadius = parcel.readFloat()
        inputBorderWidth = parcel.readInt()
        inputBorderNormalColor = parcel.readInt()
        inputBorderHighlightedColor = parcel.readInt()
        inputClearImage = parcel.readInt()
    }

    /**
     * Writes eight values. Adding or reordering a field here needs the same change in the Parcel
     * constructor, or every later value lands in the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(inputTextColor)
        parcel.writeInt(inputBackgroundColor)
        parcel.writeInt(inputPlaceholderColor)
        parcel.writeFloat(inputCornerRadius)
        parcel.writeInt(inputBorderWidth)
        parcel.writeInt(inputBorderNormalColor)
        parcel.writeInt(inputBorderHighlightedColor)
        parcel.writeInt(inputClearImage)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so the Android framework can find it when it unparcels this
     * class.
     */
    companion object CREATOR : Parcelable.Creator<IHFormEditConfig> {
        override fun createFromParcel(parcel: Parcel): IHFormEditConfig = IHFormEditConfig(parcel)

        override fun newArray(size: Int): Array<IHFormEditConfig?> = arrayOfNulls(size)
    }
}
