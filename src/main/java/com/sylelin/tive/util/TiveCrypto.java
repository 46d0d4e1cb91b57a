package com.sylelin.tive.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides an ID or password in shared settings text. The text goes to another phone running this
 * app, so the key is fixed in the app: this keeps the value from being read at a glance, it is no
 * protection against someone holding the app. AES/CBC with a random IV put in front of the
 * cipher text; the result is Base64 without line breaks, so it holds no ':' or '\n' (the
 * separators of the shared text) and no leading or trailing spaces.
 */
public class TiveCrypto {
	private static final String	KEY_SEED		= "com.sylelin.tive.TiveCrypto";
	private static final String	TRANSFORMATION	= "AES/CBC/PKCS5Padding";
	private static final int	IV_LENGTH		= 16;

	/** The AES-128 key: the first 16 bytes of the SHA-256 of the seed. */
	private static SecretKeySpec getKey() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	/**
	 * A null input throws, as does a missing cipher; the callers then send the plain text.
	 */
	public String encrypt(String plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new java.security.SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * Throws for text that encrypt did not make (bad Base64, wrong length, bad padding).
	 */
	public String decrypt(String encoded) throws Exception {
		byte[] in = Base64.decode(encoded.trim(), Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, IV_LENGTH));
		byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}
}
