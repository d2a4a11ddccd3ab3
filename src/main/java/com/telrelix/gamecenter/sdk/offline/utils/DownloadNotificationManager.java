/*
 * A process-wide manager that starts at most one download per URL. addDownloadTask checks the set
 * of URLs in progress, then the target file, and only then starts a worker thread. The worker
 * streams into a .tmp beside the target, updates one notification per model id as the percentage
 * changes, renames the file into place when the stream ends and starts the install. On any
 * exception it deletes the partial file and marks the notification failed; the URL leaves the set
 * when the worker ends either way.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.telrelix.gamecenter.sdk.offline.models.DownloadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads apps into PathConfig.PATH_DOWNLOAD_APP on a background thread, showing the progress in a notification,
 * and starts their install when done.
 */
public class DownloadNotificationManager {
	public static final int STATUS_STARTED = 1, STATUS_INSTALL = 3, STATUS_DOWNLOADING = 4;
	private static DownloadNotificationManager instance;
	/**
	 * URLs being downloaded now. The set is synchronized because workers remove from it while
	 * callers add.
	 */
	private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
	private Context context;

	public static synchronized DownloadNotificationManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadNotificationManager();
		}
		// The application context is kept, not the caller's, so an activity that asked for a
		// download is not held by the manager.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * STATUS_INSTALL: the file is there already and its install started; STATUS_DOWNLOADING: it is being downloaded;
	 * STATUS_STARTED: its download started.
	 */
	public int addDownloadTask(final DownloadModel model) {
		final File file = new File(PathConfig.PATH_DOWNLOAD_APP, FileUtil.getFileNameFromDownloadUrl(model.downUrl));
		// A second request for a URL in progress starts nothing.
		if (downloading.contains(model.downUrl)) {
			return STATUS_DOWNLOADING;
		}
		// Only a finished download gets this name, since the worker writes to a .tmp first, so a
		// partial download never counts as done here.
		if (file.exists()) {
			SysCaller.callInstall(context, file);
			return STATUS_INSTALL;
		}
		// Added before the thread starts, so a call right after this one already sees the task.
		downloading.add(model.downUrl);
		final Context ctx = context;
		new Thread() {
			@Override
			public void run() {
				download(ctx, model, file);
				// download catches its own exceptions, so the URL is freed after a failure as
				// well.
				downloading.remove(model.downUrl);
			}
		}.start();
		return STATUS_STARTED;
	}

	private static void download(Context context, DownloadModel model, File file) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26; there the builder must name one, and older
		// versions take none.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "download");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(model.name).setOngoing(true);
		// Writing to a .tmp and renaming at the end keeps a half-written file from ever having the
		// final name that addDownloadTask checks.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = HttpClientUtil.open(model.downUrl);
			InputStream in = conn.getInputStream();
			int total = conn.getContentLength();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long done = 0;
			int shown = -1;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				// Without a Content-Length, total is -1 and the bar is indeterminate at 0 percent;
				// with one, e.g. 3000 of 12000 bytes gives 25.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// The notification is rebuilt only when the whole percentage changes: at most 101
				// updates, however large the file.
				if (percent != shown) {
					shown = percent;
					nm.notify(model.id, builder.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			tmp.renameTo(file);
			nm.notify(model.id, builder.setOngoing(false).setProgress(0, 0, false)
					.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("下载完成").build());
			SysCaller.callInstall(context, file);
		} catch (Exception e) {
			Log.printStackTrace(e);
			tmp.delete();
			nm.notify(model.id, builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败").build());
		}
	}
}
