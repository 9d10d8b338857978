/*
 * Handles page navigation and load events for the library's WebView, deciding which links the
 * WebView loads itself, which go to other apps and which are dropped. Page start, finish and error
 * events are forwarded to an optional IWebViewStatusCallback, and renderer crashes to an optional
 * IWebViewRenderProcessGoneListener. Both listeners are set after construction and null-checked on
 * each use. onPageStarted and onPageFinished share a start timestamp used to log how long each
 * load took.
 */
package com.zenritec.sdk.lib.webkit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;

public class IHWebViewClient extends WebViewClient {
    public interface IWebViewStatusCallback {
        void onStart(String url);

        void onFinish(String url);

        void onError(String url, int errorCode, String error);
    }

    private IWebViewStatusCallback callback;

    public interface IWebViewRenderProcessGoneListener {
        boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail);
    }

    private IWebViewRenderProcessGoneListener listener;

    private long mPageStartTime;

    /**
     * Returning true cancels the navigation and false lets the WebView load it. Empty URLs are
     * dropped, and in environment "2" so are the fixed home URL and any URL lacking the domain
     * text checked here. http and https URLs load in place, and anything else, such as a tel:
     * link, is offered to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if ("2".equalsIgnoreCase(IHWebKitComponent.Companion.getMSDKEnvironment()) && (url.equalsIgnoreCase("https://www.zenritec.com/") || !url.contains("zenritec"))) {
            return true;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        // ACTION_VIEW lets the system pick an app for the scheme; the final true return holds
        // whether or not one was found, so the WebView never loads a non-http URL itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // 交给外部应用处理
        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            view.getContext().startActivity(intent);
        } else {
            //找不到相应的应用
            ToastUtils.showLong("无法找到相应的应用程序");
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mPageStartTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(callback != null){
            callback.onFinish(url);
        }
        L.d("IHWebViewClient", "onPageFinished:" + url + ", time:" + (System.currentTimeMillis() - mPageStartTime));
        mPageStartTime = 0;
    }

    public void setRenderProcessGoneListener(IWebViewRenderProcessGoneListener listener){
        this.listener = listener;
    }

    /**
     * Returning true marks the renderer crash as handled so the platform does not kill the app
     * process; when a listener is set its answer is used instead, and false from it lets the
     * process be killed.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        L.d("IHWebViewClient", "onRenderProcessGone1:" + view + ",detail:" + detail.toString());
        if(listener != null){
            return this.listener.onRenderProcessGone(view, detail);
        }
        L.d("IHWebViewClient", "onRenderProcessGone2:" + view + ",detail:" + detail.toString());
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        L.d("IHWebViewClient", "onReceivedError-isForMainFrame:" + errorCode + description + failingUrl);
        if(callback != null){
            callback.onError(failingUrl, errorCode, description);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload only logs, and only on Android M and above; the status callback is
        // notified only by the legacy overload above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                L.d("IHWebViewClient", "onReceivedError：" + request.getUrl().toString() + error.getErrorCode() + error.getDescription().toString());
            }
        }
    }

    /**
     * 加载页面的服务器出现错误时，返回错误码和错误描述信息
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // The real HTTP status is reported from Android M on, so a 404 page yields onError(url,
        // 404, "onReceivedHttpError"); below that a fixed code of 1000 is sent, with the request's
        // text in place of a URL before Lollipop.
        if(callback != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                L.d("IHWebViewClient", "onReceivedHttpError：" + request.getUrl().toString() + "," + errorResponse.getStatusCode());
                callback.onError(request.getUrl().toString(), errorResponse.getStatusCode(), "onReceivedHttpError");
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                callback.onError(request.getUrl().toString(), 1000, "onReceivedHttpError");
            }else{
                callback.onError(request.toString(), 1000, "onReceivedHttpError");
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The superclass default cancels the load; the callback then gets the primary SSL error
        // code, with the certificate text as the message.
        super.onReceivedSslError(view, handler, error);
        L.d("IHWebViewClient", "onReceivedSslError error:" + error.toString());
        if(callback != null){
            callback.onError(error.getUrl(), error.getPrimaryError(), error.getCertificate().toString());
        }
    }

    public void setWebViewStatusCallback(IWebViewStatusCallback callback) {
        this.callback = callback;
    }
}
