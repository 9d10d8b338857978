/*
 * Hashing and encoding used for request signatures and ids: SHA-256 (Base64 or hex), MD5 hex,
 * Base64 both ways, and SHA256withRSA verification of server data.
 */
package com.zenritec.sdk.lib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;

public class StringEncrypt {

    /**
     * SHA-256 of the text, Base64 encoded on one line; "" if hashing fails.
     */
    public static String Encrypt(String text) {
        try {
            return getBase64(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SHA-256 of the text as 64 lowercase hex characters; null for a null or empty text.
     */
    public static String EncryptApp(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            L.e(e.toString());
            return null;
        }
    }

    /**
     * MD5 of the text as 32 lowercase hex characters.
     */
    public static String simpleEncrypt(String text) {
        return IHMD5Utils.encode(text);
    }

    /**
     * One-line Base64 of the bytes; "" for null or empty input.
     */
    public static String getBase64(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 into UTF-8 text.
     */
    public static String decodeBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * True when sign (Base64) is a valid SHA256withRSA signature of data's UTF-8 bytes under the
     * public key (PEM or bare Base64); false for anything missing or malformed.
     */
    public static boolean ih_verifySHA256WithRSA(String data, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(RSAUtils.loadPublicKey(publicKey));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            L.e(e.toString());
            return false;
        }
    }
}
