package com.norvimex.promo.engine.deploy.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksum of the content of a map file, to tell whether a map changed.
 */
public final class ChecksumCalculator {

	private ChecksumCalculator() {
	}

	/** MD5 of the data, in hexadecimal. */
	public static String calculateCheksum(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuffer hex = new StringBuffer(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				// Two lowercase hex digits per byte, high nibble first, so the result is always 32
				// characters; & 0x0F undoes the sign extension of negative bytes.
				hex.append(Character.forDigit((digest[i] >> 4) & 0x0F, 16)).append(Character.forDigit(digest[i] & 0x0F, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			throw new IllegalStateException("MD5 not available", e);
		}
	}
}
