package com.garvinex.tjyp.client.Util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.config.AppConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Static helpers used all over the app. Members that take no Context use the application
 * (MyApp.getInstance()).
 */
public class Util {

	/**
	 * Key of the password cipher (encryptStr): DES takes exactly these 8 bytes.
	 */
	private static final String DES_KEY = "YOUR_KEY";

	/**
	 * Width of the screen in pixels, set by MainActivity; until then the display's width.
	 */
	private static int screenWidth;

	/**
	 * Drawables of the member levels 1 to 6 that getVipType gives (index 0: none).
	 */
	private static final int[] VIP_ICONS = {0, R.drawable.vip_experience, R.drawable.vip_normal,
			R.drawable.vip_silver, R.drawable.vip_gold, R.drawable.vip_vip, R.drawable.vip_free};

	private static final int[] VIP_BACKGROUNDS = {0, R.drawable.shape_hui_0_background,
			R.drawable.shape_hui_1_background, R.drawable.shape_hui_2_background,
			R.drawable.shape_hui_3_background, R.drawable.shape_hui_4_background,
			R.drawable.shape_hui_5_background};

	public static void Toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dip2px(float dpValue) {
		return dip2px(MyApp.getInstance(), dpValue);
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static int getScreenWidth() {
		if (screenWidth == 0) {
			screenWidth = MyApp.getInstance().getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	public static void closeInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits.
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Password cipher: DES (ECB, PKCS5 padding) of the UTF-8 bytes of str with the 8-byte key
	 * DES_KEY, as Base64 without line breaks. The same input always gives the same text.
	 */
	public static String encryptStr(String str) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
			return android.util.Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")),
					android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceId() {
		return AndroidUtils.getDeviceId(MyApp.getInstance());
	}

	public static String getAppVersionName(Context context) {
		return AndroidUtils.getAppVersion(context);
	}

	/**
	 * The channel the app was published to (UMENG_CHANNEL meta-data).
	 */
	public static String getAppOrigin(Context context) {
		return UpdateUtils.getAppOrigin(context);
	}

	/**
	 * The SIM's operator code (MCC+MNC, e.g. 46000), "" without a SIM.
	 */
	public static String getOperators(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperator();
	}

	/**
	 * Member level from a company's show_icon: the one bit set among 0x03F0 gives 32 experience
	 * (1), 64 normal (2), 128 silver (3), 256 gold (4), 512 VIP (5), 16 free (6); anything else
	 * 0 (none).
	 */
	public static int getVipType(int showIcon) {
		switch (showIcon & 0x03F0) {
			case 32:
				return 1;
			case 64:
				return 2;
			case 128:
				return 3;
			case 256:
				return 4;
			case 512:
				return 5;
			case 16:
				return 6;
			default:
				return 0;
		}
	}

	/**
	 * The member-level badge drawable (R.drawable.vip_*) for show_icon, 0 when there is none.
	 */
	public static int getVipIcons(int showIcon) {
		return VIP_ICONS[getVipType(showIcon)];
	}

	/**
	 * The member-level label background (R.drawable.shape_hui_0..5_background) for show_icon, 0
	 * when there is none.
	 */
	public static int getVipBg(int showIcon) {
		return VIP_BACKGROUNDS[getVipType(showIcon)];
	}

	public static int getVipIconsInAdapter(int showIcon) {
		return getVipBg(showIcon);
	}

	/**
	 * A mainland mobile number: 11 digits starting 13 to 19.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * A fixed-line number (area code with optional dash, 7 or 8 digits, optional extension) or
	 * a mobile number.
	 */
	public static boolean isPhone(String phone) {
		return phone.matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$") || isMobileNO(phone);
	}

	public static boolean isPhoneNumberValid(String phone) {
		return isPhone(phone);
	}

	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * A square QR code of text, size pixels each side, black on white.
	 */
	public static Bitmap Create2DCode(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Writes bitmap as a PNG into AppConfig.UP_CACHE_IMAGE_PATH and returns the file's path, or
	 * null when it can't be written.
	 */
	public static String decodeBitmapToFile(Bitmap bitmap) {
		File dir = new File(AppConfig.UP_CACHE_IMAGE_PATH);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * Decodes the image at path, scaled down by a power of two while both sides stay at least
	 * reqWidth x reqHeight.
	 */
	public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean isSDCardAvaliable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Makes the folder that is to hold the file at path (its parent). True when it exists.
	 */
	public static boolean createSDCardDir(String path) {
		File dir = new File(path).getParentFile();
		return dir.exists() || dir.mkdirs();
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * The file path (_data column) of the first row uri gives for selection, or null.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = {MediaStore.MediaColumns.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
