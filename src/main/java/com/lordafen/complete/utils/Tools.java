package com.lordafen.complete.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lordafen.complete.db.DBHelper;
import com.lordafen.complete.db.DownloadBean;
import com.lordafen.complete.db.PackageBean;

import java.io.File;

public class Tools {
	private static boolean networkStat;

	// 读取 AndroidManifest 中的 meta-data
	public static Object readKey(Context context, String name) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			LogOut.outException(e);
			return null;
		}
	}

	// 广告服务器地址
	public static String getRealUrl() {
		return "http://ad.appwall.example:5002/api/ad.do";
	}

	// 缓存目录，以分隔符结尾
	public static String getCacheFolder(Context context, String sub) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File folder = new File(base, sub);
		folder.mkdirs();
		return folder.getPath() + File.separator;
	}

	public static void cleanCache(Context context) {
		File[] files = new File(getCacheFolder(context, "")).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					file.delete();
			}
		}
	}

	// 下载开始：t2 表中记录下载任务
	public static void storeDownloadData(Context context, DownloadBean downloadBean) {
		DBHelper helper = new DBHelper(context, DownloadBean.TABLE, DownloadBean.VERSION, DownloadBean.sql$createTable());
		helper.openWritable();
		helper.insert(downloadBean.conver2ContentValues());
		helper.close();
	}

	// 下载中断：t2 表中记录已下载的大小
	public static void updateDownloadDBData(DBHelper helper, DownloadBean downloadBean) {
		helper.openWritable();
		helper.update(downloadBean.conver2ContentValues(), DownloadBean.SOFTID + "=?", new String[] { downloadBean.softId });
		helper.close();
	}

	// 下载完成：t4 表中记录包名，安装时上报
	public static void storeDownloadFinishMessage(Context context, DownloadBean downloadBean) {
		PackageBean packageBean = new PackageBean();
		packageBean.pkgName = downloadBean.pkgName;
		packageBean.softId = downloadBean.softId;
		packageBean.taskId = downloadBean.taskId;
		packageBean.notifyId = downloadBean.notifyId;
		packageBean.time = System.currentTimeMillis();
		DBHelper helper = new DBHelper(context, PackageBean.TABLE, PackageBean.VERSION, PackageBean.sql$createTable());
		helper.openWritable();
		helper.insert(packageBean.conver2ContentValues());
		helper.close();
	}

	public static void checkNetworkStat(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		networkStat = networkInfo != null && networkInfo.isConnected();
	}

	public static boolean getNetworkStat() {
		return networkStat;
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("mMessage", Context.MODE_PRIVATE);
	}

	public static void upgradeKey(SharedPreferences.Editor editor, String mainKey, String mainValue,
			String backupKey, String backupValue, String timeKey, long time) {
		editor.putString(mainKey, mainValue);
		editor.putString(backupKey, backupValue);
		editor.putLong(timeKey, time);
		editor.commit();
	}
}
