/*
 * Receives the in-process "com.zenritec.library.slient" broadcast and tells its SilentNotify.
 */
package com.zenritec.sdk.lib.config.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenritec.library.accountsdk.ainterface.SilentNotify;

/**
 * Holds one SilentNotify given at construction. Every broadcast it receives calls onSilent,
 * whatever the intent's action or extras.
 */
public class SilentModelReceiver extends BroadcastReceiver {

    private final SilentNotify mSilentNotify;

    public SilentModelReceiver(SilentNotify silentNotify) {
        this.mSilentNotify = silentNotify;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // mSilentNotify is not null-checked, so the constructor must be given a non-null
        // SilentNotify, or each broadcast throws here.
        mSilentNotify.onSilent();
    }
}
