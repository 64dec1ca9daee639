/*
 * Hashes bytes with SHA-1 and writes the 20-byte digest as 40 lowercase hex characters.
 */
package com.zalneno.smw.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要（小写十六进制）
 */
public class SHA1 {

	public static String getDigestOfString(byte[] input) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(input);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension and %02x pads to two digits, so byte -1
				// gives "ff" and byte 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide SHA-1, so the checked exception is wrapped
			// unchecked and callers need no catch.
			throw new IllegalStateException(e);
		}
	}
}
