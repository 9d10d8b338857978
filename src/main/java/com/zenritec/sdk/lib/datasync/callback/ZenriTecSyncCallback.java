/*
 * Answer of a data-sync flush or fetch: the values by name (any map: the proxy passes raw ones), a message
 * and the code, or the failure.
 */
package com.zenritec.sdk.lib.datasync.callback;

import com.zenritec.sdk.lib.model.FailMessage;

import java.util.Map;

public interface ZenriTecSyncCallback {
    void onSuccess(Map<Object, Object> map, String msg, int code);

    void onFailure(FailMessage message);
}
