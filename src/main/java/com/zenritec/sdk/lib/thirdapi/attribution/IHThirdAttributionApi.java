/*
 * A third-party attribution library (Firebase, Facebook) whose automatic event collection can be switched.
 */
package com.zenritec.sdk.lib.thirdapi.attribution;

import android.content.Context;

public interface IHThirdAttributionApi {

    void setAutoCollectionEnable(Context context, boolean flag);
}
