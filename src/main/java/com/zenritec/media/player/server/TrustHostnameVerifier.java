/*
 * Hostname check that logs each hostname it is asked about and returns whatever the platform's
 * default verifier, read once when the class loads, decides.
 */
package com.zenritec.media.player.server;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustHostnameVerifier implements HostnameVerifier {

    private static final String TAG = "TrustHostnameVerifier";

    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        Log.i(TAG, "verify = " + hostname);
        return DEFAULT_VERIFIER.verify(hostname, session);
    }

}
