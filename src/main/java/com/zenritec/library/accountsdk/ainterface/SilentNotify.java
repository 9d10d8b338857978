/*
 * Told when the watched audio stream has become silent (see IHBusinessConfigComponent.addSilentDetectorListener).
 */
package com.zenritec.library.accountsdk.ainterface;

public interface SilentNotify {

    void onSilent();
}
