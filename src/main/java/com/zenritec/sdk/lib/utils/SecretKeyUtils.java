/*
 * Normalises a public key given as PEM text to the bare Base64 body that RSAUtils loads.
 */
package com.zenritec.sdk.lib.utils;

public class SecretKeyUtils {

    /**
     * Drops the "-----BEGIN/END PUBLIC KEY-----" lines and all whitespace; a bare Base64 key
     * comes back unchanged.
     */
    public static String isCheckPubKey(String publicKey) {
        return publicKey.replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
    }
}
