/*
 * Keeps one shared Context in a lazily created singleton; getContext returns null until setContext
 * runs.
 */
package com.zenritec.media.player.config;

import android.content.Context;

public class IHMediaConfig {
    public static final String TAG = IHMediaConfig.class.getSimpleName();
    private static volatile IHMediaConfig sInst;
    private Context mContext = null;

    private IHMediaConfig() {

    }

    public static IHMediaConfig getInstance() {
        // The volatile read skips the lock once the instance exists; the re-read inside the lock
        // stops two threads from each building an instance.
        IHMediaConfig inst = sInst;
        if (inst == null) {
            synchronized (IHMediaConfig.class) {
                inst = sInst;
                if (inst == null) {
                    inst = new IHMediaConfig();
                    sInst = inst;
                }
            }
        }
        return inst;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
