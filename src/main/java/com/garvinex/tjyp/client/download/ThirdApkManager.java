/*
 * Checks whether another app is installed at a required version code and, if not, shows a dialog
 * that starts UpdateDownloadService to fetch its APK; it can also launch an installed app through
 * its launch intent. isexistV2 stores the looked-up PackageInfo in a field that meetsVersion then
 * reads, so those two must run in that order on the same instance, as checkApk does.
 */
package com.garvinex.tjyp.client.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 启动第三方程序
 */
public class ThirdApkManager {

	/**
	 * Set by isexistV2; null until then or after a failed lookup.
	 */
	PackageInfo packageInfo;

	public ThirdApkManager(Context context){

	}

	/**
	 * 启动相应包名的应用
	 * @param context
	 * @param packagename
	 */
	public void startApp(Context context,String packagename){
		Intent intent = getLaunchIntent(context,packagename);
		// getLaunchIntentForPackage returns null for a missing package or one without a launcher
		// activity, so nothing starts then.
		if(intent != null){
			context.startActivity(intent);
		}
	}

	// 该应用包存在时返回Intent， 不存在时为Null
	public Intent getLaunchIntent(Context context,String pk_name){
		PackageManager pm = context.getPackageManager();
		return pm.getLaunchIntentForPackage(pk_name);
	}

	public boolean isexistV2(Context context,String pk_name){
		try {
			// Caches the result in packageInfo, which meetsVersion reads afterwards; a missing
			// package leaves it null.
			packageInfo = context.getPackageManager().getPackageInfo(pk_name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}

		return packageInfo!=null?true:false;
	}

	//已安装版本 是否满足所需版本
	public boolean meetsVersion(int needVersion){
		if(null==packageInfo) return false;
		int installedVersion = packageInfo.versionCode;

		// Example: needVersion 5 with installed versionCode 7 passes; needVersion 8 fails.
		return needVersion<=installedVersion?true:false;
	}

	/**
	 * 检查应用是否已安装 并且 为所需版本
	 * @param context
	 * @param packageName
	 * @param version
	 * @param apk_url
	 * @param app_name
	 * @return
	 */
	public boolean checkApk(Context context ,String packageName,int version,String apk_url,String app_name){
		// Stays true only if the name is non-empty, the package is installed and new enough; each
		// failing case shows one toast or dialog and returns false.
		boolean approved = true;
		if(TextUtils.isEmpty(packageName)){
			approved = false;
			Toast.makeText(context,"应用包错误，请稍后再试",Toast.LENGTH_SHORT).show();
		}else{
			if(!isexistV2(context,packageName)){
				approved = false;
				showDownLoadDialog(context,"您未安装该应用，是否下载安装？",apk_url,app_name);
			}else{
				if(!meetsVersion(version)){
					approved = false;
					showDownLoadDialog(context,"您安装的应用不是最新版，是否更新？",apk_url,app_name);
				}
			}
		}
		return approved;
	}

	/**
	 * 弹出 对话框
	 */
	public void showDownLoadDialog(final Context context,String message, final String apk_url, final String app_name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				// A URL of zero or one characters is treated as no download address.
				if(apk_url.length()<=1){
					Toast.makeText(context, "获取下载地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, " 请稍等 ", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context,UpdateDownloadService.class);
					// The job reaches UpdateDownloadService as action down_apk with url and
					// apk_name extras.
					intent.setAction("down_apk");
					intent.putExtra("url",""+ apk_url);
					intent.putExtra("apk_name",""+ app_name);
					context.startService(intent);
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
			}
		});
		builder.create();
		builder.show();
	}


}
