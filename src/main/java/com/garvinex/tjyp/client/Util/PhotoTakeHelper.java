package com.garvinex.tjyp.client.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crop and save steps of taking a picture.
 */
public class PhotoTakeHelper {

	private static final int SAVE_OK = 1;

	/**
	 * Asks the system crop screen for a square 400x400 crop of uri. The result comes back as a
	 * Bitmap in the "data" extra (return-data).
	 */
	public static Intent getCropImageIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Writes bitmap as a JPEG to dir/fileName on a worker thread, making dir if needed. When the
	 * file is written, callback gets a message on the main thread with what SAVE_OK (1) and obj
	 * the file's path; a failed write sends nothing.
	 */
	public static void saveBitmap(Context context, Handler.Callback callback, final Bitmap bitmap,
			final String dir, final String fileName) {
		final Handler handler = new Handler(context.getMainLooper(), callback);
		new Thread() {
			@Override
			public void run() {
				File folder = new File(dir);
				folder.mkdirs();
				File file = new File(folder, fileName);
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					return;
				}
				Message msg = handler.obtainMessage(SAVE_OK, file.getAbsolutePath());
				handler.sendMessage(msg);
			}
		}.start();
	}
}
