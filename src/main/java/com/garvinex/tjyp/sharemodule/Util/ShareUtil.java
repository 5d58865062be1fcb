package com.garvinex.tjyp.sharemodule.Util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {

	/**
	 * Writes the bitmap as a PNG into the app's cache folder and returns the file's path, or null
	 * if it could not be written.
	 */
	public static String decodeBitmap2File(Context context, Bitmap bitmap) {
		File file = new File(context.getCacheDir(), "share_icon.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
