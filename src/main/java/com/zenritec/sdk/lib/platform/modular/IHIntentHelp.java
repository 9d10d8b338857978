/*
 * Keeps the launch intent that the app has not consumed yet.
 */
package com.zenritec.sdk.lib.platform.modular;

import android.content.Intent;

public class IHIntentHelp {

    private static Intent intentValue;

    public static void setIntentValue(Intent intent) {
        intentValue = intent;
    }
}
