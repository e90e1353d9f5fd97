/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and returns 32 lowercase hex
 * digits, or null if hashing fails.
 */
package com.obdera.school.exam.newexam.util;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5Hex(String string) {
		byte[] data = string.getBytes();
		MessageDigest digest;
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			byte[] dataMd5 = digest.digest();
			char[] hexChars = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte value = dataMd5[i];
				// The mask is needed because the byte is sign-extended: 0xAB becomes 0xFFFFFFAB,
				// shifts to 0x0FFFFFFA, then masks to 0xA.
				hexChars[k++] = hexDigits[value >>> 4 & 0xf];
				hexChars[k++] = hexDigits[value & 0xf];
			}
			return new String(hexChars);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
