/*
 * Stand-in for the player's key library (SecureCipher), whose key handling is hidden (native): it
 * decodes nothing and makes up no key, so decryptAESKey gives null and an encrypted stream's key is refused.
 */
package com.zenritec.media.player.core.cipher;

public class SecureCipher {

    /** The key (16 bytes) and IV (16 bytes) of the #EXT-X-ZENRITEC token: hidden here, so null. */
    public static byte[] decryptAESKey(byte[] data, int len) {
        return null;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
