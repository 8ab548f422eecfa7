package com.emc.dds.xmlarchiving.server.auth.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.emc.dds.xmlarchiving.server.auth.LDAPTokenAuthProperties;

/**
 * Encrypts and decrypts strings, such as the session cookie and the LDAP
 * service account, with the AES key of LDAPTokenAuthProperties
 */
public final class CryptoStringProcessor {
	private static final String ALGORITHM = "AES";
	private static final String ENCODING = "UTF-8";

	private CryptoStringProcessor() {
	}

	/**
	 * @param plainText
	 *            String to encrypt
	 * @return Cipher text as URL safe Base64, which may stand in a cookie
	 */
	public static String encrypt(String plainText) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException,
			UnsupportedEncodingException {
		byte[] cipherText = cipher(Cipher.ENCRYPT_MODE).doFinal(
				plainText.getBytes(ENCODING));
		return Base64.getUrlEncoder().withoutPadding()
				.encodeToString(cipherText);
	}

	/**
	 * @param cipherText
	 *            URL safe Base64 made by encrypt
	 * @return The plain text
	 * @throws IllegalBlockSizeException
	 *             If the cipher text is not Base64 or not a whole block
	 */
	public static String decrypt(String cipherText) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException,
			UnsupportedEncodingException {
		byte[] decoded;
		try {
			decoded = Base64.getUrlDecoder().decode(cipherText);
		} catch (IllegalArgumentException e) {
			throw new IllegalBlockSizeException(e.getMessage());
		}
		byte[] plainText = cipher(Cipher.DECRYPT_MODE).doFinal(decoded);
		return new String(plainText, ENCODING);
	}

	private static Cipher cipher(int mode) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			UnsupportedEncodingException {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(LDAPTokenAuthProperties.INSTANCE
				.getCryptoKey().getBytes(ENCODING), ALGORITHM));
		return cipher;
	}
}
