/*
 * Exposes native encode and decode functions for strings, after the static block loads the
 * EncryptMsg library.
 */
package com.zenritec.library.aes;

public class EncryptUtil {

	static {
		System.loadLibrary("EncryptMsg");
	}

	/**
	 * Aes256 加密
	 * 
	 * @param strText
	 * @return String
	 */
	public static native String encode(String strText);

	/**
	 * Aes256 解密
	 * 
	 * @param strText
	 * @return String
	 */
	public static native String decode(String strText);
}
