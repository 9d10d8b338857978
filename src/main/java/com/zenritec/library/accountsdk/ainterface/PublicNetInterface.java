/*
 * Declares the network helpers exposed to host apps: signed API requests in several parameter
 * layouts, file and picture downloads, DNS lookups and response verification. Every method is
 * marked deprecated, and IHNetworkHelp implements each one by forwarding to IHNetworkComponent or
 * IHFetchPictureComponent. Results come back through callbacks, except for the lookupURL overload
 * that returns IHNSLookup and for verifyResponseString, which return directly.
 */
package com.zenritec.library.accountsdk.ainterface;

import com.zenritec.sdk.lib.network.callback.IHDNSLookupCallback;
import com.zenritec.sdk.lib.network.callback.IHDownloadFileCallback;
import com.zenritec.sdk.lib.network.callback.IHNetworkFetchCallback;
import com.zenritec.sdk.lib.network.core.strategy.RequestStrategyOption;
import com.zenritec.sdk.lib.utils.net.IHNSLookup;

import java.util.Map;

/**
 * Parameter maps play two roles: signParam entries take part in the request signature, and
 * normalParam entries do not. IHNetworkHelp's fetchAPIWithAllSign passes its whole map as the
 * signed one, with null for the other. downloadResource is implemented as a plain alias of
 * downloadFile, and verifyResponseString returns false for an empty response or URL before any
 * check runs.
 */
public interface PublicNetInterface {

    /////////////////////////////////
    /// HUMAN NETWORK BEGIN
    ////////////////////////////////

    /**
     * fetchAPIWithURL HTTP网络请求
     *
     * @param urlString 请求地址的URL
     * @param withParam 所有的参数需要签名
     * @param method    请求使用的方法 POST/GET
     * @param callback  返回请求结果
     * @deprecated 请使用IHNetworkComponent中, 新增的方法
     */
    @Deprecated
    void fetchAPIWithURL(String urlString, Map<String, String> withParam, String method, IHNetworkFetchCallback callback);

    /**
     * fetchAPIWithURL HTTP网络请求
     *
     * @param urlString 请求地址的URL
     * @param signParam 带签名的参数
     * @param normalParam 不参与签名的参数
     * @param method    请求使用的方法 POST/GET
     * @param callback  返回请求结果
     * @deprecated 请使用IHNetworkComponent中, 新增的方法
     */
    @Deprecated
    void fetchAPIWithURL(String urlString, Map<String, String> signParam, Map<String, String> normalParam, String method, IHNetworkFetchCallback callback);

    /**
     * fetchAPIWithAllSign HTTP网络请求
     *
     * @param urlString   请求地址的URL
     * @param withParam   所有的参数需要签名
     * @param method      请求使用的方法 POST/GET
     * @param callback    返回请求结果
     * @deprecated 请使用IHNetworkComponent中, 新增的方法
     */
    @Deprecated
    void fetchAPIWithAllSign(String urlString, Map<String, String> withParam, String method, IHNetworkFetchCallback callback);

    /**
     * fetchAPIWithURL HTTP网络请求
     *
     * @param urlString 请求地址的URL
     * @param signParam 带签名的参数
     * @param normalParam 普通的参数
     * @param method    请求使用的方法 POST/GET
     * @param strategyOption 使用多 URL策略
     * @param callback  返回请求结果
     * @deprecated 请使用IHNetworkComponent中, 新增的方法
     */
    @Deprecated
    void fetchAPIWithURL(String urlString, Map<String, String> signParam, Map<String, String> normalParam, String method, RequestStrategyOption strategyOption, IHNetworkFetchCallback callback);

    /**
     * downloadFile 文件下载
     *
     * @param urlString   请求URL地址
     * @param dstFilePath 文件下载成功后，保存的路径
     * @param callback    返回下载结果
     * @deprecated
     */
    @Deprecated
    void downloadFile(String urlString, String dstFilePath, IHDownloadFileCallback callback);

    /**
     * 加载网络图片
     *
     * @param url 下载图片的地址URL
     * @param callback 返回下载结果
     */
    @Deprecated
    void fetchPicture(String url, IHDownloadFileCallback callback);

    /**
     * downloadResource 文件下载
     *
     * @param urlString   请求URL地址
     * @param dstFilePath 文件下载成功后，保存的路径
     * @param callback    返回下载结果
     * @deprecated
     */
    @Deprecated
    void downloadResource(String urlString, String dstFilePath, IHDownloadFileCallback callback);

    /**
     * lookupURL 域名解析检测
     *
     * @param urlString         请求URL地址
     * @param mountTry          检测次数
     * @param iHDNSLookupCallback 检测结果
     * @deprecated
     */
    @Deprecated
    void lookupURL(String urlString, int mountTry, IHDNSLookupCallback iHDNSLookupCallback);

    /**
     * lookupURL 域名解析检测
     *
     * @param urlString 请求URL地址
     * @param mountTry  检测次数
     * @return 检测结果
     * @deprecated
     */
    @Deprecated
    IHNSLookup lookupURL(String urlString, int mountTry);


    /**
     * verifyResponseString
     *
     * @param responseString 请求返回
     * @param urlString      请求地址
     * @return 返回检测结果
     * @deprecated
     */
    @Deprecated
    boolean verifyResponseString(String responseString, String urlString);
}
