/*
 * Holds the appearance settings for a web-view title bar. A Builder collects values through
 * chained setters, each of which returns the same Builder, and build() copies every field into a
 * new config through the private constructor. Unset values keep the Builder defaults: navBarAlpha
 * is 1.0, showWebProgressView is true, and everything else is the Java zero value (0, 0f, false or
 * null). The built config's fields are public and not final, so callers can still change them
 * after build().
 */
package com.zenritec.sdk.lib.webkit.ui.titlebar;

public class IHWebViewTitleBarConfig {

    /**
     * 导航栏背景图片
     */
    public int navBarBgImage;
    /**
     * 导航栏背景颜色
     */
    public String navBarBgColor;

    /**
     * 导航栏背景颜色透明度
     */
    public float navBarAlpha;

    /**
     * 导航栏高度
     */
    public int navBarHeight;

    /**
     * 是否使用WebView加载进度
     */
    public boolean showWebProgressView;

    /**
     *  WebView加载进度颜色
     */
    public String webProgressViewColor;


    /**
     * 返回按钮正常图片
     */
    public int backButtonNormalImage;
    /**
     * 返回按钮标题
     */
    public String backButtonTitle;


    /**
     * 返回按钮标题示字体大小
     */
    public float backButtonFont;

    /**
     * 返回按钮标题字体颜色
     */
    public String backButtonTitleColor;


    /**
     * 标题文字字体大小
     */
    public float navBarTitleFont;

    /**
     * 标题文字颜色
     */
    public String navBarTitleColor;

    /**
     * 关闭按钮正常图片
     */
    public int closeButtonNormalImage;

    /**
     * 关闭按钮标题
     */
    public String closeButtonTitle;

    /**
     * 关闭按钮标题字体大小
     */
    public float closeButtonFont;

    /**
     * 关闭按钮标题字体颜色
     */
    public String closeButtonTitleColor;


    /**
     * 是否隐藏标题栏
     */
    public boolean isHideTitleBar;

    /**
     * 标题栏标题内容
     */
    public String navBarTitle;

    /**
     * Copies the Builder field by field. A field added to the Builder must also be copied here, or
     * built configs keep the Java default for it. Reassigning a Builder field later does not
     * change configs that were already built, because each field here holds its own copy of the
     * primitive or String reference.
     */
    private IHWebViewTitleBarConfig(Builder builder) {
        navBarBgImage = builder.navBarBgImage;
        navBarBgColor = builder.navBarBgColor;
        navBarAlpha = builder.navBarAlpha;
        navBarHeight = builder.navBarHeight;
        showWebProgressView = builder.showWebProgressView;
        webProgressViewColor = builder.webProgressViewColor;
        backButtonNormalImage = builder.backButtonNormalImage;
        backButtonTitle = builder.backButtonTitle;
        backButtonFont =builder.backButtonFont;
        backButtonTitleColor = builder.backButtonTitleColor;
        navBarTitleFont = builder.navBarTitleFont;
        navBarTitleColor = builder.navBarTitleColor;
        closeButtonNormalImage = builder.closeButtonNormalImage;
        closeButtonTitle = builder.closeButtonTitle;
        closeButtonFont = builder.closeButtonFont;
        closeButtonTitleColor = builder.closeButtonTitleColor;
        isHideTitleBar = builder.isHideTitleBar;
        navBarTitle = builder.navBarTitle;
    }

    /**
     * None of the setters validate their input; each one stores the argument and returns this so
     * calls can be chained. A single Builder can call build() more than once, and each call gives
     * a separate config that reflects the values at that moment.
     */
    public static class Builder {

        /**
         * 导航栏背景图片
         */
        private int navBarBgImage;
        /**
         * 导航栏背景颜色
         */
        private String navBarBgColor;

        /**
         * 导航栏背景颜色透明度
         */
        private float navBarAlpha = 1.0f;

        /**
         * 导航栏高度
         */
        private int navBarHeight;

        /**
         * 是否使用WebView加载进度
         */
        private boolean showWebProgressView = true;

        /**
         *  WebView加载进度颜色
         */
        private String webProgressViewColor;


        /**
         * 返回按钮正常图片
         */
        private int  backButtonNormalImage;
        /**
         * 返回按钮标题
         */
        private String backButtonTitle;


        /**
         * 返回按钮标题示字体大小
         */
        private float backButtonFont;

        /**
         * 返回按钮标题字体颜色
         */
        private   String backButtonTitleColor;


        /**
         * 标题文字字体大小
         */
        private float navBarTitleFont;

        /**
         * 标题文字颜色
         */
        private   String navBarTitleColor;

        /**
         * 关闭按钮正常图片
         */
        private int closeButtonNormalImage;

        /**
         * 关闭按钮标题
         */
        private String closeButtonTitle;

        /**
         * 关闭按钮标题字体大小
         */
        private float closeButtonFont;

        /**
         * 关闭按钮标题字体颜色
         */
        private  String closeButtonTitleColor;


        /**
         * 是否隐藏标题栏
         */
        private boolean isHideTitleBar;

        /**
         * 标题栏标题内容
         */
        private String navBarTitle;

        /**
         * Starts from the field defaults above, so no setter has to be called before build().
         */
        public Builder() {
        }


        public Builder hideTitleBar(boolean hideTitleBar) {
              // The setter name drops the "is" prefix, but it writes isHideTitleBar; the default
              // is false, so the bar shows unless this is called with true.
              isHideTitleBar = hideTitleBar;
            return this;
        }

        public Builder navBarBgImage(int navBarBgImage) {
            // Stored as given; 0 remains the value when this is never called.
            this.navBarBgImage = navBarBgImage;
            return this;
        }


        public Builder navBarBgColor(String navBarBgColor) {
            // The colour string is kept as text and not parsed here, so a malformed value passes
            // through to the config unchanged.
            this.navBarBgColor = navBarBgColor;
            return this;
        }

        /**
         *
         * @param navBarAlpha (0-1)
         * @return
         */
        public Builder navBarAlpha(float navBarAlpha) {
            // There is no clamping, so a value outside 0-1 is stored as it is; if this setter is
            // never called, the config gets 1.0 (opaque).
            this.navBarAlpha = navBarAlpha;
            return this;
        }

        /**
         * 导航栏高度
         * @return
         */
        public Builder navBarHeight(int navBarHeight) {
            // If never set, the config carries 0.
            this.navBarHeight = navBarHeight;
            return this;
        }

        /**
         * 是否使用WebView加载进度
         * @param use
         * @return
         */
        public Builder showWebProgressView(boolean use) {
            // The default is true, so calling this with false is the only way to turn the progress
            // view off.
            this.showWebProgressView = use;
            return this;
        }


        /**
         * WebView加载进度颜色
         * @param webProgressViewColor
         * @return
         */
        public Builder webProgressViewColor(String webProgressViewColor) {
            // Stays null unless set.
            this.webProgressViewColor = webProgressViewColor;
            return this;
        }


        /**
         * 返回按钮正常图片
         * @param backButtonNormalImage
         * @return
         */
        public Builder backButtonNormalImage(int backButtonNormalImage) {
            // Stays 0 unless set.
            this.backButtonNormalImage = backButtonNormalImage;
            return this;
        }


        /**
         * 返回按钮标题
         * @param backButtonTitle
         * @return
         */
        public Builder backButtonTitle(String backButtonTitle) {
            // Stays null unless set; an empty string is stored as given.
            this.backButtonTitle = backButtonTitle;
            return this;
        }


        /**
         * 返回按钮标题示字体大小
         * @param backButtonFont
         * @return
         */
        public Builder backButtonFont(float backButtonFont) {
            // Stays 0f unless set.
            this.backButtonFont = backButtonFont;
            return this;
        }

        /**
         * 返回按钮标题字体颜色
         * @param backButtonTitleColor 16进制颜色
         * @return
         */
        public Builder backButtonTitleColor(String backButtonTitleColor) {
            // Stored as the raw string without format checks.
            this.backButtonTitleColor = backButtonTitleColor;
            return this;
        }


        /**
         * 标题文字字体大小
         * @param navBarTitleFont
         * @return
         */
        public Builder navBarTitleFont(float navBarTitleFont) {
            // Stays 0f unless set.
            this.navBarTitleFont = navBarTitleFont;
            return this;
        }


        /**
         * 标题文字内容
         * @param navBarTitle
         * @return
         */
        public Builder navBarTitle(String navBarTitle) {
            // Stays null unless set.
            this.navBarTitle = navBarTitle;
            return this;
        }

        /**
         * 标题文字颜色
         * @param navBarTitleColor
         * @return
         */
        public Builder navBarTitleColor(String navBarTitleColor) {
            // Stored as the raw string without format checks.
            this.navBarTitleColor = navBarTitleColor;
            return this;
        }

        /**
         * 关闭按钮正常图片
         * @param closeButtonNormalImage
         * @return
         */
        public Builder closeButtonNormalImage(int closeButtonNormalImage) {
            // Stays 0 unless set.
            this.closeButtonNormalImage = closeButtonNormalImage;
            return this;
        }

        /**
         * 关闭按钮标题
         * @param closeButtonTitle
         * @return
         */
        public Builder closeButtonTitle(String closeButtonTitle) {
            // Stays null unless set.
            this.closeButtonTitle = closeButtonTitle;
            return this;
        }

        /**
         * 关闭按钮标题字体大小
         * @param closeButtonFont
         * @return
         */
        public Builder closeButtonFont(float closeButtonFont) {
            // Stays 0f unless set.
            this.closeButtonFont = closeButtonFont;
            return this;
        }


        /**
         * 关闭按钮标题字体颜色
         * @param closeButtonTitleColor 16进制颜色
         * @return
         */
        public Builder closeButtonTitleColor(String closeButtonTitleColor) {
            // Stored as the raw string without format checks.
            this.closeButtonTitleColor = closeButtonTitleColor;
            return this;
        }


        /**
         * 创建config
         * @return
         */
        public IHWebViewTitleBarConfig build() {
            // Passes this Builder to the private constructor, which copies the current values.
            return new IHWebViewTitleBarConfig(this);
        }

    }
}
