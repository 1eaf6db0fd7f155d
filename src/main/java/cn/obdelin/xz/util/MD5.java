/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, wrapping checked exceptions
 * in a RuntimeException.
 */
package cn.obdelin.xz.util;

import java.security.MessageDigest;

public class MD5 {

	//32位小写MD5
	public static String encrypt(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// & 0xff turns byte -1 into 255, printed as "ff". %02x pads 10 to "0a", so every
				// byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
