/*
 * Stand-in for Tencent COS's transfer states (the COS Android SDK is not served by Maven Central); the
 * code maps all nine onto its own upload and download states.
 */
package com.tencent.cos.xml.transfer;

public enum TransferState {
    CONSTRAINED, WAITING, IN_PROGRESS, PAUSED, RESUMED_WAITING, COMPLETED, CANCELED, FAILED, UNKNOWN
}
