/*
 * Carries the settings a web view screen is opened with and flattens them into an Android Parcel
 * so they can be passed between components. The outer bean writes its nested title bar bean first
 * and then its own fields. Each creator reads the values back purely by position, so every write
 * sequence and its matching read sequence must always change together. Booleans travel as the ints
 * 1 and 0.
 */
package com.zenritec.sdk.lib.webkit.manager

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description : web配置
 */
data class IHWebViewConfigBean(
    val titleBarConfig: TitleBarConfigBean,
    val orientation: Int,
    val transitionAnimation: Int,
    val scene: String?,
    val isTranslucent: Boolean,
    val showLoading: Boolean,// 是否展示loading
    val isFloat: Boolean // 是否是悬浮形式
) : Parcelable {
    /**
     * All properties are mutable and have defaults (0, null or false), so a caller can build an
     * empty bean and set only the fields it needs.
     */
    data class TitleBarConfigBean(
        var navBarBgImage: Int = 0,
        var navBarBgColor: String? = null,
        var navBarAlpha: Float = 0f,
        var navBarHeight: Int = 0,
        var showWebProgressView: Boolean = false,
        var webProgressViewColor: String? = null,
        var backButtonNormalImage: Int = 0,
        var backButtonTitle: String? = null,
        var backButtonFont: Float = 0f,
        var backButtonTitleColor: String? = null,
        var navBarTitleFont: Float = 0f,
        var navBarTitleColor: String? = null,
        var navBarTitle: String? = null,
        var closeButtonNormalImage: Int = 0,
        var closeButtonTitle: String? = null,
        var closeButtonFont: Float = 0f,
        var closeButtonTitleColor: String? = null,
        var isHideTitleBar: Boolean = false // 是否隐藏标题栏
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TitleBarConfigBean> {
                override fun createFromParcel(parcel: Parcel): TitleBarConfigBean {
                    // The arguments are positional and follow the write order exactly. Moving a
                    // property or a write without updating this list would silently put values in
                    // the wrong fields or read a float's bytes as an int.
                    return TitleBarConfigBean(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readFloat(),
                        parcel.readString(),
                        parcel.readFloat(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readFloat(),
                        parcel.readString(),
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<TitleBarConfigBean?> {
                    // Returns an array of the requested size with every slot null.
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            // Returns 0 because none of the written values are file descriptors.
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(navBarBgImage)
            // A null string is written as null and read back as null, so every nullable String
            // round-trips unchanged.
            parcel.writeString(navBarBgColor)
            parcel.writeFloat(navBarAlpha)
            parcel.writeInt(navBarHeight)
            // Written as 1 or 0; the reader treats any nonzero int as true.
            parcel.writeInt(if (showWebProgressView) 1 else 0)
            parcel.writeString(webProgressViewColor)
            parcel.writeInt(backButtonNormalImage)
            parcel.writeString(backButtonTitle)
            parcel.writeFloat(backButtonFont)
            parcel.writeString(backButtonTitleColor)
            parcel.writeFloat(navBarTitleFont)
            parcel.writeString(navBarTitleColor)
            parcel.writeString(navBarTitle)
            parcel.writeInt(closeButtonNormalImage)
            parcel.writeString(closeButtonTitle)
            parcel.writeFloat(closeButtonFont)
            parcel.writeString(closeButtonTitleColor)
            parcel.writeInt(if (isHideTitleBar) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IHWebViewConfigBean> {
            override fun createFromParcel(parcel: Parcel): IHWebViewConfigBean {
                // Delegates to the nested creator on the same parcel, which consumes the 18 title
                // bar values before the outer fields are read.
                return IHWebViewConfigBean(
                    TitleBarConfigBean.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<IHWebViewConfigBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the nested bean inline, with no class name or null marker, so exactly its 18
        // values precede the outer fields.
        titleBarConfig.writeToParcel(parcel, flags)
        parcel.writeInt(orientation)
        parcel.writeInt(transitionAnimation)
        parcel.writeString(scene)
        // These three flags follow the same order the creator reads them in.
        parcel.writeInt(if (isTranslucent) 1 else 0)
        parcel.writeInt(if (showLoading) 1 else 0)
        parcel.writeInt(if (isFloat) 1 else 0)
    }
}
