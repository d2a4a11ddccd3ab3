/*
 * Reads pictures bundled on the class path and caches each decoded Bitmap by path in one shared
 * instance. It wraps them as plain, scaled or nine-patch drawables using the Resources of the most
 * recent context. getInstance must run before any getDrawable, because it sets those Resources.
 * The cache never removes entries, so every picture stays in memory while the process lives.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The SDK's pictures, read from the class path ("assets/..."), each decoded once.
 */
public class SDKDrawableUtil {
	private static SDKDrawableUtil instance;
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private Resources res;

	public static synchronized SDKDrawableUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SDKDrawableUtil();
		}
		// Set on every call, not only the first, so drawables use the latest caller's resources.
		instance.res = context.getResources();
		return instance;
	}

	/**
	 * Synchronized so two threads asking for one path decode it once; a failed read or a null
	 * decode leaves no usable entry, and the next call reads the file again.
	 */
	private synchronized Bitmap load(String path) {
		Bitmap bitmap = bitmaps.get(path);
		if (bitmap == null) {
			try {
				InputStream in = getClass().getClassLoader().getResourceAsStream(path);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				bitmaps.put(path, bitmap);
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
		}
		return bitmap;
	}

	/** The picture as a BitmapDrawable. */
	public Drawable getDrawable(String path) {
		return new BitmapDrawable(res, load(path));
	}

	/** The picture resized by scale. */
	public Drawable getDrawable(String path, float scale) {
		Bitmap bitmap = load(path);
		// A 200x80 picture at scale 0.5 becomes 100x40; at 0.001 both sides clamp to 1, so
		// createScaledBitmap never gets a zero size; true asks for filtered scaling.
		return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true));
	}

	/** A nine-patch picture that stretches by its marks; a plain picture when the file has no nine-patch chunk. */
	public Drawable getNineDrawable(String path) {
		Bitmap bitmap = load(path);
		// getNinePatchChunk is null for a picture decoded without nine-patch data, which then
		// falls back to a plain drawable.
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			// The empty Rect gives the drawable no padding.
			return new NinePatchDrawable(res, bitmap, chunk, new Rect(), path);
		}
		return new BitmapDrawable(res, bitmap);
	}
}
