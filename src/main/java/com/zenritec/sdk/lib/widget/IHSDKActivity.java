/*
 * Base of the SDK's own screens: BaseActivity's frame, plus the full-screen switch that the screens
 * shown over the game call right after their onCreate.
 */
package com.zenritec.sdk.lib.widget;

import android.view.WindowManager;

import com.zenritec.sdk.lib.widget.util.ThemeUtils;

public abstract class IHSDKActivity extends BaseActivity {

    /**
     * 全屏显示
     */
    public void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ThemeUtils.applySystemUiVisibility(this);
    }
}
