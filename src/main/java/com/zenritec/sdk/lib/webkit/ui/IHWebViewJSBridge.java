/*
 * Exposes an openURL method to page JavaScript under a fixed global name and relays its results
 * back into the page. Each bridge owns an IHSchemeDispatcher for the hosting Activity, and script
 * returned through the dispatcher's callback is run in the same WebView.
 */
package com.zenritec.sdk.lib.webkit.ui;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class IHWebViewJSBridge {

    public static final String JSBridgeName = "zenritec";

    private final WebView mWebView;

    private final IHSchemeDispatcher mJSHelp;

    public static void attachWebView(Activity activity, WebView webView){
        webView.addJavascriptInterface(new IHWebViewJSBridge(activity, webView), JSBridgeName);
    }

    public IHWebViewJSBridge(Activity activity, WebView webView){
        mWebView = webView;
        mJSHelp = new IHSchemeDispatcher(activity);
        mJSHelp.setJSCallback(javascript -> {
            if(!TextUtils.isEmpty(javascript)){
                // Bridge calls arrive off the UI thread, while WebView methods must run on it, so
                // the script is posted to the view; empty scripts are skipped.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                            mWebView.evaluateJavascript(javascript, null);
                        }else{
                            mWebView.loadUrl(javascript);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void openURL(String url, int openPageType, String jsMethodKey){
        String urlKey = null;
        try{
            // The view's tag, if any, becomes the urlKey via toString; a missing tag or a failure
            // reading it leaves urlKey null.
            Object tag = mWebView.getTag();
            if(tag != null){
                urlKey = tag.toString();
            }
        }catch (Throwable e){
            //do nothing
        }
        mJSHelp.openURL(url, openPageType, jsMethodKey, null, urlKey);
    }
}
