/*
 * Declares operations that move the SDK's activity task to the background or front, finish SDK and
 * other activities, and open scheme URLs from an activity. OperationHelp implements it through
 * IHActivityManager and IHSchemeDispatcher.
 */
package com.zenritec.library.accountsdk.ainterface;

import android.app.Activity;
import android.net.Uri;

/**
 * The four handleScheme overloads accept a Uri or a String, with or without extra. In
 * OperationHelp the shorter overloads pass a null extra, and all of them end in one dispatch that
 * returns false for a null or empty scheme.
 */
public interface PublicOperationInterface {

    /////////////////////////////////
    /// human 浏览器
    ////////////////////////////////

    /**
     * suspendPresentingOperationView 把自己挂起到后台 - Activity即可
     *
     * @return 是否挂起成功
     */
    boolean suspendPresentingOperationView();

    /**
     * resumePresentingOperationView 把自己重现到前台 - Activity即可
     *
     * @return 是否重现成功
     */
    boolean resumePresentingOperationView();

    /**
     * finishAllSDKAndOtherActivity 结束所有SDK及其他Activity
     */
    void finishAllSDKAndOtherActivity();

    /**
     * 处理scheme
     *
     * @param activity  跳转页面
     * @param schemeUri scheme地址
     * @return 操作结果
     */
    boolean handleScheme(Activity activity, Uri schemeUri);

    /**
     * 处理scheme
     *
     * @param activity  跳转页面
     * @param schemeUri scheme地址
     * @param extra     场景
     * @return 操作结果
     */
    boolean handleScheme(Activity activity, Uri schemeUri, String extra);

    /**
     * 处理scheme
     *
     * @param activity 跳转页面
     * @param scheme   scheme地址
     * @return 操作结果
     */
    boolean handleScheme(Activity activity, String scheme);

    /**
     * 处理scheme
     *
     * @param activity 跳转页面
     * @param scheme   scheme地址
     * @param extra    场景
     * @return 操作结果
     */
    boolean handleScheme(Activity activity, String scheme, String extra);
}
