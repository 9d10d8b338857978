/*
 * Holds the styling options for the login screens, their input fields and their confirmation
 * dialogs as a mutable set of public fields, filled in through the nested Builder. The Builder
 * creates one config object up front. Each setter writes one or more of its fields and returns the
 * same Builder so calls can be chained, and build() hands back that very object. Fields that no
 * setter touched keep their initial values: 0 or 0f for numbers, false for the underline flag, and
 * null for every typeface and for the dialog background color. Nothing here checks, converts or
 * resolves a value; each is stored exactly as passed.
 */
package com.zenritec.sdk.module.account.bean

import android.graphics.Typeface

/**
 * Every field is a public var, so code holding an instance can read or overwrite any option
 * directly without going through Builder. An instance made with the no-argument constructor equals
 * a Builder result whose setters were never called.
 */
class IHLoginUIConfig {

    /**
     * Written by setTypeface and null until then. The more specific typeface fields below, such as
     * titleTypeface and inputTypeface, are separate fields, and setting this one writes none of
     * them.
     */
    var typeface: Typeface? = null

    /**
     * The image and color fields are plain Int values that start at 0. Since a caller can also
     * pass 0, a reader of this config cannot tell an explicit 0 from a setter that was never
     * called.
     */
    var backgroundImage: Int = 0

    /**
     * Like the other color fields, this is stored unchanged from setBackgroundColor, and no format
     * or range is enforced here.
     */
    var backgroundColor: Int = 0

    /**
     * This is a Float, unlike the Int sizes, so it can hold fractional values.
     * setBackgroundViewCornerRadius is Builder's writer for it.
     */
    var backgroundViewCornerRadius: Float = 0f

    var closeButtonImage: Int = 0

    /**
     * closeButtonWidth and closeButtonHeight are written together by setCloseButtonSize, so
     * through Builder neither can be set without also setting the other.
     */
    var closeButtonWidth: Int = 0

    var closeButtonHeight: Int = 0

    var backButtonImage: Int = 0

    /**
     * backButtonWidth and backButtonHeight are paired the same way and are written together by
     * setbackButtonSize.
     */
    var backButtonWidth: Int = 0

    var backButtonHeight: Int = 0

    var titleTextColor: Int = 0

    var titleTypeface: Typeface? = null

    var titleLabelHeight: Int = 0

    var titleLabelMarginVertical: Int = 0

    /**
     * The normal and disabled submit images are set in one call by setSubmitButtonImage, normal
     * first.
     */
    var submitButtonNormalImage: Int = 0

    var submitButtonDisabledImage: Int = 0

    /**
     * The unchecked and checked images are set together by setPrivacyCheckImage, unchecked first.
     */
    var privacyUncheckedImage: Int = 0

    var privacyCheckedImage: Int = 0

    /**
     * privacyTextNormalColor and privacyTextHighlightedColor are set together by
     * setPrivacyTextColor. The typeface between them and the underline flag each have their own
     * setter.
     */
    var privacyTextNormalColor: Int = 0

    var privacyTypeface: Typeface? = null

    var privacyTextHighlightedColor: Int = 0

    /**
     * This is the only Boolean option. It stays false unless setPrivacyTextUnderLine(true) is
     * called.
     */
    var privacyTextHighlightedUseUnderLine: Boolean = false

    var changeRegionTextColor: Int = 0

    var changeRegionImage: Int = 0

    /**
     * One title color is shared by all the third-party confirm buttons; each platform below gets
     * only its own background image field.
     */
    var thirdConfirmButtonTitleColor: Int = 0

    var thirdWechatConfirmButtonImage: Int = 0

    var thirdQQConfirmButtonImage: Int = 0

    var thirdOPPPConfirmButtonImage: Int = 0

    var thirdHuaWeiConfirmButtonImage: Int = 0

    var thirdVIVOConfirmButtonImage: Int = 0

    /**
     * This image is separate from the QR refresh title colors further down, which
     * setThirdQRCodeRefreshButtonTitleColor writes.
     */
    var thirdQRCodeRefreshButtonImage: Int = 0

    var createEmailAccountButtonTitleColor: Int = 0

    var createEmailAccountButtonImage: Int = 0

    /**
     * The createEmailAccountOrLogin fields are written by setEmailLoginOrSignButton,
     * setEmailLoginOrSignButtonMarginToTitle, setEmailLoginOrSignButtonHeight and
     * setCreateEmailAccountOrLoginButtonTypeface. To trace where a value comes from, search by
     * field name rather than by setter name.
     */
    var createEmailAccountOrLoginButtonTitleColor: Int = 0

    var createEmailAccountOrLoginButtonTitleHighlightColor: Int = 0

    var createEmailAccountOrLoginButtonTypeface: Typeface? = null

    var createEmailAccountOrLoginButtonTitleTopMarginToTitle: Int = 0

    var createEmailAccountOrLoginButtonHeight: Int = 0

    /**
     * Both title colors and both images of the email confirm button are written in one call by
     * setEmailConfirmButtonStyle. The typeface, height, width and top margin each have their own
     * setter.
     */
    var emailConfirmButtonTitleColor: Int = 0

    var emailConfirmButtonTitleDisableColor: Int = 0

    var emailConfirmButtonTypeface: Typeface? = null

    var emailConfirmButtonNormalImage: Int = 0

    var emailConfirmButtonDisabledImage: Int = 0

    var emailConfirmButtonHeight: Int = 0

    var emailConfirmButtonWidth: Int = 0

    var emailConfirmButtonTopMarginToPwdField: Int = 0

    /**
     * The normal and disabled colors are written together by setResendCodeButtonTitleColor, normal
     * first.
     */
    var resendCodeButtonTitleNormalColor: Int = 0

    var resendCodeButtonTitleDisabledColor: Int = 0

    /**
     * The normal and disabled colors are written together by setVoiceCodeButtonTitleColor, normal
     * first.
     */
    var voiceCodeButtonTitleNormalColor: Int = 0

    var voiceCodeButtonTitleDisabledColor: Int = 0

    var codeSendToMobileTextColor: Int = 0

    /**
     * The normal and disabled title colors are written together by
     * setThirdQRCodeRefreshButtonTitleColor.
     */
    var thirdQRCodeRefreshButtonTitleNormalColor: Int = 0

    var thirdQRCodeRefreshButtonTitleDisabledColor: Int = 0

    var thirdOtherMethodsButtonTitleColor: Int = 0

    var forgetPasswordButtonTitleColor: Int = 0

    var forgetPasswordButtonTypeface: Typeface? = null

    /**
     * inputTextColor, inputBackgroundColor and inputPlaceholderColor are filled in one call by
     * setInputTextColors, in that argument order.
     */
    var inputTextColor: Int = 0

    var inputBackgroundColor: Int = 0

    var inputPlaceholderColor: Int = 0

    var inputTypeface: Typeface? = null

    /**
     * inputCornerRadius, inputBorderWidth and both border colors are all written by
     * setInputBorderStyle. Its argument order (radius, normal color, highlighted color, width)
     * differs from the order of these fields.
     */
    var inputCornerRadius: Float = 0f

    var inputBorderWidth: Int = 0

    var inputBorderNormalColor: Int = 0

    var inputBorderHighlightedColor: Int = 0

    var inputClearImage: Int = 0

    /**
     * This pair is set by setInputSecureImages: the first argument goes here and the second goes
     * to inputSecureImage.
     */
    var inputUnsecureImage: Int = 0

    var inputSecureImage: Int = 0

    /**
     * The height and the two paddings below each have a single-field setter.
     */
    var inputHeight: Int = 0

    var inputRightImageRightPadding: Int = 0

    var inputPlaceholderLeftPadding: Int = 0

    /**
     * All confirmAlert fields are written by Builder setters named setDialog..., not
     * confirmAlert....
     */
    var confirmAlertBackgroundViewCornerRadius: Float = 0f

    /**
     * This is the only nullable Int. It stays null until setDialogBackgroundStyle is called, so
     * unlike the other colors an unset value can be told apart from a color of 0. Builder writes
     * it only from a non-null Int, so Builder cannot reset it to null.
     */
    var confirmAlertBackgroundColor: Int? = null

    var confirmAlertTitleTextColor: Int = 0

    var confirmAlertTitleTypeface: Typeface? = null

    var confirmAlertSubTitleTextColor: Int = 0

    var confirmAlertSubTitleTypeface: Typeface? = null

    /**
     * The OK button image and title color are set together by setDialogOKButtonStyle, image first.
     */
    var confirmAlertOKButtonImage: Int = 0

    var confirmAlertOKButtonTitleColor: Int = 0

    var confirmAlertOKButtonTypeface: Typeface? = null

    var confirmAlertCancelButtonTitleColor: Int = 0

    var confirmAlertCancelButtonTypeface: Typeface? = null

    /**
     * This field and the typeface below are written by setEmailCodeReceiveTipTextColor and
     * setEmailCodeReceiveTipTypeface.
     */
    var emailCodeReceiveTipTextColor: Int = 0

    var emailCodeReceiveTipTypeface: Typeface? = null

    /**
     * Both resendVerifyEmail title colors are written by setEmailCompleteVerifyTipColor, in the
     * same call that writes emailVerifyTipLabelColor.
     */
    var resendVerifyEmailButtonTitleNormalColor: Int = 0

    var resendVerifyEmailButtonTitleDisabledColor: Int = 0

    var resendVerifyEmailTypeface: Typeface? = null

    /**
     * This is the first argument of setEmailCompleteVerifyTipColor, not of a setter of its own.
     */
    var emailVerifyTipLabelColor: Int = 0

    var emailVerifyTipTypeface: Typeface? = null

    /**
     * The Builder collects options by mutating one IHLoginUIConfig. For example,
     * Builder().setBackgroundColor(c).setCloseButtonSize(40, 40).build() yields backgroundColor c,
     * both close sizes 40, and every other field at its initial value.
     */
    class Builder {

        /**
         * This object is created once per Builder and never replaced, so every setter and every
         * build() call on the same Builder act on it.
         */
        private var config: IHLoginUIConfig = IHLoginUIConfig()

        /**
         * 总体风格字体类型
         *
         * @param typeface 要使用的字体类型
         * @return 当前对象
         */
        fun setTypeface(typeface: Typeface): Builder {
            // Typeface parameters here and in the other typeface setters are non-null, so Builder
            // can set a typeface but never clear one back to null.
            config.typeface = typeface
            return this
        }

        /**
         * 背景图
         *
         * @param imageIdRes 背景图的资源 ID
         * @return 当前对象
         */
        fun setBackgroundImage(imageIdRes: Int): Builder {
            // The Int is stored as-is; nothing in this class checks that it names an existing
            // resource.
            config.backgroundImage = imageIdRes
            return this
        }

        /**
         * 背景色
         *
         * @param color 背景色
         * @return 当前对象
         */
        fun setBackgroundColor(color: Int): Builder {
            // Each call simply overwrites the field, so if this is called twice only the last
            // color remains.
            config.backgroundColor = color
            return this
        }

        /**
         * 背景的圆角尺寸
         *
         * @param radiusSize 背景圆角尺寸
         * @return 当前对象
         */
        fun setBackgroundViewCornerRadius(radiusSize: Float): Builder {
            // Zero or negative radii are accepted unchanged; no range check is made.
            config.backgroundViewCornerRadius = radiusSize
            return this
        }

        /**
         * 关闭按钮图片
         *
         * @param imageIdRes 关闭按钮图片的资源 ID
         * @return 当前对象
         */
        fun setCloseButtonImage(imageIdRes: Int): Builder {
            config.closeButtonImage = imageIdRes
            return this
        }

        /**
         * 关闭按钮的尺寸
         *
         * @param widthSize 按钮宽度
         * @param heightSize 按钮高度
         * @return 当前对象
         */
        fun setCloseButtonSize(widthSize: Int, heightSize: Int): Builder {
            // Both dimensions are overwritten on every call, so changing only the height means
            // passing the current width again.
            config.closeButtonWidth = widthSize
            config.closeButtonHeight = heightSize
            return this
        }

        /**
         * 返回按钮图片
         *
         * @param imageIdRes 返回按钮图片的资源 ID
         * @return 当前对象
         */
        fun setBackButtonImage(imageIdRes: Int): Builder {
            config.backButtonImage = imageIdRes
            return this
        }

        /**
         * 返回按钮尺寸
         *
         * @param width 按钮宽度
         * @param height 按钮高度
         * @return 当前对象
         */
        fun setbackButtonSize(width: Int, height: Int): Builder {
            // setbackButtonSize(30, 20) gives width 30 and height 20. Swapped arguments still
            // compile, because both are Int, and simply swap the sizes.
            config.backButtonWidth = width
            config.backButtonHeight = height
            return this
        }

        /**
         * 标题字体颜色
         *
         * @param color 标题字体颜色
         * @return 当前对象
         */
        fun setTitleTextColor(color: Int): Builder {
            config.titleTextColor = color
            return this
        }

        /**
         * 标题栏高度
         *
         * @param titleLabelHeight 标题栏高度
         * @return 当前对象
         */
        fun setTitleLabelHeight(titleLabelHeight: Int): Builder {
            // Stored unchanged and independent of titleLabelMarginVertical, which has its own
            // setter.
            config.titleLabelHeight = titleLabelHeight
            return this
        }

        /**
         * 标题字体类型
         *
         * @param titleTypeface 标题字体类型
         * @return 当前对象
         */
        fun setTitleTypeface(titleTypeface: Typeface): Builder {
            // This does not touch the general typeface field.
            config.titleTypeface = titleTypeface
            return this
        }

        /**
         * 标题栏上下间距
         *
         * @param titleLabelMarginVertical 标题栏上下间距
         * @return 当前对象
         */
        fun setTitleLabelMarginVertical(titleLabelMarginVertical: Int): Builder {
            // A single Int is stored; the same value is meant for both the top and the bottom.
            config.titleLabelMarginVertical = titleLabelMarginVertical
            return this
        }

        /**
         * 登录按钮的背景图
         *
         * @param normalImageIdRes 可用的登录按钮背景图
         * @param disabledImageIdRes 不可用的登录按钮背景图
         * @return 当前对象
         */
        fun setSubmitButtonImage(normalImageIdRes: Int, disabledImageIdRes: Int): Builder {
            // Both images must be supplied in one call. Passing 0 for the disabled image stores 0,
            // which looks the same as never setting it.
            config.submitButtonNormalImage = normalImageIdRes
            config.submitButtonDisabledImage = disabledImageIdRes
            return this
        }

        /**
         * 勾选框选中和未选中的背景图
         *
         * @param uncheckedImageId 未选中的勾选框背景图
         * @param checkedImageId 已选中的勾选框背景图
         * @return 当前对象
         */
        fun setPrivacyCheckImage(uncheckedImageId: Int, checkedImageId: Int): Builder {
            // The argument order is unchecked state first and checked second. Both are Int, so a
            // swapped call compiles.
            config.privacyUncheckedImage = uncheckedImageId
            config.privacyCheckedImage = checkedImageId
            return this
        }

        /**
         * 隐私协议在普通状态和高亮状态下的文本颜色
         *
         * @param normalColor 普通状态的协议文字颜色
         * @param highlightedColor 高亮状态的协议文字颜色
         * @return 当前对象
         */
        fun setPrivacyTextColor(normalColor: Int, highlightedColor: Int): Builder {
            // The normal color comes first and the highlighted color second.
            config.privacyTextNormalColor = normalColor
            config.privacyTextHighlightedColor = highlightedColor
            return this
        }

        /**
         * 隐私协议文本字体
         *
         * @param privacyTypeface 隐私协议文本字体
         * @return 当前对象
         */
        fun setPrivacyTypeface(privacyTypeface: Typeface): Builder {
            // This is independent of the privacy colors and of the underline flag.
            config.privacyTypeface = privacyTypeface
            return this
        }

        /**
         * 隐私协议是否显示下划线
         *
         * @param showUnderLine true: 显示 / false: 不显示
         * @return 当前对象
         */
        fun setPrivacyTextUnderLine(showUnderLine: Boolean): Builder {
            // Passing false restores the initial value, so a later false call fully undoes an
            // earlier true.
            config.privacyTextHighlightedUseUnderLine = showUnderLine
            return this
        }

        /**
         * 切换地区的文字颜色和图片
         *
         * @param textColorId 切换地区的文字颜色
         * @param regionImageId 切换地区的图片
         * @return 当前对象
         */
        fun setChangeRegionUI(textColorId: Int, regionImageId: Int): Builder {
            // The parameter named textColorId is stored into changeRegionTextColor, and
            // regionImageId into changeRegionImage.
            config.changeRegionTextColor = textColorId
            config.changeRegionImage = regionImageId
            return this
        }

        /**
         * 第三方登录确认按钮的标题字体颜色
         *
         * @param textColor 确认按钮的标题字体颜色
         * @return 当前对象
         */
        fun setThirdConfirmButtonTitleColor(textColor: Int): Builder {
            // This one color field is shared by all the third-party confirm buttons; the
            // per-platform setters below touch only images.
            config.thirdConfirmButtonTitleColor = textColor
            return this
        }

        /**
         * 第三方登录按钮背景图片（微信）
         *
         * @param confirmButtonImageIdRes 第三方登录按钮的背景图资源 ID
         * @return 当前对象
         */
        fun setThirdWechatConfirmButtonImage(confirmButtonImageIdRes: Int): Builder {
            // Each per-platform setter writes exactly one image field and leaves the other
            // platforms' images untouched.
            config.thirdWechatConfirmButtonImage = confirmButtonImageIdRes
            return this
        }

        /**
         * 第三方登录按钮背景图片（QQ）
         *
         * @param confirmButtonImageIdRes 第三方登录按钮的背景图资源 ID
         * @return 当前对象
         */
        fun setThirdQQConfirmButtonImage(confirmButtonImageIdRes: Int): Builder {
            config.thirdQQConfirmButtonImage = confirmButtonImageIdRes
            return this
        }

        /**
         * 第三方登录按钮背景图片（OPPO）
         *
         * @param confirmButtonImageIdRes 第三方登录按钮的背景图资源 ID
         * @return 当前对象
         */
        fun setThirdOPPPConfirmButtonImage(confirmButtonImageIdRes: Int): Builder {
            // Writes thirdOPPPConfirmButtonImage, the field with the matching name.
            config.thirdOPPPConfirmButtonImage = confirmButtonImageIdRes
            return this
        }

        /**
         * 第三方登录按钮背景图片（华为）
         *
         * @param confirmButtonImageIdRes 第三方登录按钮的背景图资源 ID
         * @return 当前对象
         */
        fun setThirdHuaWeiConfirmButtonImage(confirmButtonImageIdRes: Int): Builder {
            config.thirdHuaWeiConfirmButtonImage = confirmButtonImageIdRes
            return this
        }

        /**
         * 第三方登录按钮背景图片（vivo）
         *
         * @param confirmButtonImageIdRes 第三方登录按钮的背景图资源 ID
         * @return 当前对象
         */
        fun setThirdVIVOConfirmButtonImage(confirmButtonImageIdRes: Int): Builder {
            config.thirdVIVOConfirmButtonImage = confirmButtonImageIdRes
            return this
        }

        /**
         * 第三方二维码刷新按钮的背景图片
         *
         * @param imageIdRes 二维码刷新按钮的背景图资源 ID
         * @return 当前对象
         */
        fun setThirdQRCodeRefreshButtonImage(imageIdRes: Int): Builder {
            // Only the image is written here; the QR refresh title colors need
            // setThirdQRCodeRefreshButtonTitleColor.
            config.thirdQRCodeRefreshButtonImage = imageIdRes
            return this
        }

        /**
         * 创建邮箱账号按钮的标题颜色和背景图
         *
         * @param textColor 创建邮箱账号按钮标题颜色
         * @param imageIdRes 创建邮箱账号按钮背景图资源 ID
         * @return 当前对象
         */
        fun setCreateEmailAccountButtonUI(textColor: Int, imageIdRes: Int): Builder {
            // The text color comes first and the image second; both land in
            // createEmailAccountButton fields.
            config.createEmailAccountButtonTitleColor = textColor
            config.createEmailAccountButtonImage = imageIdRes
            return this
        }

        /**
         * 邮箱登录 / 注册切换按钮的标题颜色和高亮颜色
         *
         * @param textColor 登录 / 注册切换按钮标题颜色
         * @param lightColor 登录 / 注册切换按钮标题高亮颜色
         * @return 当前对象
         */
        fun setEmailLoginOrSignButton(textColor: Int, lightColor: Int): Builder {
            // This writes the createEmailAccountOrLogin title colors, not any emailLogin field.
            // textColor becomes the normal title color and lightColor the highlight color.
            config.createEmailAccountOrLoginButtonTitleColor = textColor
            config.createEmailAccountOrLoginButtonTitleHighlightColor = lightColor
            return this
        }

        /**
         * 登录 / 注册切换按钮字体
         *
         * @param createEmailAccountOrLoginButtonTypeface 登录 / 注册切换按钮字体
         * @return 当前对象
         */
        fun setCreateEmailAccountOrLoginButtonTypeface(createEmailAccountOrLoginButtonTypeface: Typeface): Builder {
            // This is the only Builder writer for the switch button's typeface.
            config.createEmailAccountOrLoginButtonTypeface = createEmailAccountOrLoginButtonTypeface
            return this
        }

        /**
         * 登录 / 注册切换按钮距离标题的距离
         *
         * @param marginTop 登录 / 注册切换按钮距离标题的距离
         * @return 当前对象
         */
        fun setEmailLoginOrSignButtonMarginToTitle(marginTop: Int): Builder {
            // Stored in createEmailAccountOrLoginButtonTitleTopMarginToTitle.
            config.createEmailAccountOrLoginButtonTitleTopMarginToTitle = marginTop
            return this
        }

        /**
         * 登录 / 注册切换按钮高度
         *
         * @param height 登录 / 注册切换按钮高度
         * @return 当前对象
         */
        fun setEmailLoginOrSignButtonHeight(height: Int): Builder {
            // Stored in createEmailAccountOrLoginButtonHeight.
            config.createEmailAccountOrLoginButtonHeight = height
            return this
        }

        /**
         * 注册/登录按钮的字体颜色
         * 注册/登录按钮的背景图片
         *
         * @param titleColor 注册 / 登录按钮可用状态字体颜色
         * @param titleDisableColor 注册 / 登录按钮不可用状态字体颜色
         * @param normalImageIdRes 注册 / 登录按钮可用状态背景图
         * @param disabledImageIdRes 注册 / 登录按钮不可用状态背景图
         * @return 当前对象
         */
        fun setEmailConfirmButtonStyle(titleColor: Int, titleDisableColor: Int, normalImageIdRes: Int, disabledImageIdRes: Int): Builder {
            // The four Int arguments go in the order title color, disabled title color, normal
            // image, disabled image. Colors and images share the Int type, so a misordered call is
            // not caught by the compiler.
            config.emailConfirmButtonTitleColor = titleColor
            config.emailConfirmButtonTitleDisableColor = titleDisableColor
            config.emailConfirmButtonNormalImage = normalImageIdRes
            config.emailConfirmButtonDisabledImage = disabledImageIdRes
            return this
        }

        /**
         * 注册/登录按钮的字体
         *
         * @param emailConfirmButtonTypeface 注册 / 登录按钮字体
         * @return 当前对象
         */
        fun setEmailConfirmButtonTypeface(emailConfirmButtonTypeface: Typeface): Builder {
            // This leaves the colors and images from setEmailConfirmButtonStyle unchanged.
            config.emailConfirmButtonTypeface = emailConfirmButtonTypeface
            return this
        }

        /**
         * 注册/登录按钮的高度
         *
         * @param emailConfirmButtonHeight 注册 / 登录按钮高度
         * @return 当前对象
         */
        fun setEmailConfirmButtonHeight(emailConfirmButtonHeight: Int): Builder {
            // Height and width have separate setters, so setting one leaves the other at its
            // current value.
            config.emailConfirmButtonHeight = emailConfirmButtonHeight
            return this
        }

        /**
         * 注册/登录按钮的宽度
         *
         * @param emailConfirmButtonWidth 注册 / 登录按钮宽度
         * @return 当前对象
         */
        fun setEmailConfirmButtonWidth(emailConfirmButtonWidth: Int): Builder {
            config.emailConfirmButtonWidth = emailConfirmButtonWidth
            return this
        }

        /**
         * 注册/登录按钮距离密码框的距离
         *
         * @param emailConfirmButtonTopMarginToPwdField 注册 / 登录按钮距离密码框的距离
         * @return 当前对象
         */
        fun setEmailConfirmButtonTopMarginToPwdField(emailConfirmButtonTopMarginToPwdField: Int): Builder {
            // Stored unchanged as a single Int.
            config.emailConfirmButtonTopMarginToPwdField = emailConfirmButtonTopMarginToPwdField
            return this
        }

        /**
         * “重新发送验证邮件”"验证邮箱"的字体颜色
         * 验证码已发送至****邮箱提示的字体颜色
         *
         * @param textColor "验证码已发送至****邮箱“提示的字体颜色
         * @param enableTextColor 激活状态下的 “重新发送验证邮件” “验证邮箱” 的字体颜色
         * @param unableTextColor 不可用状态下的 “重新发送验证邮件” “验证邮箱” 的字体颜色
         * @return 当前对象
         */
        fun setEmailCompleteVerifyTipColor(textColor: Int, enableTextColor: Int, unableTextColor: Int): Builder {
            // For a call (a, b, c): emailVerifyTipLabelColor = a,
            // resendVerifyEmailButtonTitleNormalColor = b, and
            // resendVerifyEmailButtonTitleDisabledColor = c.
            config.emailVerifyTipLabelColor = textColor
            config.resendVerifyEmailButtonTitleNormalColor = enableTextColor
            config.resendVerifyEmailButtonTitleDisabledColor = unableTextColor
            return this
        }

        /**
         * 重发验证邮件按钮的字体
         *
         * @param resendVerifyEmailTypeface 重发验证邮件 / 验证邮件的字体
         * @return 当前对象
         */
        fun setResendVerifyEmailTypeface(resendVerifyEmailTypeface: Typeface): Builder {
            // Only the typeface is written here; the resend colors come from
            // setEmailCompleteVerifyTipColor.
            config.resendVerifyEmailTypeface = resendVerifyEmailTypeface
            return this
        }

        /**
         * 验证码已发送到邮箱提示的字体
         *
         * @param emailVerifyTipTypeface 验证码已发送到邮箱提示的字体
         * @return 当前对象
         */
        fun setEmailVerifyTipTypeface(emailVerifyTipTypeface: Typeface): Builder {
            // This pairs with emailVerifyTipLabelColor, which is written by
            // setEmailCompleteVerifyTipColor.
            config.emailVerifyTipTypeface = emailVerifyTipTypeface
            return this
        }

        /**
         * 重新获取验证码按钮可用状态和不可用状态时的字体颜色
         *
         * @param normalTextColor “重新获取验证码” 可用状态时的字体颜色
         * @param disabledTextColor “重新获取验证码” 不可用状态时的字体颜色
         * @return 当前对象
         */
        fun setResendCodeButtonTitleColor(normalTextColor: Int, disabledTextColor: Int): Builder {
            // The normal color comes first and the disabled color second.
            config.resendCodeButtonTitleNormalColor = normalTextColor
            config.resendCodeButtonTitleDisabledColor = disabledTextColor
            return this
        }

        /**
         * 语音验证码按钮可用状态和不可用状态时的字体颜色
         *
         * @param normalTextColor "语音验证码" 可用状态时的字体颜色
         * @param disabledTextColor "语音验证码" 不可用状态时的字体颜色
         * @return 当前对象
         */
        fun setVoiceCodeButtonTitleColor(normalTextColor: Int, disabledTextColor: Int): Builder {
            // Same order as setResendCodeButtonTitleColor: normal, then disabled.
            config.voiceCodeButtonTitleNormalColor = normalTextColor
            config.voiceCodeButtonTitleDisabledColor = disabledTextColor
            return this
        }

        /**
         * 验证码已发送到手机的字体颜色
         *
         * @param textColor 验证码已发送到手机提示的字体颜色
         * @return 当前对象
         */
        fun setCodeSendToMobileTextColor(textColor: Int): Builder {
            // This is a single color and has no disabled variant.
            config.codeSendToMobileTextColor = textColor
            return this
        }

        /**
         * 第三方二维码刷新按钮可用状态和不可用状态时的字体颜色
         *
         * @param normalTextColor 第三方二维码刷新按钮可用状态时的字体颜色
         * @param disabledTextColor 第三方二维码刷新按钮不可用状态时的字体颜色
         * @return 当前对象
         */
        fun setThirdQRCodeRefreshButtonTitleColor(normalTextColor: Int, disabledTextColor: Int): Builder {
            // The normal color comes first and the disabled color second; the button image is set
            // elsewhere.
            config.thirdQRCodeRefreshButtonTitleNormalColor = normalTextColor
            config.thirdQRCodeRefreshButtonTitleDisabledColor = disabledTextColor
            return this
        }

        /**
         * 第三方其他登录方式按钮字体颜色
         *
         * @param textColor 第三方其他登录方式按钮字体颜色
         * @return 当前对象
         */
        fun setThirdOtherMethodsButtonTitleColor(textColor: Int): Builder {
            // This is a single color shared by the one other-methods button field.
            config.thirdOtherMethodsButtonTitleColor = textColor
            return this
        }

        /**
         * 忘记密码按钮字体颜色
         *
         * @param textColor 忘记密码按钮字体颜色
         * @return 当前对象
         */
        fun setForgetPasswordButtonTitleColor(textColor: Int): Builder {
            // The color and the typeface of the forget-password button have separate setters.
            config.forgetPasswordButtonTitleColor = textColor
            return this
        }

        /**
         * 忘记密码按钮字体
         *
         * @param forgetPasswordButtonTypeface 忘记密码按钮字体
         * @return 当前对象
         */
        fun setForgetPasswordButtonTypeface(forgetPasswordButtonTypeface: Typeface): Builder {
            // Stored unchanged in forgetPasswordButtonTypeface.
            config.forgetPasswordButtonTypeface = forgetPasswordButtonTypeface
            return this
        }

        /**
         * 输入框文字颜色
         * 输入框背景色
         * 输入框占位字符颜色
         *
         * @param inputTextColor 输入框文字颜色
         * @param inputBackgroundColor 输入框背景色
         * @param inputPlaceholderColor 输入框占位字符颜色
         * @return 当前对象
         */
        fun setInputTextColors(inputTextColor: Int, inputBackgroundColor: Int, inputPlaceholderColor: Int): Builder {
            // Three Int arguments in the order text, background, placeholder; any swap compiles.
            config.inputTextColor = inputTextColor
            config.inputBackgroundColor = inputBackgroundColor
            config.inputPlaceholderColor = inputPlaceholderColor
            return this
        }

        /**
         * 输入框字体
         *
         * @param inputTypeface 输入框字体
         * @return 当前对象
         */
        fun setInputTypeface(inputTypeface: Typeface): Builder {
            // This is independent of the general typeface field.
            config.inputTypeface = inputTypeface
            return this
        }

        /**
         * 输入框边框样式
         *
         * @param inputCornerRadius 输入框圆角尺寸
         * @param inputBorderNormalColor 输入框普通状态的边框颜色
         * @param inputBorderHighlightedColor 输入框高亮状态的边框颜色
         * @param inputBorderWidth 输入框边框宽度
         * @return 当前对象
         */
        fun setInputBorderStyle(inputCornerRadius: Float, inputBorderNormalColor: Int, inputBorderHighlightedColor: Int, inputBorderWidth: Int): Builder {
            // Only the radius is a Float and cannot be confused with the others; the three Int
            // arguments can be swapped without a compile error.
            config.inputCornerRadius = inputCornerRadius
            config.inputBorderNormalColor = inputBorderNormalColor
            config.inputBorderHighlightedColor = inputBorderHighlightedColor
            config.inputBorderWidth = inputBorderWidth
            return this
        }

        /**
         * 明文和密文按钮的图片
         *
         * @param inputUnsecureImage 密文按钮图片
         * @param inputSecureImage 明文按钮图片
         * @return 当前对象
         */
        fun setInputSecureImages(inputUnsecureImage: Int, inputSecureImage: Int): Builder {
            // The first argument is stored as inputUnsecureImage and the second as
            // inputSecureImage, whatever label the caller attaches to each.
            config.inputUnsecureImage = inputUnsecureImage
            config.inputSecureImage = inputSecureImage
            return this
        }

        /**
         * 清空按钮的图片
         *
         * @param inputClearImage 清空按钮图片
         * @return 当前对象
         */
        fun setInputClearImage(inputClearImage: Int): Builder {
            // Stored in inputClearImage.
            config.inputClearImage = inputClearImage
            return this
        }

        /**
         * 输入框高度
         *
         * @param inputHeight 输入框高度
         * @return 当前对象
         */
        fun setInputHeight(inputHeight: Int): Builder {
            // Stored in inputHeight.
            config.inputHeight = inputHeight
            return this
        }

        /**
         * 输入框右侧图片距离右边界距离
         *
         * @param inputRightImageRightPadding 输入框右侧图片距离右边界距离
         * @return 当前对象
         */
        fun setInputRightImageRightPadding(inputRightImageRightPadding: Int): Builder {
            // Stored in inputRightImageRightPadding.
            config.inputRightImageRightPadding = inputRightImageRightPadding
            return this
        }

        /**
         * 输入框文字左侧缩进
         *
         * @param inputPlaceholderLeftPadding 输入框文字左侧缩进
         * @return 当前对象
         */
        fun setInputPlaceholderLeftPadding(inputPlaceholderLeftPadding: Int): Builder {
            // Stored in inputPlaceholderLeftPadding.
            config.inputPlaceholderLeftPadding = inputPlaceholderLeftPadding
            return this
        }

        /**
         * 弹窗文字颜色
         *
         * @param titleColor 弹窗标题颜色
         * @param messageColor 弹窗内容颜色
         * @return 当前对象
         */
        fun setDialogTextColor(titleColor: Int, messageColor: Int): Builder {
            // titleColor goes to confirmAlertTitleTextColor and messageColor to
            // confirmAlertSubTitleTextColor.
            config.confirmAlertTitleTextColor = titleColor
            config.confirmAlertSubTitleTextColor = messageColor
            return this
        }

        /**
         * 弹窗内容字体
         *
         * @param confirmAlertSubTitleTypeface 弹窗内容字体
         * @return 当前对象
         */
        fun setDialogSubTitleTypeface(confirmAlertSubTitleTypeface: Typeface): Builder {
            // Writes the subtitle typeface, not the title typeface.
            config.confirmAlertSubTitleTypeface = confirmAlertSubTitleTypeface
            return this
        }

        /**
         * 弹窗标题字体
         *
         * @param confirmAlertTitleTypeface 弹窗标题字体
         * @return 当前对象
         */
        fun setDialogTitleTypeface(confirmAlertTitleTypeface: Typeface): Builder {
            // Writes the title typeface only.
            config.confirmAlertTitleTypeface = confirmAlertTitleTypeface
            return this
        }

        /**
         * 弹窗背景风格
         *
         * @param backgroundColor 弹窗背景色
         * @param backgroundViewCornerRadius 弹窗圆角尺寸
         * @return 当前对象
         */
        fun setDialogBackgroundStyle(backgroundColor: Int, backgroundViewCornerRadius: Float): Builder {
            // After this call the nullable confirmAlertBackgroundColor is never null again for
            // this config. The corner radius is written in the same call.
            config.confirmAlertBackgroundColor = backgroundColor
            config.confirmAlertBackgroundViewCornerRadius = backgroundViewCornerRadius
            return this
        }

        /**
         * 弹窗确认按钮风格
         *
         * @param backgroundImage 弹窗确认按钮背景图片
         * @param textColor 弹窗确认按钮文字颜色
         * @return 当前对象
         */
        fun setDialogOKButtonStyle(backgroundImage: Int, textColor: Int): Builder {
            // The image comes first and the text color second.
            config.confirmAlertOKButtonImage = backgroundImage
            config.confirmAlertOKButtonTitleColor = textColor
            return this
        }

        /**
         * 弹窗确认按钮字体设置
         *
         * @param confirmAlertOKButtonTypeface 弹窗确认按钮字体
         * @return 当前对象
         */
        fun setDialogOKButtonTypeface(confirmAlertOKButtonTypeface: Typeface): Builder {
            // Stored in confirmAlertOKButtonTypeface.
            config.confirmAlertOKButtonTypeface = confirmAlertOKButtonTypeface
            return this
        }

        /**
         * 弹窗取消按钮文字颜色设置
         *
         * @param cancelTextColor 弹窗取消按钮文字颜色
         * @return 当前对象
         */
        fun setDialogCancelTextColor(cancelTextColor: Int): Builder {
            // The cancel button has no image field; only its color and typeface are configurable.
            config.confirmAlertCancelButtonTitleColor = cancelTextColor
            return this
        }

        /**
         * 弹窗取消按钮字体设置
         *
         * @param confirmAlertCancelButtonTypeface 弹窗取消按钮字体
         * @return 当前对象
         */
        fun setDialogCancelTextTypeface(confirmAlertCancelButtonTypeface: Typeface): Builder {
            // Stored in confirmAlertCancelButtonTypeface.
            config.confirmAlertCancelButtonTypeface = confirmAlertCancelButtonTypeface
            return this
        }

        /**
         * 收不到验证码弹窗提示颜色设置
         *
         * @param tipsColor 收不到验证码弹窗提示颜色
         * @return 当前对象
         */
        fun setEmailCodeReceiveTipTextColor(tipsColor: Int): Builder {
            // Stored in emailCodeReceiveTipTextColor.
            config.emailCodeReceiveTipTextColor = tipsColor
            return this
        }

        /**
         * 收不到验证码弹窗提示字体
         *
         * @param emailCodeReceiveTipTypeface 收不到验证码弹窗提示字体
         * @return 当前对象
         */
        fun setEmailCodeReceiveTipTypeface(emailCodeReceiveTipTypeface: Typeface): Builder {
            // Stored in emailCodeReceiveTipTypeface.
            config.emailCodeReceiveTipTypeface = emailCodeReceiveTipTypeface
            return this
        }

        /**
         * Returns the Builder's own config rather than a copy. Setters called after build()
         * therefore change the returned object too, and two build() calls on one Builder return
         * the same instance.
         */
        fun build(): IHLoginUIConfig {
            return config
        }

    }

}
