package com.zenritec.sdk.lib.network.callback;

import com.zenritec.sdk.lib.utils.net.IHNSLookup;

/**
 * @desc DNS解析回调接口
 */
public interface IHDNSLookupCallback {
    /**
     * DNS结束解析回调
     *
     * @param result    解析结果
     * @param sortType  排序方式
     */
    void completion(IHNSLookup result,int sortType);
}
