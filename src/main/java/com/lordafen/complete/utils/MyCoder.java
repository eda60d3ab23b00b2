package com.lordafen.complete.utils;

import android.util.Base64;

/**
 * Turns a url into a name that is safe for a cache file.
 */
public class MyCoder {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
