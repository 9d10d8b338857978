/*
 * Applies the optional login UI customisation of the current login type to the views of the
 * account screens: backgrounds, icons, text colours, typefaces, sizes, margins, state-dependent
 * images and dialog styling. Every function reads IHAccountUIComponent's current login type, then
 * its config, then its loginUIConfig, and touches the given views only for the fields that are
 * set; some functions first install built-in defaults so that the config can override them. A
 * colour, resource id or nonzero-style field equal to 0, or a size that is not positive, counts as
 * unset. A missing specific typeface falls back to the shared typeface. The object holds no state,
 * so each call reflects whatever login type is current at that moment, and the views must be
 * touched on the UI thread.
 */
package com.zenritec.sdk.module.account.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.util.DensityUtil
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.lib.widget.view.config.IHFormEditConfig
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton

/**
 * Stateless; every member is a standalone styling step that callers invoke while building a
 * screen, in any order, since no function depends on another having run.
 */
object IHViewConfigUtils {
    /**
     * 设置半页背景
     * @param fragmentLayout
     * @param context
     */
    fun setBackgroundColor(fragmentLayout: FrameLayout, context: Context) {
        // The cast keeps a null drawable as null, but throws if the resource is not a
        // GradientDrawable. The radii array holds x and y pairs for the top-left, top-right,
        // bottom-right and bottom-left corners, so the default rounds only the two top corners by
        // 26 dp (converted with DensityUtil.dip2px) and leaves the bottom square, as suits a sheet
        // attached to the screen bottom.
        val bg = context.getDrawable(R.drawable.zenritec_sdk_account_half_page_bg) as GradientDrawable?
        bg?.cornerRadii = floatArrayOf(
            DensityUtil.dip2px(context, 26).toFloat(),
            DensityUtil.dip2px(context, 26).toFloat(),
            DensityUtil.dip2px(context, 26).toFloat(),
            DensityUtil.dip2px(context, 26).toFloat(),
            0f,
            0f,
            0f,
            0f
        )
        // White is the default fill; the config below may replace both the fill and the radii, so
        // these defaults survive only when the config leaves a field unset.
        bg?.setColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
        // This chain of current login type, its config and its loginUIConfig is repeated in every
        // function here; if any link is null, the function falls through and only the defaults, if
        // any, are applied.
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    if (bg != null) {
                        // The configured radius is used as given, without dp conversion, and again
                        // only on the top corners: a value of 40f yields {40, 40, 40, 40, 0, 0, 0,
                        // 0}.
                        if (uiConfig.backgroundViewCornerRadius > 0) {
                            bg.cornerRadii = floatArrayOf(
                                uiConfig.backgroundViewCornerRadius,
                                uiConfig.backgroundViewCornerRadius,
                                uiConfig.backgroundViewCornerRadius,
                                uiConfig.backgroundViewCornerRadius,
                                0f,
                                0f,
                                0f,
                                0f
                            )
                        }
                        // A colour of 0 is treated as unset, so a fully transparent 0 can never be
                        // chosen through this field.
                        if (uiConfig.backgroundColor != 0) {
                            bg.setColor(uiConfig.backgroundColor)
                        }
                    }
                }
            }
        }
        // Assigned on every path, including when no config exists; when the drawable is null the
        // layout's background is cleared.
        fragmentLayout.background = bg
    }

    /**
     * 设置关闭图标
     * @param closeIcon 关闭图标
     * @param context
     */
    fun setCloseICon(closeIcon: ImageView, context: Context) {
        // The smaller clear-style icon is used only for PortraitHalf on devices IHDeviceUtils does
        // not report as a pad; every other orientation or device keeps the icon set in the layout.
        val currentOrientation = IHAccountUIComponent.getInstance().currentOrientationType
        if (currentOrientation === IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(context.applicationContext)) {
                closeIcon.setImageResource(R.mipmap.zenritec_sdk_widget_input_clear_icon)
                val layoutParams = closeIcon.layoutParams
                // Width and height are both forced to 26 dp; the layout params are reassigned so
                // the view requests a new layout.
                layoutParams.width = DensityUtil.dip2px(context, 26)
                layoutParams.height = DensityUtil.dip2px(context, 26)
                closeIcon.layoutParams = layoutParams
            }
        }
        // The config block runs after the orientation default, so a configured image or size
        // overrides the 26 dp icon.
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    if (uiConfig.closeButtonImage != 0) {
                        // Glide loads the resource asynchronously and centres it inside the view
                        // without scaling up, so the configured image may appear a moment after
                        // the default set above.
                        Glide.with(context)
                            .load(uiConfig.closeButtonImage)
                            .centerInside()
                            .into(closeIcon)
                    }
                    // Both dimensions must be positive, otherwise neither is applied; they are raw
                    // pixel values, for example 60 by 60 gives a 60 px square regardless of screen
                    // density.
                    if (uiConfig.closeButtonWidth > 0 && uiConfig.closeButtonHeight > 0) {
                        val layoutParams = closeIcon.layoutParams
                        layoutParams.width = uiConfig.closeButtonWidth
                        layoutParams.height = uiConfig.closeButtonHeight
                        closeIcon.layoutParams = layoutParams
                    }
                }
            }
        }
    }

    /**
     * 设置返回图标
     * @param backIcon 返回图标
     */
    fun setBackICon(backIcon: ImageView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Unlike the close icon, the back image is set synchronously with
                    // setImageResource and has no orientation default.
                    if (uiConfig.backButtonImage != 0) {
                        backIcon.setImageResource(uiConfig.backButtonImage)
                    }
                    // Width and height are applied together only when both are positive, in
                    // pixels, exactly as for the close button.
                    if (uiConfig.backButtonWidth > 0 && uiConfig.backButtonHeight > 0) {
                        val layoutParams = backIcon.layoutParams
                        layoutParams.width = uiConfig.backButtonWidth
                        layoutParams.height = uiConfig.backButtonHeight
                        backIcon.layoutParams = layoutParams
                    }
                }
            }
        }
    }

    /**
     * 设置顶部标题样式
     * @param titleView 标题文字样式
     */
    fun setTitleTextStyle(titleView: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // The text colour is applied only when nonzero; otherwise the colour from the
                    // layout stays.
                    if (uiConfig.titleTextColor != 0) {
                        titleView.setTextColor(uiConfig.titleTextColor)
                    }
                    // The height is replaced only for a positive value; the width of the title is
                    // never changed.
                    if (uiConfig.titleLabelHeight > 0) {
                        val layoutParams = titleView.layoutParams
                        layoutParams.height = uiConfig.titleLabelHeight
                        titleView.layoutParams = layoutParams
                    }
                    // Any nonzero value is taken, so a negative top margin is accepted too; the
                    // cast requires the title's parent to supply MarginLayoutParams and throws
                    // otherwise.
                    if (uiConfig.titleLabelMarginVertical != 0) {
                        val layoutParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = uiConfig.titleLabelMarginVertical
                        titleView.layoutParams = layoutParams
                    }
                    // The title typeface wins, then the shared typeface; with neither set, the
                    // view keeps its current typeface. Most functions below use this same two-step
                    // fallback with their own specific field.
                    if (uiConfig.titleTypeface != null) {
                        titleView.typeface = uiConfig.titleTypeface
                    } else if (uiConfig.typeface != null) {
                        titleView.typeface = uiConfig.typeface
                    }
                }
            }
        }
    }

    /**
     * 设置验证码验证页面提示文字
     * @param tipsView 提示文字
     */
    fun setVerifyTipsTextStyle(tipsView: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // The emailCodeReceiveTip fields style the tip on the verification-code page;
                    // colour and typeface are independent, so either can be set alone.
                    if (uiConfig.emailCodeReceiveTipTextColor != 0) {
                        tipsView.setTextColor(uiConfig.emailCodeReceiveTipTextColor)
                    }
                    if (uiConfig.emailCodeReceiveTipTypeface != null) {
                        tipsView.typeface = uiConfig.emailCodeReceiveTipTypeface
                    } else if (uiConfig.typeface != null) {
                        tipsView.typeface = uiConfig.typeface
                    }
                }
            }
        }
    }

    /**
     * 邮箱验证码页面提示邮箱样式
     * @param tipsView 提示邮箱文字
     */
    fun setEmailVerifyTipStyle(tipsView: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // The colour is applied when nonzero, then the typeface follows the
                    // specific-then-shared fallback.
                    if (uiConfig.emailVerifyTipLabelColor != 0) {
                        tipsView.setTextColor(uiConfig.emailVerifyTipLabelColor)
                    }
                    if (uiConfig.emailVerifyTipTypeface != null) {
                        tipsView.typeface = uiConfig.emailVerifyTipTypeface
                    } else if (uiConfig.typeface != null) {
                        tipsView.typeface = uiConfig.typeface
                    }
                }
            }
        }
    }

    /**
     * 邮箱文字
     * @param tipsView
     */
    fun setEmailStyle(tipsView: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Only the typeface is set, and it reuses emailVerifyTipTypeface, so the
                    // address text shares its font with the verify tip while its colour stays as
                    // laid out.
                    if (uiConfig.emailVerifyTipTypeface != null) {
                        tipsView.typeface = uiConfig.emailVerifyTipTypeface
                    } else if (uiConfig.typeface != null) {
                        tipsView.typeface = uiConfig.typeface
                    }
                }
            }
        }
    }

    /**
     * 设置确认按钮图片
     * @param imageView 提交按钮
     * @param context
     */
    fun setSubmitButtonImage(imageView: ImageView, context: Context) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Both the normal and disabled images are required; if either is 0 the view
                    // keeps its existing background.
                    if (uiConfig.submitButtonNormalImage != 0 && uiConfig.submitButtonDisabledImage != 0) {
                        // A StateListDrawable picks the first added entry whose states match, so
                        // the enabled entry must come before WILD_CARD, which matches every state;
                        // reversing the order would always show the disabled image.
                        val drawable = StateListDrawable()
                        drawable.addState(
                            intArrayOf(android.R.attr.state_enabled),
                            context.getDrawable(uiConfig.submitButtonNormalImage)
                        )
                        drawable.addState(
                            StateSet.WILD_CARD,
                            context.getDrawable(uiConfig.submitButtonDisabledImage)
                        )
                        // Installed as the background rather than the image content, so the view's
                        // own image, if any, draws on top of it.
                        imageView.background = drawable
                    }
                }
            }
        }
    }

    /**
     * 设置忘记密码样式
     * @param text 忘记密码
     */
    fun setForgetPasswordStyle(text: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Colour and typeface of the forgot-password text are handled independently;
                    // only nonzero colours are applied.
                    if (uiConfig.forgetPasswordButtonTitleColor != 0) {
                        text.setTextColor(uiConfig.forgetPasswordButtonTitleColor)
                    }
                    if (uiConfig.forgetPasswordButtonTypeface != null) {
                        text.typeface = uiConfig.forgetPasswordButtonTypeface
                    } else if (uiConfig.typeface != null) {
                        text.typeface = uiConfig.typeface
                    }
                }
            }
        }
    }

    /**
     * 设置三方登录文字颜色
     * @param text 三方登录
     */
    fun setThirdOtherMethodsTextColor(text: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Only the text colour is configurable here; the typeface of this text is
                    // never touched.
                    if (uiConfig.thirdOtherMethodsButtonTitleColor != 0) {
                        text.setTextColor(uiConfig.thirdOtherMethodsButtonTitleColor)
                    }
                }
            }
        }
    }

    /**
     * 设置切换地区文字
     * @param text 切换地区
     */
    fun setChangeRegionTextColor(text: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Only a nonzero colour is applied; with none configured the laid-out colour
                    // remains.
                    if (uiConfig.changeRegionTextColor != 0) {
                        text.setTextColor(uiConfig.changeRegionTextColor)
                    }
                }
            }
        }
    }

    /**
     * 设置切换地区ICON
     * @param imageView 切换地区图片
     */
    fun setChangeRegionImage(imageView: ImageView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Replaces the region icon only when a resource id is configured.
                    if (uiConfig.changeRegionImage != 0) {
                        imageView.setImageResource(uiConfig.changeRegionImage)
                    }
                }
            }
        }
    }

    /**
     * 设置三方确认登录按钮ICON(微信、QQ、oppo、华为、vivo)
     * @param btn 确认按钮
     */
    fun setThirdConfirmButton(btn: Button, channelType: String) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    //文字颜色
                    if (uiConfig.thirdConfirmButtonTitleColor != 0) {
                        // The title colour applies to every channel, including channel codes that
                        // match no branch below.
                        btn.setTextColor(uiConfig.thirdConfirmButtonTitleColor)
                    }
                    //图片::微信、QQ、华为、VIVO、OPPO
                    when (channelType) {
                        "3" -> {
                            // Each channel code string picks its own confirm-button image field; a
                            // code matching none of the branches, or a branch whose image is 0,
                            // leaves the button's background unchanged.
                            if (uiConfig.thirdWechatConfirmButtonImage != 0) {
                                btn.setBackgroundResource(uiConfig.thirdWechatConfirmButtonImage)
                            }
                        }

                        "4" -> {
                            if (uiConfig.thirdQQConfirmButtonImage != 0) {
                                btn.setBackgroundResource(uiConfig.thirdQQConfirmButtonImage)
                            }
                        }

                        "9" -> {
                            if (uiConfig.thirdHuaWeiConfirmButtonImage != 0) {
                                btn.setBackgroundResource(uiConfig.thirdHuaWeiConfirmButtonImage)
                            }
                        }

                        "10" -> {
                            if (uiConfig.thirdVIVOConfirmButtonImage != 0) {
                                btn.setBackgroundResource(uiConfig.thirdVIVOConfirmButtonImage)
                            }
                        }

                        "11" -> {
                            if (uiConfig.thirdOPPPConfirmButtonImage != 0) {
                                btn.setBackgroundResource(uiConfig.thirdOPPPConfirmButtonImage)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 协议题CheckBox
     * @param checkBox 协议checkbox
     * @param context
     */
    fun setPrivacyCheckImage(checkBox: CheckBox, context: Context) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    //图片
                    if (uiConfig.privacyCheckedImage != 0 && uiConfig.privacyUncheckedImage != 0) {
                        // Checked and unchecked images are both required; the checked entry is
                        // added first because the WILD_CARD entry would otherwise match every
                        // state, including checked.
                        val drawable = StateListDrawable()
                        drawable.addState(
                            intArrayOf(android.R.attr.state_checked),
                            context.getDrawable(uiConfig.privacyCheckedImage)
                        )
                        drawable.addState(
                            StateSet.WILD_CARD,
                            context.getDrawable(uiConfig.privacyUncheckedImage)
                        )
                        // Replacing the button drawable swaps the check mark image only; the
                        // checkbox text is unaffected apart from the colour below.
                        checkBox.buttonDrawable = drawable
                    }
                    //文字颜色
                    if (uiConfig.privacyTextNormalColor != 0) {
                        // Only the normal text colour is applied; there is no separate colour for
                        // the checked state.
                        checkBox.setTextColor(uiConfig.privacyTextNormalColor)
                    }
                }
            }
        }
    }

    /**
     * 设置三方二维码刷新按钮图片
     * @param imageView 三方二维码刷新按钮
     */
    fun setThirdQRCodeRefreshButtonImage(imageView: ImageView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Replaces the refresh icon only when a resource id is configured.
                    if (uiConfig.thirdQRCodeRefreshButtonImage != 0) {
                        imageView.setImageResource(uiConfig.thirdQRCodeRefreshButtonImage)
                    }
                }
            }
        }
    }

    /**
     * 设置三方二维码刷新文字颜色
     * @param refreshExpireText 二维码过期
     * @param refreshFailedText 刷新失败
     * @param qrExpireText 二维码刷新按钮文字
     */
    fun setThirdQRCodeRefreshButtonTextColor(
        refreshExpireText: TextView,
        refreshFailedText: TextView,
        qrExpireText: TextView
    ) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // The normal colour goes to both the expired and the refresh-failed texts,
                    // while the disabled colour goes only to qrExpireText, so the two groups can
                    // be coloured apart.
                    if (uiConfig.thirdQRCodeRefreshButtonTitleNormalColor != 0) {
                        refreshExpireText.setTextColor(uiConfig.thirdQRCodeRefreshButtonTitleNormalColor)
                        refreshFailedText.setTextColor(uiConfig.thirdQRCodeRefreshButtonTitleNormalColor)
                    }
                    if (uiConfig.thirdQRCodeRefreshButtonTitleDisabledColor != 0) {
                        qrExpireText.setTextColor(uiConfig.thirdQRCodeRefreshButtonTitleDisabledColor)
                    }
                }
            }
        }
    }

    /**
     * 重发验证码文字颜色设置
     * @param countdownButton 重发验证码
     */
    fun setResendCodeButtonTextColor(countdownButton: CountdownButton) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Both colours are passed without a 0 check, so an unset field reaches
                    // CountdownButton as 0 and how that is handled rests with CountdownButton.
                    countdownButton.setTextEnableColor(uiConfig.resendCodeButtonTitleNormalColor)
                    countdownButton.setUnabledColor(uiConfig.resendCodeButtonTitleDisabledColor)
                }
            }
        }
    }

    /**
     * 语音验证码按钮颜色设置
     * @param isEnable 按钮是否可用
     * @param text 语音验证码按钮
     */
    fun setVoiceCodeButtonTextColor(text: TextView, isEnable: Boolean) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // isEnable selects which colour is considered; if the chosen colour is 0
                    // nothing is set, so the text keeps whatever colour it had before, possibly
                    // the one from the other state.
                    if (uiConfig.voiceCodeButtonTitleNormalColor != 0 && isEnable) {
                        text.setTextColor(uiConfig.voiceCodeButtonTitleNormalColor)
                    }
                    if (uiConfig.voiceCodeButtonTitleDisabledColor != 0 && !isEnable) {
                        text.setTextColor(uiConfig.voiceCodeButtonTitleDisabledColor)
                    }
                }
            }
        }
    }

    /**
     * 设置验证码发送到的手机号文字颜色
     * @param textView 手机号文字
     */
    fun setCodeSendToMobileTextColor(textView: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Only a nonzero colour is applied to the mobile-number text.
                    if (uiConfig.codeSendToMobileTextColor != 0) {
                        textView.setTextColor(uiConfig.codeSendToMobileTextColor)
                    }
                }
            }
        }
    }

    /**
     * 设置输入控件样式
     * @param editText 输入框
     */
    fun setFormEditTextStyle(editText: IHFormEditText) {
        // A fresh default config is attached at once, so even without any UI config the edit text
        // is reset to default styling on every call.
        val editConfig = IHFormEditConfig()
        editText.setFormEditConfig(editConfig)
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    //输入字体颜色
                    if (uiConfig.inputTextColor != 0) {
                        // Each setter below stores one value on editConfig only when the field is
                        // set; unset fields keep IHFormEditConfig's own defaults.
                        editConfig.inputTextColor = uiConfig.inputTextColor
                    }
                    //输入字体
                    if (uiConfig.inputTypeface != null) {
                        editConfig.inputTypeface = uiConfig.inputTypeface
                    } else if (uiConfig.typeface != null) {
                        editConfig.inputTypeface = uiConfig.typeface
                    }
                    //输入背景色
                    if (uiConfig.inputBackgroundColor != 0) {
                        editConfig.inputBackgroundColor = uiConfig.inputBackgroundColor
                    }
                    //输入背景圆角
                    if (uiConfig.inputCornerRadius > 0) {
                        // Corner radius, border width, height and both paddings require values
                        // above 0, while colours and images only need to be nonzero.
                        editConfig.inputCornerRadius = uiConfig.inputCornerRadius
                    }
                    //占位文字颜色
                    if (uiConfig.inputPlaceholderColor != 0) {
                        editConfig.inputPlaceholderColor = uiConfig.inputPlaceholderColor
                    }
                    //下边框宽度
                    if (uiConfig.inputBorderWidth > 0) {
                        editConfig.inputBorderWidth = uiConfig.inputBorderWidth
                    }
                    //下边框常态颜色
                    if (uiConfig.inputBorderNormalColor != 0) {
                        editConfig.inputBorderNormalColor = uiConfig.inputBorderNormalColor
                    }
                    //高亮下边框颜色
                    if (uiConfig.inputBorderHighlightedColor != 0) {
                        editConfig.inputBorderHighlightedColor = uiConfig.inputBorderHighlightedColor
                    }
                    //清除按钮图片
                    if (uiConfig.inputClearImage != 0) {
                        editConfig.inputClearImage = uiConfig.inputClearImage
                    }
                    //输入框的高度
                    if (uiConfig.inputHeight > 0) {
                        editConfig.inputHeight = uiConfig.inputHeight
                    }
                    //输入框左内边距
                    if (uiConfig.inputPlaceholderLeftPadding > 0) {
                        editConfig.inputPlaceholderLeftPadding = uiConfig.inputPlaceholderLeftPadding
                    }
                    //眼睛按钮右内边距
                    if (uiConfig.inputRightImageRightPadding > 0) {
                        editConfig.inputRightImageRightPadding = uiConfig.inputRightImageRightPadding
                    }
                    // The same editConfig is passed again after being filled, so the values set
                    // above are handed to the edit text; when no UI config exists, only the
                    // earlier default config was passed.
                    editText.setFormEditConfig(editConfig)
                }
            }
        }
    }

    /**
     * 设置输入框明密文显示图片
     */
    fun setInputSecureImage(imageView: ImageView, context: Context): Boolean {
        // The StateListDrawable is created up front but is shown only when both images are
        // configured.
        val drawable = StateListDrawable()
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    //眼睛按钮右内边距
                    if (uiConfig.inputRightImageRightPadding > 0) {
                        // The configured right padding widens the view by the same amount, so the
                        // image area keeps its size: a 60 px wide view with padding 20 becomes 80
                        // px with 20 px of right padding.
                        val lp = imageView.layoutParams
                        lp.width += uiConfig.inputRightImageRightPadding
                        imageView.layoutParams = lp
                        imageView.setPadding(
                            imageView.paddingLeft, imageView.paddingTop,
                            uiConfig.inputRightImageRightPadding, imageView.paddingBottom
                        )
                    }
                    // Both images are required; state_selected shows inputSecureImage and every
                    // other state falls to inputUnsecureImage, so the caller toggles the view's
                    // selected state to switch icons.
                    if (uiConfig.inputSecureImage != 0 && uiConfig.inputUnsecureImage != 0) {
                        drawable.addState(
                            intArrayOf(android.R.attr.state_selected),
                            context.getDrawable(uiConfig.inputSecureImage)
                        )
                        drawable.addState(
                            StateSet.WILD_CARD,
                            context.getDrawable(uiConfig.inputUnsecureImage)
                        )
                        imageView.setImageDrawable(drawable)
                        // true tells the caller that the configured pair was installed.
                        return true
                    }
                }
            }
        }
        // false means the view keeps its existing image, though the padding above may already have
        // been applied.
        return false
    }

    /**
     * 设置自定义Dialog 样式
     * @param dialogBuilder Dialog
     */
    fun setDialogStyle(dialogBuilder: BaseDialog.Builder) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // Each of the four dialog typefaces resolves to its specific field, then to
                    // the shared typeface, and finally to null when neither is set.
                    val titleTypeface =
                        if (uiConfig.confirmAlertTitleTypeface != null) uiConfig.confirmAlertTitleTypeface else if (uiConfig.typeface != null) uiConfig.typeface else null
                    val buttonTypeface =
                        if (uiConfig.confirmAlertCancelButtonTypeface != null) uiConfig.confirmAlertCancelButtonTypeface else if (uiConfig.typeface != null) uiConfig.typeface else null
                    val okButtonTypeface =
                        if (uiConfig.confirmAlertOKButtonTypeface != null) uiConfig.confirmAlertOKButtonTypeface else if (uiConfig.typeface != null) uiConfig.typeface else null
                    val messageTypeface =
                        if (uiConfig.confirmAlertSubTitleTypeface != null) uiConfig.confirmAlertSubTitleTypeface else if (uiConfig.typeface != null) uiConfig.typeface else null
                    // Unlike most functions here, the values are passed to the builder without 0
                    // checks, so unset colours, images, typefaces and radius reach
                    // BaseDialog.Builder as 0 or null, and their handling rests with the builder.
                    dialogBuilder.setDialogColors(
                        uiConfig.confirmAlertBackgroundColor,
                        uiConfig.confirmAlertTitleTextColor,
                        uiConfig.confirmAlertSubTitleTextColor,
                        uiConfig.confirmAlertOKButtonTitleColor,
                        uiConfig.confirmAlertCancelButtonTitleColor
                    )
                        .setPositiveButtonBackground(uiConfig.confirmAlertOKButtonImage)
                        .setTitleTextTypeface(titleTypeface)
                        .setNegativeButtonTypeface(buttonTypeface)
                        .setPositiveButtonTypeface(okButtonTypeface)
                        .setMessageTextTypeface(messageTypeface)
                        .setDialogBackgroundCornerRadius(uiConfig.confirmAlertBackgroundViewCornerRadius)
                }
            }
        }
    }

    /**
     * 设置弹框样式
     * @param context
     * @param layout 弹框布局
     * @param titleText 标题文字
     * @param contentText 内容文字
     * @param okButton 确认按钮
     * @param cancelButton 取消按钮
     */
    fun setActivityDialogStyle(
        context: Context, layout: LinearLayout,
        titleText: TextView, contentText: TextView, okButton: Button, cancelButton: Button
    ) {
        // The non-null cast throws if the resource is missing or not a GradientDrawable.
        val bg =
            ContextCompat.getDrawable(context, R.drawable.ih_sdk_account_dialog_bg) as GradientDrawable
        // setCornerRadius rounds all four corners equally, here 15 dp, because this dialog floats
        // rather than sitting on the screen edge.
        bg.setCornerRadius(DensityUtil.dip2px(context, 15).toFloat())
        bg.setColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // This field is checked for null rather than 0, so an explicitly configured 0
                    // is applied as the fill colour here.
                    if (uiConfig.confirmAlertBackgroundColor != null) {
                        bg.setColor(uiConfig.confirmAlertBackgroundColor!!)
                    }
                    if (uiConfig.confirmAlertBackgroundViewCornerRadius > 0) {
                        // A positive configured radius replaces the 15 dp default on all corners,
                        // used as raw pixels.
                        bg.setCornerRadius(uiConfig.confirmAlertBackgroundViewCornerRadius)
                    }

                    if (uiConfig.confirmAlertTitleTextColor != 0) {
                        titleText.setTextColor(uiConfig.confirmAlertTitleTextColor)
                    }
                    if (uiConfig.confirmAlertSubTitleTextColor != 0) {
                        contentText.setTextColor(uiConfig.confirmAlertSubTitleTextColor)
                    }
                    if (uiConfig.confirmAlertCancelButtonTitleColor != 0) {
                        cancelButton.setTextColor(uiConfig.confirmAlertCancelButtonTitleColor)
                    }
                    if (uiConfig.confirmAlertOKButtonTitleColor != 0) {
                        okButton.setTextColor(uiConfig.confirmAlertOKButtonTitleColor)
                    }
                    // The OK button image replaces the button's background; the cancel button has
                    // no configurable image.
                    if (uiConfig.confirmAlertOKButtonImage != 0) {
                        okButton.setBackgroundResource(uiConfig.confirmAlertOKButtonImage)
                    }
                }
            }
        }
        // The rounded drawable is installed on every path, with defaults when no config exists.
        layout.background = bg
    }

    /**
     * 设置页面背景
     * @param context
     * @param layout
     */
    fun setActivityDialogBackground(context: Context, layout: FrameLayout) {
        // The pad page background uses its own drawable resource; the non-null cast throws if the
        // resource is not a GradientDrawable.
        val bg =
            ContextCompat.getDrawable(
                context,
                R.drawable.zenritec_sdk_account_pad_dialog_page_bg
            ) as GradientDrawable
        // All four corners are rounded by 26 dp here, unlike the half page, which rounds only the
        // top corners.
        bg.setCornerRadius(DensityUtil.dip2px(context, 26).toFloat())
        bg.setColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // The same backgroundColor and backgroundViewCornerRadius fields as the
                    // half-page background are reused, so one setting styles both layouts.
                    if (uiConfig.backgroundColor != 0) {
                        bg.setColor(uiConfig.backgroundColor)
                    }
                    if (uiConfig.backgroundViewCornerRadius > 0) {
                        bg.setCornerRadius(uiConfig.backgroundViewCornerRadius)
                    }
                }
            }
        }
        layout.background = bg
    }

    /**
     * 设置邮箱子项标题样式
     * @param tipView 已有账号？
     * @param btnView 立即登陆按钮
     */
    fun setEmailSubTitleStyle(tipView: TextView, btnView: TextView) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // The normal colour goes only to the tip, while the highlight colour further
                    // down goes only to the button, so the two read as plain text and a link.
                    if (uiConfig.createEmailAccountOrLoginButtonTitleColor != 0) {
                        tipView.setTextColor(uiConfig.createEmailAccountOrLoginButtonTitleColor)
                    }
                    // The typeface, specific or shared, is applied to both views together.
                    if (uiConfig.createEmailAccountOrLoginButtonTypeface != null) {
                        tipView.typeface = uiConfig.createEmailAccountOrLoginButtonTypeface
                        btnView.typeface = uiConfig.createEmailAccountOrLoginButtonTypeface
                    } else if (uiConfig.typeface != null) {
                        tipView.typeface = uiConfig.typeface
                        btnView.typeface = uiConfig.typeface
                    }
                    if (uiConfig.createEmailAccountOrLoginButtonTitleHighlightColor != 0) {
                        btnView.setTextColor(uiConfig.createEmailAccountOrLoginButtonTitleHighlightColor)
                    }
                    // Any nonzero value becomes the tip's top margin, negatives included; the
                    // tip's layout params must be MarginLayoutParams.
                    if (uiConfig.createEmailAccountOrLoginButtonTitleTopMarginToTitle != 0) {
                        val lp1 = tipView.layoutParams as ViewGroup.MarginLayoutParams
                        lp1.topMargin =
                            uiConfig.createEmailAccountOrLoginButtonTitleTopMarginToTitle
                        tipView.layoutParams = lp1
                    }
                    // The same height is given to both views, so the tip and the button stay
                    // aligned on one line.
                    if (uiConfig.createEmailAccountOrLoginButtonHeight != 0) {
                        val lp1 = tipView.layoutParams
                        lp1.height = uiConfig.createEmailAccountOrLoginButtonHeight
                        tipView.layoutParams = lp1
                        val lp2 = btnView.layoutParams
                        lp2.height = uiConfig.createEmailAccountOrLoginButtonHeight
                        btnView.layoutParams = lp2
                    }
                }
            }
        }
    }

    /**
     * 设置邮箱登录确认按钮
     * @param imageView 邮箱登陆确认按钮
     * @param context
     */
    fun setEmailSubmitButtonImage(imageView: ImageView, text: TextView, context: Context) {
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    // A positive height is applied in pixels; otherwise the height is capped at
                    // the dp_50 dimension, and that cap takes effect because adjustViewBounds is
                    // turned on below.
                    if (uiConfig.emailConfirmButtonHeight > 0) {
                        val layoutParams = imageView.layoutParams
                        layoutParams.height = uiConfig.emailConfirmButtonHeight
                        imageView.layoutParams = layoutParams
                    } else {
                        imageView.maxHeight = context.resources
                            .getDimensionPixelOffset(R.dimen.dp_50)
                    }
                    // The width is replaced independently of the height, only for a positive
                    // value.
                    if (uiConfig.emailConfirmButtonWidth > 0) {
                        val layoutParams = imageView.layoutParams
                        layoutParams.width = uiConfig.emailConfirmButtonWidth
                        imageView.layoutParams = layoutParams
                    }
                    // Any nonzero value becomes the top margin, negatives included; the view's
                    // layout params must be MarginLayoutParams.
                    if (uiConfig.emailConfirmButtonTopMarginToPwdField != 0) {
                        val layoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.topMargin = uiConfig.emailConfirmButtonTopMarginToPwdField
                        imageView.layoutParams = layoutParams
                    }
                    // With adjustViewBounds the view resizes to keep the image's aspect ratio,
                    // which also makes the maxHeight above effective.
                    imageView.adjustViewBounds = true
                    val imgDrawable = StateListDrawable()
                    val textColorDrawable: ColorStateList
                    // Both configured images give an enabled/any-state pair; with only one
                    // configured, the missing side is filled by a built-in gray disabled or blue
                    // enabled image; with neither, the view keeps its existing image and
                    // background.
                    if (uiConfig.emailConfirmButtonNormalImage != 0 && uiConfig.emailConfirmButtonDisabledImage != 0) {
                        imgDrawable.addState(
                            intArrayOf(android.R.attr.state_enabled),
                            context.getDrawable(uiConfig.emailConfirmButtonNormalImage)
                        )
                        imgDrawable.addState(
                            StateSet.WILD_CARD,
                            context.getDrawable(uiConfig.emailConfirmButtonDisabledImage)
                        )
                        // The background is cleared so the state images are the only thing drawn
                        // for the button.
                        imageView.background = null
                        imageView.setImageDrawable(imgDrawable)
                    } else if (uiConfig.emailConfirmButtonNormalImage != 0) {
                        imgDrawable.addState(
                            intArrayOf(android.R.attr.state_enabled),
                            context.getDrawable(uiConfig.emailConfirmButtonNormalImage)
                        )
                        imgDrawable.addState(
                            StateSet.WILD_CARD,
                            context.getDrawable(R.mipmap.ih_sdk_account_ui_btn_gray_bg)
                        )
                        imageView.background = null
                        imageView.setImageDrawable(imgDrawable)
                    } else if (uiConfig.emailConfirmButtonDisabledImage != 0) {
                        imgDrawable.addState(
                            intArrayOf(android.R.attr.state_enabled),
                            context.getDrawable(R.mipmap.ih_sdk_account_ui_btn_blue_bg)
                        )
                        imgDrawable.addState(
                            StateSet.WILD_CARD,
                            context.getDrawable(uiConfig.emailConfirmButtonDisabledImage)
                        )
                        imageView.background = null
                        imageView.setImageDrawable(imgDrawable)
                    }
                    // Both text colours start as white, so an unset field leaves that state white.
                    var normalTextColor =
                        ContextCompat.getColor(context, R.color.color_FFFFFF)
                    var disabledTextColor =
                        ContextCompat.getColor(context, R.color.color_FFFFFF)
                    if (uiConfig.emailConfirmButtonTitleColor != 0) {
                        normalTextColor = uiConfig.emailConfirmButtonTitleColor
                    }
                    // The typeface follows the specific-then-shared fallback and is independent of
                    // the colours.
                    if (uiConfig.emailConfirmButtonTypeface != null) {
                        text.typeface = uiConfig.emailConfirmButtonTypeface
                    } else if (uiConfig.typeface != null) {
                        text.typeface = uiConfig.typeface
                    }
                    if (uiConfig.emailConfirmButtonTitleDisableColor != 0) {
                        disabledTextColor = uiConfig.emailConfirmButtonTitleDisableColor
                    }
                    // Colours pair by index with the states: the first state matches enabled, and
                    // the empty second state matches anything else, that is, disabled. With the
                    // title colour set to black and no disabled colour, the text is black when
                    // enabled and white when disabled.
                    val colors =
                        intArrayOf(normalTextColor, disabledTextColor)
                    val states: Array<IntArray> =
                        arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf())
                    textColorDrawable = ColorStateList(states, colors)
                    // The text colour follows the enabled state of the text view, so the caller
                    // must toggle enabled on the text as well as the image for both to change
                    // together.
                    text.setTextColor(textColorDrawable) //设置字体颜色
                }
            }
        }
    }

    /**
     * 设置验证码样式
     */
    fun setVerifyEditText(context: Context, verifyCodeEditText: VerifyCodeEditText?) {
        // Both backgrounds are loaded as GradientDrawables, or null if missing; the casts throw if
        // a resource is of another drawable type.
        val defaultDrawable =
            context.getDrawable(R.drawable.zenritec_sdk_account_verify_text_unsel_bg) as GradientDrawable?
        val selectedDrawable =
            context.getDrawable(R.drawable.zenritec_sdk_account_verify_text_sel_bg) as GradientDrawable?
        val loginType = IHAccountUIComponent.getInstance().currentLoginType
        var config: IHLoginConfig? = null
        // 0 is kept as the text colour when no input colour is configured and is passed on as
        // such.
        var inputTextColor = 0
        if (loginType != null) {
            config = loginType.config
            if (config != null) {
                val uiConfig = config.loginUIConfig
                if (uiConfig != null) {
                    //输入字体颜色
                    if (uiConfig.inputTextColor != 0) {
                        inputTextColor = uiConfig.inputTextColor
                    }
                    //输入背景色
                    if (uiConfig.inputBackgroundColor != 0) {
                        // The fill colour and corner radius below go to both the unselected and
                        // the selected background alike.
                        defaultDrawable?.setColor(uiConfig.inputBackgroundColor)
                        selectedDrawable?.setColor(uiConfig.inputBackgroundColor)
                    }
                    //输入背景圆角
                    if (uiConfig.inputCornerRadius > 0) {
                        defaultDrawable?.cornerRadius = uiConfig.inputCornerRadius
                        selectedDrawable?.cornerRadius = uiConfig.inputCornerRadius
                    }
                    //下边框常态颜色
                    if (uiConfig.inputBorderNormalColor != 0 && defaultDrawable != null) {
                        // The border uses the configured width when positive, otherwise 1 dp
                        // converted with DensityUtil.dip2px; it is drawn only when a normal border
                        // colour is set.
                        if (uiConfig.inputBorderWidth > 0) {
                            defaultDrawable.setStroke(
                                uiConfig.inputBorderWidth,
                                uiConfig.inputBorderNormalColor
                            )
                        } else {
                            defaultDrawable.setStroke(
                                DensityUtil.dip2px(context, 1),
                                uiConfig.inputBorderNormalColor
                            )
                        }
                    }
                    //高亮下边框颜色
                    if (uiConfig.inputBorderHighlightedColor != 0 && selectedDrawable != null) {
                        // The highlighted border follows the same width rule on the selected
                        // background, so a width of 3 gives a 3 px border and 0 gives 1 dp.
                        if (uiConfig.inputBorderWidth > 0) {
                            selectedDrawable.setStroke(
                                uiConfig.inputBorderWidth,
                                uiConfig.inputBorderHighlightedColor
                            )
                        } else {
                            selectedDrawable.setStroke(
                                DensityUtil.dip2px(context, 1),
                                uiConfig.inputBorderHighlightedColor
                            )
                        }
                    }
                }
            }
        }
        // With a null verifyCodeEditText the drawables are prepared but never used; otherwise both
        // backgrounds and the colour are handed over, even when no config existed.
        verifyCodeEditText?.updateBackgroundStyle(
            defaultDrawable,
            selectedDrawable,
            inputTextColor
        )
    }

    /**
     * 是否需要求支持邮箱登录，国内版本不需要显示邮箱登录
     * @return true 支持
     */
    val isAllowEmailLogin: Boolean
        get() {
            // With no current login type or no config, email login counts as allowed, so the
            // default is permissive.
            val loginType = IHAccountUIComponent.getInstance().currentLoginType
            if (loginType != null) {
                val config = loginType.config
                if (config != null) {
                    // OnlyOverseas always allows email login; any support type other than the two
                    // handled here disallows it.
                    when (config.loginSupportType) {
                        IHAccountLoginSupportType.OnlyOverseas -> return true
                        // For MainlandAndOverseas, email login is allowed only when the app
                        // channel equals one of the two listed channel names exactly, case
                        // included.
                        IHAccountLoginSupportType.MainlandAndOverseas -> return "google" == IHCoreConfig.getAppChannel() || "hwglobal" == IHCoreConfig.getAppChannel()
                        else -> return false
                    }
                }
            }
            // Reached only when the login type or its config is null.
            return true
        }
}
