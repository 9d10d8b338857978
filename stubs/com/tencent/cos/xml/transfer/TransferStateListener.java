/*
 * Stand-in for Tencent COS's transfer-state callback (the COS Android SDK is not served by Maven
 * Central).
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {

    void onStateChanged(TransferState state);
}
