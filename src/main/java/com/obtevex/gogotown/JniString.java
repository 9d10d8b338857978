/*
 * Loads native library gogokey when the class initializes, then exposes its string getter.
 */
package com.obtevex.gogotown;

public class JniString {
    static {
        System.loadLibrary("gogokey");
    }

    public static native String stringForJni();

}
