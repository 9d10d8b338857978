/*
 * Provides a WebView subclass that configures itself on construction and can route page loads
 * through a shared URL rewriter. The three-argument constructor applies settings and installs the
 * page and chrome clients returned by overridable factory methods. It then attaches the JavaScript
 * bridge when its Context unwraps to an Activity. Callers later register progress, title, console,
 * load-status and render-crash listeners, which are passed on to those clients. A single static
 * interceptor rewrites URLs given to loadUrl(String) on any instance.
 */
package com.zenritec.sdk.lib.webkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.L;

import java.util.HashMap;
import java.util.Map;

public class IHWebView extends WebView {
    private static final String TAG = "IHWebView";
    /**
     * Static, so one interceptor is shared by every instance; addUrlInterceptor replaces it rather
     * than adding to a list, and null turns rewriting off.
     */
    private static IUrlInterceptor mInterceptor;

    private IHWebViewClient mWebViewClient;

    private WebChromeClient mWebChromeClient;

    public IHWebView(Context context) {
        this(context, null);
    }

    public IHWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public IHWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        WebSettings webSettings = getSettings();
        // The settings hook and the two factory hooks below run inside the constructor, so a
        // subclass override executes before that subclass's own field initializers.
        onConfigWebSettings(webSettings);

        mWebViewClient = onCreateWebViewClient();
        setWebViewClient(mWebViewClient);
        mWebChromeClient = onCreateWebChromeClient();
        // A factory that returns null skips setWebChromeClient and makes setWebViewCallback do
        // nothing.
        if(mWebChromeClient != null){
            setWebChromeClient(mWebChromeClient);
        }

        // Without an Activity, for example when built from an application Context, no bridge is
        // attached and pages cannot reach openURL.
        Activity activity = findActivity(getContext());
        if (activity != null) {
            IHWebViewJSBridge.attachWebView(activity, this);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps layers until an Activity is found: a theme wrapper around an Activity fails the
        // first instanceof test, is replaced by its base context and returns on the second pass; a
        // Context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any Throwable from the platform call is swallowed and sent as an internal statistics
        // event carrying its message; a failure while reporting is ignored too, so this method
        // never throws.
        try {
            super.setOverScrollMode(mode);
        }catch (Throwable e){
            try {
                Map<String, String> map = new HashMap<>();
                map.put("throwable", e.getMessage());
                IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_webkit_webview", map);
            }catch (Throwable throwable1){
                //do nothing
            }
        }
    }

    public void setWebViewRenderProcessGoneListener(IHWebViewClient.IWebViewRenderProcessGoneListener listener){
        this.mWebViewClient.setRenderProcessGoneListener(listener);
    }

    /**
     * 设置标题监听回调和输出js 输出回调。
     * @param callback 回调监听
     */
    public void setWebViewCallback(WebViewCallback callback){
        // Only has an effect when the chrome client is an IHWebChromeClient; a subclass factory
        // returning another type silently drops the callback.
        if(mWebChromeClient instanceof IHWebChromeClient){
            IHWebChromeClient chromeClient = (IHWebChromeClient) mWebChromeClient;
            chromeClient.setWebViewCallback(callback);
        }
    }

    public void setWebViewStatusCallback(IHWebViewClient.IWebViewStatusCallback callback) {
        if (mWebViewClient instanceof IHWebViewClient) {
            mWebViewClient.setWebViewStatusCallback(callback);
        }
    }

    /**
     * Called from the constructor, used to config settings after WebView created
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void onConfigWebSettings(WebSettings settings) {
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setMinimumFontSize(8);//设置 WebView 支持的最小字体大小，默认为 8
        settings.setMinimumLogicalFontSize(8);//设置 WebView 支持的最小逻辑字体大小，默认为 8
        settings.setDefaultFontSize(16);//设置 WebView 默认字体大小，默认为 16
        settings.setDefaultFixedFontSize(13);//设置 WebView 默认固定字体大小
        settings.setTextZoom(100);

        //2、whether the WebView should enable support for the meta tag "viewport".
        settings.setUseWideViewPort(true);

        //3、Sets whether the WebView loads pages in overview mode
        settings.setLoadWithOverviewMode(true);

        //7、布局算法
        // 1、NARROW_COLUMNS:尝试使所有列的宽度不大于屏幕的宽度
        // 2、NORMAL:不进行渲染的改变
        // 3、SINGLE_COLUMN:把所有内容放大webview等宽的一列中
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //8、enables or disables file access within WebView.
        settings.setAllowFileAccess(true);

        //9、set whether the WebView requires a user gesture to play media.
        settings.setMediaPlaybackRequiresUserGesture(false);

        //10、set the WebView's user-agent string.
        String userAgent = IHAppUtils.filterUserAgent();
        settings.setUserAgentString(userAgent);

        //11、设置数据库是否可用
        settings.setDatabaseEnabled(true);

        //12、设置地理信息的数据库路径
        settings.setGeolocationDatabasePath(getContext().getDir("database",0).getPath());

        //13、设置是否支持地理信息设置
        settings.setGeolocationEnabled(true);

        //14、enables or disables DOM storage API
        settings.setDomStorageEnabled(true);

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        try {
            setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            L.v(TAG, e.toString());
        }
    }

    protected IHWebViewClient onCreateWebViewClient() {
        return new IHWebViewClient();
    }

    protected WebChromeClient onCreateWebChromeClient() {
        return new IHWebChromeClient(this.getContext(), this);
    }

    @Override
    public void loadUrl(String url) {
        // The interceptor's return value is what actually gets loaded.
        super.loadUrl(mInterceptor != null ? mInterceptor.intercept(url) : url);
    }

    public static void addUrlInterceptor(IUrlInterceptor interceptor) {
        IHWebView.mInterceptor = interceptor;
    }

    public interface WebViewCallback{
        void onProgress(int newProgress);
        void onReceivedTitle(String title);
        void printJsConsole(String jsLog,int level);
    }

    public interface IUrlInterceptor {
        String intercept(final String url);
    }
}
