/*
 * Observer of the data-sync server refusing the app token (code 252).
 */
package com.zenritec.sdk.lib.datasync.callback;

public interface ZenriTecTokenExpiredCallback {
    void tokenExpired();
}
