/*
 * Encrypts and decrypts strings with a symmetric cipher whose key is built from a caller's string.
 * The encode methods and AES_DecodeWithBase64 share createKey and getCipher: text becomes UTF-8
 * bytes, goes through the cipher, and is then emitted as Base64 or upper-case hex, while decoding
 * reverses the Base64 path. AES_Encode, AES_EncodeForHEX and AES_DecodeWithBase64 catch every
 * exception and return a fallback value. AES_Decode instead lets its checked exceptions propagate.
 */
package com.zenritec.sdk.lib.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    /**
     * AES Encode
     */
    public static String AES_Encode(String str, String key) {
        // An empty or null key returns "" without trying to encrypt. A null str throws inside the
        // try and also ends in "", so callers cannot tell a failure from an empty key.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        byte[] textBytes = null;
        try {
            SecretKeySpec newKey = createKey(key);
            Cipher cipher = getCipher();
            if (cipher != null) {
                cipher.init(Cipher.ENCRYPT_MODE, newKey);
                textBytes = str.getBytes("UTF-8");
                return StringEncrypt.getBase64(cipher.doFinal(textBytes));
            }
        } catch (Exception e) {
            L.v(e.toString());
        }

        return "";
    }

    /**
     * Obtains the Cipher by calling Cipher.getInstance reflectively, with a transformation name
     * decoded from Base64. Any failure is logged and gives null, which each caller treats as
     * "cannot run" and answers with its fallback return.
     */
    private static Cipher getCipher() {
        try {
            return
                    (Cipher) Cipher.class.getDeclaredMethod("getInstance", String.class).invoke(null,
                            StringEncrypt.decodeBase64("QUVTL0VDQi9QS0NTNVBhZGRpbmc="));
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return null;
    }

    /**
     * Same steps as AES_Encode, but the ciphertext is written as upper-case hex through
     * byte2HexStr instead of Base64.
     */
    public static String AES_EncodeForHEX(String str, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        byte[] textBytes = null;
        try {
            SecretKeySpec newKey = createKey(key);
            Cipher cipher = getCipher();
            if (cipher != null) {
                cipher.init(Cipher.ENCRYPT_MODE, newKey);
                textBytes = str.getBytes("UTF-8");
                return byte2HexStr(cipher.doFinal(textBytes));
            }
        } catch (Exception e) {
            L.v(e.toString());
        }

        return "";
    }

    /**
     * Masking with 0xFF turns a negative byte into 0..255 before formatting, and a single digit
     * gets a leading zero, so each byte gives exactly two characters. For example, byte -1 becomes
     * "ff" and then "FF", while byte 10 becomes "a", is padded to "0a" and ends as "0A". A null
     * array throws NullPointerException.
     */
    public static String byte2HexStr(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * AES Decode
     */
    @Deprecated
    public static String AES_Decode(String str, String key) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        // Unlike the other paths, a fixed 16-byte UTF-8 string serves as the IV here. The key
        // comes from a KeyGenerator seeded with the caller's key bytes, not from createKey, and
        // nothing is caught, so any failure reaches the caller.
        byte[] keyData = "c)5Gh@DCBXN6+8op".getBytes("UTF-8");
        byte[] textBytes = Base64.decode(str.getBytes(), 0);

        AlgorithmParameterSpec ivSpec = new IvParameterSpec(keyData);
        SecretKeySpec newKey = null;

        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256, new SecureRandom(key.getBytes("UTF-8")));
        newKey = (SecretKeySpec) generator.generateKey();

        Cipher cipher = getCipher();
        if (cipher != null) {
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
            return new String(cipher.doFinal(textBytes), "UTF-8");
        }

        return "";
    }

    /**
     * AES Base64 Decode
     */
    public static String AES_DecodeWithBase64(String str, String key) {
        // Returns null, not "", when either argument is empty or when anything fails: bad Base64,
        // a wrong key, or a padding error from doFinal.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            byte[] textBytes = Base64.decode(str.getBytes(), Base64.NO_WRAP);
            SecretKeySpec newKey = createKey(key);
            Cipher cipher = getCipher();
            if (cipher != null) {
                cipher.init(Cipher.DECRYPT_MODE, newKey);
                return new String(cipher.doFinal(textBytes), "UTF-8");
            }
        } catch (Exception e) {
            L.e(e.toString());

        }
        return null;
    }

    /**
     * The key string's UTF-8 bytes are used unchanged as key material, so its byte length sets the
     * key size; a 32-byte string gives a 256-bit key. A length the algorithm rejects fails later
     * in cipher.init, inside the callers' try blocks.
     */
    private static SecretKeySpec createKey(String key) {
        byte[] Skey = null;
        try {
            Skey = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            L.e(e.getMessage());
        }
        return new SecretKeySpec(Skey, StringEncrypt.decodeBase64("QUVT"));
    }
}
