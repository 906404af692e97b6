/*
 * Hashes text to a lowercase hex MD5 digest.
 */
package com.melvavio.topbpm.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * 字符串(UTF-8)的MD5码, 32位小写十六进制.
	 */
	public static String getMD5String(String value) {
		try {
			// A null value fails here with NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// There are sixteen bytes at two digits each, giving 32 characters; the byte -1
				// prints as ff.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
