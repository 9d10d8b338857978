/*
 * Receives the in-process "com.zenritec.library.timechanged" broadcast and tells its TimeChangeNotify.
 */
package com.zenritec.sdk.lib.config.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenritec.library.accountsdk.ainterface.TimeChangeNotify;

/**
 * Holds one TimeChangeNotify given at construction. Every broadcast it receives calls
 * onTimeChanged, whatever the intent's action or extras.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    private final TimeChangeNotify mTimeChangeNotify;

    public TimeChangeReceiver(TimeChangeNotify timeChangeNotify) {
        this.mTimeChangeNotify = timeChangeNotify;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // mTimeChangeNotify is not null-checked, so the constructor must be given a non-null
        // TimeChangeNotify, or each broadcast throws here.
        mTimeChangeNotify.onTimeChanged();
    }
}
