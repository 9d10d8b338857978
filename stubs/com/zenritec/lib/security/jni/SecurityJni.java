/*
 * Stand-in for the security component's JNI wrapper, whose native library is not in the project: its key
 * getters give no key (empty text) and check() has no native signature check to run, so it does nothing.
 */
package com.zenritec.lib.security.jni;

import android.content.Context;

public class SecurityJni {

    public String getFK(String packageName) {
        return "";
    }

    public String getPK(String appId, String env) {
        return "";
    }

    public String getPS(String appId, String env) {
        return "";
    }

    public void check(Context context) {
    }
}
