package com.garvinex.tjyp.client.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.garvinex.tjyp.client.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK. Started with action "down_apk" and the extras "url" and "apk_name"; the file
 * goes to AppConfig.UPDATE_SAVE_FILENAME. Progress shows in a notification titled apk_name; when
 * the file is complete the installer is opened on it.
 */
public class UpdateDownloadService extends Service {

	private static final String ACTION_DOWN_APK = "down_apk";

	private static final int NOTIFY_ID = 1001;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent != null && ACTION_DOWN_APK.equals(intent.getAction())) {
			final String url = intent.getStringExtra("url");
			final UpdateDownloadListener listener = new NotifyListener(intent.getStringExtra("apk_name"), startId);
			new Thread() {
				@Override
				public void run() {
					download(url, new File(AppConfig.UPDATE_SAVE_FILENAME), listener);
				}
			}.start();
		} else {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Fetches url into file, always from the start. onGetFileInfo gets the size in bytes (-1 when
	 * the server doesn't say) and the bytes already there (0); onProgress gets the percentage each
	 * time it grows.
	 */
	private void download(String url, File file, UpdateDownloadListener listener) {
		listener.onStart();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				listener.onFailed();
				return;
			}
			int total = conn.getContentLength();
			listener.onGetFileInfo(total, 0);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[AppConfig.CLIENT_BUFFER_SIZE];
			int done = 0;
			int percent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0 && done * 100L / total > percent) {
					percent = (int) (done * 100L / total);
					listener.onProgress(percent);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			listener.onFailed();
			return;
		}
		listener.onFinished();
	}

	/**
	 * Shows the download in a notification and opens the installer on the finished file.
	 */
	private class NotifyListener implements UpdateDownloadListener {
		private final String title;
		private final int startId;
		private final NotificationManager manager;

		NotifyListener(String title, int startId) {
			this.title = title;
			this.startId = startId;
			manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}

		private void show(String text, int progress, boolean ongoing) {
			Notification.Builder builder = new Notification.Builder(UpdateDownloadService.this)
					.setSmallIcon(ongoing ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
					.setContentTitle(title)
					.setContentText(text)
					.setOngoing(ongoing);
			if (ongoing) {
				builder.setProgress(100, progress, false);
			}
			manager.notify(NOTIFY_ID, builder.build());
		}

		@Override
		public void onStart() {
			show("正在下载", 0, true);
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onGetFileInfo(int total, int done) {
		}

		@Override
		public void onProgress(int percent) {
			show("正在下载 " + percent + "%", percent, true);
		}

		@Override
		public void onFinished() {
			show("下载完成", 100, false);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(AppConfig.UPDATE_SAVE_FILENAME)),
					"application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
			stopSelf(startId);
		}

		@Override
		public void onFailed() {
			show("下载失败", 0, false);
			stopSelf(startId);
		}
	}
}
