/*
 * An attribution/analytics channel whose automatic data collection can be switched on or off.
 */
package com.zenritec.sdk.lib.thirdapi.attribution;

import android.content.Context;

public interface IHThirdAttributionApi {
    void setAutoCollectionEnable(Context context, boolean flag);
}
