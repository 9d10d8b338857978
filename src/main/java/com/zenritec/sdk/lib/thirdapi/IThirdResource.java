package com.zenritec.sdk.lib.thirdapi;

import androidx.fragment.app.FragmentActivity;

/**
 * 检查资源
 */
public interface IThirdResource {

    /**
     * 检查资源
     *
     * @param context
     */
    void checkResource(FragmentActivity context);

}
