/*
 * Derives a 16-byte key and a 16-byte IV from a string by passing its UTF-8 bytes to
 * SecureCipher.decryptAESKey and splitting the result.
 */
package com.zenritec.media.player.server;

import com.zenritec.media.player.core.cipher.SecureCipher;

import java.nio.charset.StandardCharsets;

public class PlayerCipher {

    private static final String TAG = "PlayerCipher";

    private static final int KEY_SIZE = 16;
    private static final int IV_SIZE = 16;

    public static byte[][] generateKeyAndIV(String url) {
        byte[][] out = null;

        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);

        byte[] result = SecureCipher.decryptAESKey(bytes, bytes.length);
        // Any result that is not exactly 32 bytes gives null, which both callers turn into an
        // HttpException.
        if (result == null || result.length != (KEY_SIZE + IV_SIZE)) {
            return null;
        }

        byte[] key = new byte[KEY_SIZE];
        byte[] iv = new byte[IV_SIZE];

        out = new byte[][]{key, iv};

        System.arraycopy(result, 0, key, 0, KEY_SIZE);
        System.arraycopy(result, KEY_SIZE, iv, 0, IV_SIZE);

        return out;
    }

}
