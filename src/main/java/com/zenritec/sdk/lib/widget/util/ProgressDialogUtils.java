/*
 * Base class whose subclasses show and dismiss one ProgressDialog per instance; showing always
 * dismisses the previous dialog first, so at most one is tracked.
 */
package com.zenritec.sdk.lib.widget.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.zenritec.sdk.lib.utils.L;

public abstract class ProgressDialogUtils {

    private static final String TAG = "ProgressDialogUtils";
    private ProgressDialog mProgressDialog = null;

    /**
     * 展示进度条
     *
     * @param context
     */
    protected void showProgressDialog(Context context) {
        dismissProgressDialog();
        try {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.show();
        } catch (Exception e) {
            L.e(e.getMessage());
            mProgressDialog = null;
        }
    }

    /**
     * 取消进度条
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
        // Cleared even when the dialog was not showing.
        mProgressDialog = null;
    }
}
