/*
 * Told by NetworkChangeUtils whether the network is available each time connectivity changes.
 */
package com.zenritec.sdk.lib.utils.net.callback;

public interface IHNetworkChangeCallback {
    void currentNetWorkIsAvailable(boolean isAvailable);
}
