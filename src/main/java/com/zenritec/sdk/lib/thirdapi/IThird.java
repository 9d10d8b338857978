/*
 * Third-party library lifecycle: onCreate initializes from a Context, onDestroy tears down.
 */
package com.zenritec.sdk.lib.thirdapi;

import android.content.Context;

public interface IThird {

    /**
     * 第三方库初始化
     */
    boolean onCreate(Context context);

    /**
     * 第三方库销毁操作
     */
    void onDestroy();


}
