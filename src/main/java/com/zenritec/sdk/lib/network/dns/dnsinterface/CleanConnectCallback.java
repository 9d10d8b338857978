/*
 * Told when a client's connection pool has been cleared, before a request is retried with another DNS
 * resolution.
 */
package com.zenritec.sdk.lib.network.dns.dnsinterface;

public interface CleanConnectCallback {
    void cleanFinish(boolean isSuccess);
}
