/*
 * Controls how the SDK's own activity task sits relative to the host app's task, and routes scheme
 * URLs into the SDK dispatcher, through a deprecated singleton. Suspending and resuming both set
 * IHActivityManager's suspend flag before moving a task to the front. Every handleScheme overload
 * funnels into the version that takes a Uri and an extra.
 */
package com.zenritec.library.accountsdk;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.zenritec.library.accountsdk.ainterface.PublicOperationInterface;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher;
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity;
import com.zenritec.sdk.lib.widget.manage.IHActivityManager;

@Deprecated
public class OperationHelp implements PublicOperationInterface {

    private static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder.
         */
        public static OperationHelp instance = new OperationHelp();
    }

    public static OperationHelp getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public boolean suspendPresentingOperationView() {
        // Marks the SDK task suspended before bringing the host app's task forward, using
        // AccountHelp's shared mContext.
        IHActivityManager.getInstance().setSuspendSdkTask(true);
        return IHActivityManager.getInstance().moveAppTaskToFront(AccountHelp.getInstance().mContext);
    }

    @Override
    public boolean resumePresentingOperationView() {
        IHActivityManager.getInstance().setSuspendSdkTask(false);
        boolean result = IHActivityManager.getInstance().moveSdkTaskToFront();
        Activity activity = IHActivityManager.getInstance().getTopActivity();

        // The web page is told it has resumed only when the task move succeeded and the top
        // activity is an IHBaseWebViewActivity; in every case the move result is returned
        // unchanged.
        if (result && activity instanceof IHBaseWebViewActivity) {
            IHBaseWebViewActivity iHBaseWebViewActivity = (IHBaseWebViewActivity) activity;
            iHBaseWebViewActivity.postResumeMessageToJs();
        }
        return result;
    }


    @Override
    public void finishAllSDKAndOtherActivity() {
        IHActivityManager.getInstance().finishAllSDKAndOtherActivity(AccountHelp.getInstance().mContext);
    }


    @Override
    public boolean handleScheme(Activity activity, Uri scheme) {
        return handleScheme(activity, scheme, null);
    }

    @Override
    public boolean handleScheme(Activity activity, Uri scheme, String extra) {
        // A null Uri, or one whose string form is empty, logs a warning and returns false without
        // reaching the dispatcher.
        if (scheme == null || TextUtils.isEmpty(scheme.toString())) {
            L.w("scheme is empty");
            return false;
        }
        // Hands the string form to IHSchemeDispatcher with fixed 0 and null arguments, and passes
        // extra through as given, which is null from the overloads that take no extra.
        return IHSchemeDispatcher.openURL(activity, scheme.toString(), 0, null, extra, null);
    }

    @Override
    public boolean handleScheme(Activity activity, String scheme) {
        return handleScheme(activity, scheme, null);
    }

    @Override
    public boolean handleScheme(Activity activity, String scheme, String extra) {
        if (TextUtils.isEmpty(scheme)) {
            L.w("scheme is empty");
            return false;
        }
        // After the emptiness check, the string is parsed into a Uri and checked again by the Uri
        // overload, so both paths share one dispatch call.
        Uri schemeUri = Uri.parse(scheme);
        return handleScheme(activity, schemeUri, extra);
    }
}
