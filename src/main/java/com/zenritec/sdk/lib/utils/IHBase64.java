package com.zenritec.sdk.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码
 */
public class IHBase64 {

    /**
     * Encodes a byte array into Base64 format.
     *
     * @param in An array containing the data bytes to be encoded.
     * @return A String containing the Base64 encoded data.
     */
    public static String encode(byte[] in) {
        int i = 0;
        int iLen = in.length;
        StringBuffer out = new StringBuffer(in.length * 3 / 2);

        // Encode every full group of three bytes into four characters
        iLen -= 3;
        int lineBreak = 0;
        int b0, b1, b2;
        while (i <= iLen) {
            b0 = (in[i] & 0xff) << 16;
            b1 = (in[i + 1] & 0xff) << 8;
            b2 = (in[i + 2] & 0xff);
            int j = b0 | b1 | b2;

            out.append(legalChars[(j >> 18) & 0x3F]);
            out.append(legalChars[(j >> 12) & 0x3F]);
            out.append(legalChars[(j >> 6) & 0x3F]);
            out.append(legalChars[(j) & 0x3F]);
            i += 3;
            // Insert a space after every 15 groups
            if (lineBreak >= 14) {
                out.append(" ");
                lineBreak = 0;
            } else {
                lineBreak++;
            }
        }

        // Two bytes remaining
        if (i == iLen + 1) {
            b0 = (in[i] & 0xff) << 16;
            b1 = (in[i + 1] & 0xff) << 8;
            int j = b0 | b1;
            out.append(legalChars[(j >> 18) & 0x3F]);
            out.append(legalChars[(j >> 12) & 0x3F]);
            out.append(legalChars[(j >> 6) & 0x3F]);
            out.append("=");
        }
        // One byte remaining
        else if (i == iLen + 2) {
            b0 = (in[i] & 0xff) << 16;
            out.append(legalChars[(b0 >> 18) & 0x3F]);
            out.append(legalChars[(b0 >> 12) & 0x3F]);
            out.append("==");
        }
        return out.toString();
    }

    /**
     * Parses a Base64 String into octets.
     *
     * @param in A String containing the Base64 data to be decoded.
     * @return A byte array containing the decoded data bytes.
     */
    public static byte[] decode(String in) {
        ByteArrayOutputStream bytes = null;
        try {
            bytes = new ByteArrayOutputStream();
            decode(in, bytes);
        } catch (IOException e) {
            throw new RuntimeException();
        }finally {
            try {
                if (bytes != null){
                    bytes.close();
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }

        return bytes.toByteArray();
    }

    /**
     * Parses a Base64 String into octets.
     *
     * @param in A String containing the Base64 data to be decoded.
     */
    private static void decode(String in, OutputStream out) throws IOException {
        int iLen = in.length();
        int ip = 0;

        char c0,
        c1,
        c2,
        c3;

        while (true) {
            // Skip whitespace before each group
            while (ip < iLen && in.charAt(ip) <= ' ') {
                ip++;
            }
            if (ip == iLen) {
                break;
            }

            // Decode four base64 characters into up to three bytes
            c0 = in.charAt(ip);
            c1 = in.charAt(ip + 1);

            int v = decode(c0);
            v <<= 6;
            v += decode(c1);

            c2 = in.charAt(ip + 2);
            v <<= 6;
            v += decode(c2);

            c3 = in.charAt(ip + 3);
            v <<= 6;
            v += decode(c3);

            out.write((byte)((v >> 16) & 0xFF));

            if (c2 == '=') {
                break;
            }
            out.write((byte)((v >> 8) & 0xFF));

            if (c3 == '=') {
                break;
            }
            out.write((byte)(v & 0xFF));

            ip += 4;
        }
    }

    private static int decode(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 65;
        }
        else if (c >= 'a' && c <= 'z') {
            return c - 97 + 26;
        }
        else if (c >= '0' && c <= '9') {
            return c - 48 + 26 + 26;
        }
        else {
            switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + c);
            }
        }
    }

    /**Table of base64 characters*/
    static private final char[] legalChars =
        ("ABCDEFGHIJKLMNOPQRSTUVWXY"
         + "Zabcdefghijklmnopqrstuv"
         + "wxyz0123456789+/").toCharArray();

}
