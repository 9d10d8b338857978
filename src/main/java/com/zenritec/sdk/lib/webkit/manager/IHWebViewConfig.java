/*
 * Holds display options for a web page screen and builds them through the nested Builder, which
 * starts from defaults and is filled by chained setters before build() copies its fields into a
 * new config. The constructor copies values rather than keeping the Builder, so later setter calls
 * on a Builder do not change configs already built, and one Builder can produce several configs.
 * The built config's fields stay public and may be reassigned afterwards.
 */
package com.zenritec.sdk.lib.webkit.manager;

import android.content.pm.ActivityInfo;

import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;

public class IHWebViewConfig {
    /** 默认导航 */
    public IHWebViewTitleBarConfig titleBarConfig;
    /** 界面方向 */
    public int orientation;
    /** 设定导航动画 */
    public int transitionAnimation;
    /** webview 场景 */
    public String scene;
    /** 是否透明 */
    public boolean isTranslucent;
    /** 是否显示加载提示 */
    public boolean showLoading;
    /** 是否弹窗 */
    public boolean isFloat;

    public static class Builder {

        /**
         * Each Builder gets its own default title bar config, built from a fresh title bar
         * Builder; setTitleBarConfig replaces it, including with null.
         */
        private IHWebViewTitleBarConfig titleBarConfig = new IHWebViewTitleBarConfig.Builder().build();


        /**
         * Defaults to portrait unless setOrientation supplies another ActivityInfo orientation
         * value; 0 and an empty string are the defaults for the animation and scene, and the three
         * flags below start false.
         */
        private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        private int transitionAnimation = 0;

        private String scene = "";

        private boolean isTranslucent;
        boolean showLoading;
        boolean isFloat;

        public Builder setTitleBarConfig(IHWebViewTitleBarConfig titleBarConfig) {
            this.titleBarConfig = titleBarConfig;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setTransitionAnimation(int animRes) {
            this.transitionAnimation = animRes;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder isTranslucent(boolean isTranslucent) {
            this.isTranslucent = isTranslucent;
            return this;
        }

        public Builder showLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder isFloat(boolean isFloat) {
            this.isFloat = isFloat;
            return this;
        }

        public IHWebViewConfig build(){
            return new IHWebViewConfig(this);
        }
    }

    private IHWebViewConfig(Builder builder){
        this.titleBarConfig = builder.titleBarConfig;
        this.orientation = builder.orientation;
        this.transitionAnimation = builder.transitionAnimation;
        this.scene = builder.scene;
        this.isTranslucent = builder.isTranslucent;
        this.showLoading = builder.showLoading;
        this.isFloat = builder.isFloat;
    }
}
