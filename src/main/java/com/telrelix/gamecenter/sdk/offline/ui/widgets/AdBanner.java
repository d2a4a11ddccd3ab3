/*
 * An ImageView that loads its ad on a worker thread as soon as it is built. It asks for the banner
 * or the ad list, takes the image URL and link of the chosen entry, and gets the picture through
 * getPic; then, on the main thread, it sets the picture and link together. getPic reads the
 * picture from the banner cache when a file with its name is there, and otherwise downloads it and
 * saves it as PNG for next time. Until the load finishes, or when it fails, the view is empty and
 * taps do nothing.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.utils.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * The game-center's banner picture (PlaneBiz.birdBigAd), or its half-screen ad (PlaneBiz.birdAd, the first of the
 * list), kept in PathConfig.PATH_BANNER_CACHE. A tap opens the ad's page in the web dialog.
 */
public class AdBanner extends ImageView {
	/**
	 * Page of the ad: null until the load finishes, and also when the ad has no value, which keeps
	 * taps doing nothing.
	 */
	private String link;

	public AdBanner(Context context) {
		this(context, true);
	}

	public AdBanner(final Context context, final boolean banner) {
		super(context);
		setAdjustViewBounds(true);
		setScaleType(ScaleType.FIT_CENTER);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (link != null) {
					SingleAPI.showWebViewByDialog(link, null);
				}
			}
		});
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					PlaneBiz biz = new PlaneBiz(context);
					JSONObject json = new JSONObject(banner ? biz.birdBigAd() : biz.birdAd());
					// The banner reply holds one object under data; the other holds an array whose
					// first entry is used. An empty array throws and is only logged.
					final JSONObject ad = banner ? json.getJSONObject("data") : json.getJSONArray("data").getJSONObject(0);
					final Bitmap bitmap = getPic(context, ad.getString("image"));
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Set on the main thread together with the picture, so a tap cannot
							// open a link whose picture is not yet shown.
							link = ad.optString("value", null);
							setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.printStackTrace(e);
				}
			}
		}.start();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** The picture from the banner cache, else downloaded and kept there. */
	private static Bitmap getPic(Context context, String url) throws Exception {
		File file = new File(PathConfig.PATH_BANNER_CACHE, FileUtil.getFileNameFromDownloadUrl(url));
		// The cache is keyed by file name only: two URLs ending in the same name share one file,
		// and a changed picture under an unchanged name keeps showing the cached one.
		if (file.exists()) {
			FileInputStream in = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		}
		Bitmap bitmap = new ImageDownloader(context).getPic(url);
		// A failed download returns null without writing a file, so the next load tries again.
		if (bitmap != null) {
			FileOutputStream out = new FileOutputStream(file);
			// Saved as PNG whatever the format of the download; the quality 100 is ignored by PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		return bitmap;
	}
}
