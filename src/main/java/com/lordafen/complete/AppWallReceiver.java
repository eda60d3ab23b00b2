/*
 * On package-install broadcasts, checks whether the new package was downloaded through the wall
 * within the last hour. If so, it reports the install, starts AppWallService in gold-wall mode,
 * cancels the download's notification and deletes its record. It also makes sure an "imi" id is
 * stored, using the device id or a random UUID.
 */
package com.lordafen.complete;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.lordafen.complete.db.DBHelper;
import com.lordafen.complete.db.PackageBean;
import com.lordafen.complete.utils.NetworkDataAsync;
import com.lordafen.complete.utils.Tools;

import java.util.UUID;

public class AppWallReceiver extends BroadcastReceiver {

	// 上报统计信息
	private void scanPkgAndReport(Context context, Intent intent) {
		// The data string looks like "package:com.x.y", and substring(8) drops the eight-character
		// "package:" prefix.
		String pkgName = intent.getDataString().substring(8);
		SharedPreferences sP = context.getSharedPreferences("mMessage",Context.MODE_PRIVATE);
		if(sP.getString("imi", null) == null) { //如果用户的imei为空
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			if(imei == null || imei.equals("")) {
				// Falls back to a UUID with the dashes removed: 32 hex characters.
				imei = UUID.randomUUID().toString().replace("-", "");
			}
			sP.edit().putString("imi", imei).commit();
		}
		// "dof" marks that download records exist; when it is false the database is not opened.
		if(sP.getBoolean("dof", false)) { //判断是否有下载过的Apk
			DBHelper dbHelper = new DBHelper(context, PackageBean.TABLE, PackageBean.VERSION, PackageBean.sql$createTable());
				dbHelper.openReadable();
				Cursor cursor = dbHelper.query(PackageBean.sql$selectObject(pkgName));
				if(cursor!=null&&cursor.moveToFirst()) {
					PackageBean packageBean = PackageBean.conver2Datas(cursor);
					// 3600000 ms is one hour between the recorded download time and now.
					if(System.currentTimeMillis() - packageBean.time <= 3600000) { //判断是否在规定时间内安装
						//上报统计
						String channel = sP.getString("cid", "");
						String url = Tools.getRealUrl()+"?fg=4005&sid="+packageBean.softId+"&channelid="+channel+"&imei="+sP.getString("imi", "")+"&command=2&versionCode=100";
						NetworkDataAsync networkData = new NetworkDataAsync(context,null,null);
						networkData.execute(url, "data", "statistic_data", "post");
						//安装激活
						if(AppWallSDK.isGoldWall) {
							Intent activiIntent = new Intent(context,AppWallService.class);
							activiIntent.putExtra("pkg", pkgName);
							activiIntent.putExtra("sid", packageBean.softId);
							activiIntent.putExtra("typ", "sca");
							context.startService(activiIntent);
						}
						//取消通知
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(packageBean.notifyId);
						//删除数据库中的安装成功的信息
						dbHelper.openWritable(); 
						dbHelper.delete(PackageBean.sql$deleteObject(pkgName)); dbHelper.close();
						dbHelper.openReadable();
						cursor.close();
						// Re-queries all records; once none remain, "dof" is removed so later
						// installs skip the database.
						cursor = dbHelper.query(PackageBean.sql$selectAll());
						if(cursor != null&&cursor.getCount() > 0) {
						} else {
							sP.edit().remove("dof").commit();//恢复默认值
							cursor.close();
						}
					}
				}
			if(cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only package-added broadcasts are handled; other actions are ignored.
		if(intent.getAction().equals(android.content.Intent.ACTION_PACKAGE_ADDED)) { //有apk包添加
			scanPkgAndReport(context,intent);
		}
	}
}
