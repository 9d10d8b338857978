/*
 * Adapts the PublicNetInterface contract onto the SDK's shared network, picture and statistics
 * components, and holds no request state of its own. Callers get the one lazily created instance
 * through getInstance. Every request method forwards straight to IHNetworkComponent or
 * IHFetchPictureComponent, so threading, retries and callback delivery are decided there. Only
 * verifyResponseString adds logic: it guards against empty input and reports failed checks as a
 * statistics event.
 */
package com.zenritec.library.accountsdk;

import android.text.TextUtils;

import com.zenritec.library.accountsdk.ainterface.PublicNetInterface;
import com.zenritec.sdk.lib.network.IHNetworkComponent;
import com.zenritec.sdk.lib.network.callback.IHDNSLookupCallback;
import com.zenritec.sdk.lib.network.callback.IHDownloadFileCallback;
import com.zenritec.sdk.lib.network.callback.IHNetworkFetchCallback;
import com.zenritec.sdk.lib.network.core.strategy.RequestStrategyOption;
import com.zenritec.sdk.lib.picture.IHFetchPictureComponent;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.NetworkChangeUtils;
import com.zenritec.sdk.lib.utils.net.IHNSLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络层
 */
public class IHNetworkHelp implements PublicNetInterface {

    /**
     * Event id sent to the statistics component whenever verifyResponseString gets a false result
     * from the network component.
     */
    public static final String API_RESULT_VERIFY_FAILURE_EVENT_ID = "1001400";

    /**
     * Holder idiom: the class loader creates the instance on the first call to getInstance, so
     * construction is lazy and happens once without explicit locking.
     */
    private static class SingletonHolder {
        private static final IHNetworkHelp instance = new IHNetworkHelp();
    }

    /**
     * The return type is the interface, so callers cannot reach anything beyond PublicNetInterface
     * without a cast.
     */
    public static PublicNetInterface getInstance() {
        return SingletonHolder.instance;
    }

    private IHNetworkHelp() {
        // Touches the NetworkChangeUtils singleton so that it exists as soon as this helper does;
        // the returned instance is not kept.
        NetworkChangeUtils.getInstance();
    }

    @Deprecated
    @Override
    public void fetchAPIWithURL(String urlString, Map<String, String> param, String method, IHNetworkFetchCallback callback) {
        IHNetworkComponent.getInstance().fetchAPIWithURL(urlString, null, param, method, callback);
    }

    @Deprecated
    @Override
    public void fetchAPIWithURL(String urlString, Map<String, String> signParam, Map<String, String> notSignParams, String method, IHNetworkFetchCallback callback) {
        IHNetworkComponent.getInstance().fetchAPIWithURL(urlString, signParam, notSignParams, method, callback);
    }

    @Deprecated
    @Override
    public void fetchAPIWithAllSign(String urlString, Map<String, String> param, String method, IHNetworkFetchCallback callback) {
        // The whole map goes in the signed slot, and the unsigned slot is null.
        IHNetworkComponent.getInstance().fetchAPIWithURL(urlString, param, null, method, callback);
    }

    @Deprecated
    @Override
    public void fetchAPIWithURL(String urlString, Map<String, String> signParam, Map<String, String> notSignParams, String method, RequestStrategyOption strategyOption, IHNetworkFetchCallback callback) {
        // This is the only overload that passes a RequestStrategyOption through; the others call
        // the component without one.
        IHNetworkComponent.getInstance().fetchAPIWithURL(urlString, signParam, notSignParams, method, strategyOption, callback);
    }

    @Override
    public void downloadFile(String urlString, String dstFilePath, IHDownloadFileCallback callback) {
        IHNetworkComponent.getInstance().downloadFile(urlString, dstFilePath, callback);
    }

    @Override
    public void fetchPicture(String url, IHDownloadFileCallback callback) {
        IHFetchPictureComponent.getInstance().fetchPicture(url, callback);
    }

    @Override
    public void downloadResource(String urlString, String dstFilePath, IHDownloadFileCallback callback) {
        // Plain alias of downloadFile, so both names share one download path and the same callback
        // behaviour.
        downloadFile(urlString, dstFilePath, callback);
    }

    @Override
    public void lookupURL(String urlString, int mountTry, IHDNSLookupCallback callback) {
        // Asynchronous variant: the lookup result arrives through the callback instead of as a
        // return value like the overload below.
        IHNetworkComponent.getInstance().lookupURL(urlString, mountTry, callback);
    }

    @Override
    public IHNSLookup lookupURL(String urlString, int mountTry) {
        return IHNetworkComponent.getInstance().lookupURL(urlString, mountTry);
    }

    @Override
    public boolean verifyResponseString(String responseString, String urlString) {
        // An empty or null response or URL fails fast with false. Because this returns before the
        // check runs, such input is never reported as a verification failure event.
        if (TextUtils.isEmpty(responseString) || TextUtils.isEmpty(urlString)) {
            return false;
        }
        boolean result = IHNetworkComponent.getInstance().verifyResponseString(responseString, urlString);

        if (!result) {
            // Both the raw response and the URL are attached, under the keys resp and url, so the
            // failure event carries the full payload.
            Map<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("resp", responseString);
            eventParams.put("url", urlString);
            IHStatisticsComponent.getInstance().onEvent(API_RESULT_VERIFY_FAILURE_EVENT_ID, eventParams);
        }
        return result;
    }
}
