/*
 * Observer of the server's data that the local data must be merged with (after a version conflict when
 * isForce is set).
 */
package com.zenritec.sdk.lib.datasync.callback;

import java.util.Map;

public interface ZenriTecDataMergeCallback {
    void mergeWithData(Map dataMap, String msg, boolean isForce);
}
