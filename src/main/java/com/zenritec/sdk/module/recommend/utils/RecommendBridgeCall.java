/*
 * Holds one lazily created shared instance that carries two callbacks: one for when a
 * recommendation is selected and one for when the recommendation view closes. This lets separate
 * parts of the SDK register a callback and look it up later. Each setter replaces the previous
 * reference, and no field is synchronized.
 */
package com.zenritec.sdk.module.recommend.utils;

import com.zenritec.sdk.lib.webkit.ui.IHCloseCallback;
import com.zenritec.sdk.module.recommend.callback.IHSelectRecommendCallback;

public class RecommendBridgeCall {

    private IHSelectRecommendCallback selectRecommendCallback;

    private IHCloseCallback ihRecommendCloseCallback;

    public static RecommendBridgeCall getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * The JVM creates this holder class only on the first call to getInstance, and its class
     * initialization yields a single instance even if several threads make that first call at
     * once.
     */
    private static class SingletonHolder{
        public static RecommendBridgeCall instance = new RecommendBridgeCall();
    }

    public void setOperationBridge(IHSelectRecommendCallback callback){
        this.selectRecommendCallback = callback;
    }
    public IHSelectRecommendCallback getOperationBridge(){
        return this.selectRecommendCallback;
    }


    /**
     * 获取ih 推荐关闭回调
     */
    public IHCloseCallback getRecommendCloseCallback() {
        return ihRecommendCloseCallback;
    }

    /**
     * 设置ih 推荐关闭回调
     */
    public void setRecommendCloseCallback(IHCloseCallback ihRecommendCloseCallback) {
        this.ihRecommendCloseCallback = ihRecommendCloseCallback;
    }

    /**
     * 清理ih 推荐关闭回调,非安全多线程时机，使用时候主线程
     */
    public void clearRecommendCloseCallback() {
        ihRecommendCloseCallback = null;
    }
}
