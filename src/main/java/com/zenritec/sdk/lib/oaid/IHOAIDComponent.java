/*
 * The device's OAID (the advertising id that vendors' services hand out): initialize reads it where such
 * a service is present; this host has none, so it stays "".
 */
package com.zenritec.sdk.lib.oaid;

import android.app.Application;

public class IHOAIDComponent {
    private String mOAID = "";

    private static class SingletonHolder {
        private static final IHOAIDComponent instance = new IHOAIDComponent();
    }

    public static IHOAIDComponent getInstance() {
        return SingletonHolder.instance;
    }

    public void initialize(Application application) {
    }

    public String getOAID() {
        return mOAID;
    }
}
