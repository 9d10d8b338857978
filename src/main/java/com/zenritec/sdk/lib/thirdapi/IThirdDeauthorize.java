/*
 * Third-party lifecycle plus a deauthorize call that reports through an ZenriTecCallback.
 */
package com.zenritec.sdk.lib.thirdapi;

import androidx.fragment.app.FragmentActivity;

public interface IThirdDeauthorize extends IThird {

    void deauthorize(FragmentActivity activity, ZenriTecCallback callback);
}
