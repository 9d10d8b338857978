/*
 * Base SDK activity that, after the parent onCreate, records its own task id with the
 * IHActivityManager singleton.
 */
package com.zenritec.sdk.lib.widget;

import android.os.Bundle;

import com.zenritec.sdk.lib.widget.manage.IHActivityManager;

public abstract class IHSDKTaskActivity extends IHSDKActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IHActivityManager.getInstance().setSdkActivityTaskId(getTaskId());
    }
}
