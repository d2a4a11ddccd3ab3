/*
 * Offers one static call that derives a key, encrypts and encodes in one step, catching every
 * failure.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
	/**
	 * AES of text (UTF-8) with the MD5 of key as the 16-byte key, Base64 URL-safe without
	 * padding, so it can go in a URL parameter. "" on failure.
	 */
	public static String encrypt(String text, String key) {
		try {
			// MD5 always gives 16 bytes, so a key string of any length becomes a valid AES-128
			// key.
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// ECB uses no IV, so the same text and key always give the same output.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
			byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}
	}
}
