/*
 * Computes a stream's MD5 digest, reading it to the end in 1 KB chunks.
 */
package andrei.brusentcov.common;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Hashes a whole stream; the result is 32 lowercase hex digits.
 */
public class MD5Checksum {
	public static String getMD5Checksum(InputStream input) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[1024];
		for (int count; (count = input.read(buffer)) != -1; ) {
			digest.update(buffer, 0, count);
		}
		// Signum 1 keeps the digest positive, and %032x puts back the leading zeros the number
		// drops.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
