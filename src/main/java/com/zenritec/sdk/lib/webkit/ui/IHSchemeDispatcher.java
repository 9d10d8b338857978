/*
 * Routes URL open requests to the shared IHWebKitEngine instance for an Activity, reporting
 * failures through an IHWebKitCallbackHandler built from the URL, a JS method key and a completion
 * callback. Each overload checks the URL and dispatches. An empty URL or a thrown exception
 * becomes a callback invocation and a false return; otherwise the overload returns what dispatch
 * returns. The instance overloads use the callback stored by setJSCallback, and the static
 * overload takes the Activity and callback directly.
 */
package com.zenritec.sdk.lib.webkit.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.webkit.jsbridge.IHWebKitEngine;
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHJsCompleteCallback;
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler;
import com.zenritec.sdk.lib.webkit.jsbridge.tools.IHWebKitAssistParam;

public class IHSchemeDispatcher {

    /**
     * Read when each instance openURL call builds its handler, so a later setJSCallback affects
     * only later calls; it is null until set.
     */
    private IHJsCompleteCallback mJSCallback = null;
    private final Activity mActivity;

    public IHSchemeDispatcher(Activity activity){
        mActivity = activity;
    }

    public void setJSCallback(IHJsCompleteCallback callback){
        mJSCallback = callback;
    }

    @Deprecated
    public boolean openURL(String url, int openPageType, String jsMethodKey, String params, String urlKey) {
        // Unlike the other overloads, this one passes urlKey to the four-argument param
        // constructor, with null in the slot between params and urlKey.
        IHWebKitAssistParam assistParam = new IHWebKitAssistParam(openPageType, params, null, urlKey);
        IHWebKitCallbackHandler callbackHandler = new IHWebKitCallbackHandler(url, jsMethodKey, mJSCallback);
        // The handler is built before the check, so an empty or null URL is still reported to the
        // callback with the message "url is empty" and nothing is dispatched.
        if(TextUtils.isEmpty(url)){
            callbackHandler.invokeCallback(1, 1, "url is empty");
            return false;
        }
        try{
            return  IHWebKitEngine.INSTANCE.dispatch(mActivity, url, assistParam, callbackHandler);
        }catch (Exception e){
            L.e(e.getMessage());
            callbackHandler.invokeCallback(1, 1, e.getMessage());
        }
        return false;
    }

    @Deprecated
    public boolean openURL(String url, int openPageType, String jsMethodKey, String params) {
        IHWebKitAssistParam assistParam = new IHWebKitAssistParam(openPageType, params);
        IHWebKitCallbackHandler callbackHandler = new IHWebKitCallbackHandler(url, jsMethodKey, mJSCallback);
        if(TextUtils.isEmpty(url)){
            callbackHandler.invokeCallback(1, 1, "url is empty");
            return false;
        }
        try{
            return  IHWebKitEngine.INSTANCE.dispatch(mActivity, url, assistParam, callbackHandler);
        }catch (Exception e){
            L.e(e.getMessage());
            callbackHandler.invokeCallback(1, 1, e.getMessage());
        }
        return false;
    }

    public static boolean openURL(Activity activity, String url, int openPageType, String jsMethodKey, String params, IHJsCompleteCallback jsCompleteCallback) {
        IHWebKitAssistParam assistParam = new IHWebKitAssistParam(openPageType, params);
        IHWebKitCallbackHandler callbackHandler = new IHWebKitCallbackHandler(url, jsMethodKey, jsCompleteCallback);
        if(TextUtils.isEmpty(url)){
            callbackHandler.invokeCallback(1, 1, "url is empty");
            return false;
        }
        try{
            return  IHWebKitEngine.INSTANCE.dispatch(activity, url, assistParam, callbackHandler);
        }catch (Exception e){
            L.e(e.getMessage());
            callbackHandler.invokeCallback(1, 1, e.getMessage());
        }
        return false;
    }
}
