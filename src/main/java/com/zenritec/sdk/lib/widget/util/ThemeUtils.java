/*
 * Sets a window's system UI flags to match whether its theme or window flags ask for full screen,
 * for both activities and dialogs. Full-screen windows hide the status and navigation bars and lay
 * out behind them, in sticky immersive mode unless IHCoreConfig turns it off. Other windows, on
 * API 21 and later, only lay out under the status bar.
 */
package com.zenritec.sdk.lib.widget.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenritec.sdk.lib.utils.IHCoreConfig;

public class ThemeUtils {

    /**
     * Read at index 0 below; a theme without the attribute counts as not full screen.
     */
    private static final int[] THEME_FULL_SCREEN_ATTRS = new int[]{android.R.attr.windowFullscreen};

    public static void applySystemUiVisibility(Activity activity) {
        applySystemUiVisibility(activity, activity.getWindow());
    }

    public static void applySystemUiVisibility(Dialog dialog) {
        if(dialog.getWindow() == null){
            return;
        }
        applySystemUiVisibility(dialog.getContext(), dialog.getWindow());
    }

    private static void applySystemUiVisibility(Context context, Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        TypedArray a = context.getTheme().obtainStyledAttributes(THEME_FULL_SCREEN_ATTRS);
        boolean isThemeFullScreen = a.getBoolean(0, false);
        a.recycle();
        // Flags are only ever ORed onto the decor view's current value, so bits set by an earlier
        // call are never cleared here.
        int newSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 || isThemeFullScreen) {
            if(!IHCoreConfig.INSTANCE.isCloseImmersive()){
                newSystemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            newSystemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            newSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(newSystemUiVisibility);
        } else {
            // Below API 21, a window that is not full screen is left untouched.
            if (Build.VERSION.SDK_INT >= 21) {
                newSystemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(newSystemUiVisibility);
            }
        }
    }
}
