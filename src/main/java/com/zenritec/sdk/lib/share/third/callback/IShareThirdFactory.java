/*
 * Declares a factory that builds an IThirdShareApi for a named share method and lets callers
 * iterate over the name-to-API entries.
 */
package com.zenritec.sdk.lib.share.third.callback;

import com.zenritec.sdk.lib.share.api.IThirdShareApi;
import com.zenritec.sdk.lib.thirdapi.IThird;

import java.util.Iterator;
import java.util.Map;

/**
 * desc   : 分享系统API工厂
 */
public interface IShareThirdFactory extends IThird {

    Iterator<Map.Entry<String, IThirdShareApi>> iterator();

    /**
     * 根据分享方式创建对应的分享api出来
     */
    IThirdShareApi createThirdShare(String which);
}
