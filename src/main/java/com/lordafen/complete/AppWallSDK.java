/*
 * Keeps process-wide static state for an app wall. init stores a device identifier and a channel
 * value in the "mMessage" preferences, where AppWallService later reads them. setTriggerView makes
 * a view open AppWallActivity when clicked, using the context saved by init, so init must run
 * first. onResume shows or hides that view depending on the stored "acc" value. downKeyList and
 * downloadMap form the download queue that AppWallService empties.
 */
package com.lordafen.complete;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.lordafen.complete.db.DownloadBean;
import com.lordafen.complete.utils.Tools;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.UUID;

public class AppWallSDK {
	private static View view;
	private static Dialog dialog;
	/**
	 * Set to true only when init gets both appid and appkey; while it is false, onResume leaves
	 * the trigger view alone.
	 */
	public static boolean isGoldWall = false;
	public static boolean SERVICELAUNCHED = false;
	/**
	 * Keys into downloadMap in download order; the service always takes the first key and removes
	 * it from both collections after each attempt.
	 */
	public static LinkedList<String> downKeyList = new LinkedList<String>();
	public static LinkedHashMap<String, DownloadBean> downloadMap = new LinkedHashMap<String, DownloadBean>();

	private static Context mContext;
	private static boolean showing = false;
	public String labelString;

	public static void init(Context context, String appid, String appkey) {
		mContext = context;
		SharedPreferences preMessage = context.getSharedPreferences(
				"mMessage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preMessage.edit();
		// Both null selects the plain wall; if exactly one is null, only an error is logged and
		// isGoldWall keeps its earlier value.
		if (appid == null && appkey == null) {
			isGoldWall = false;
		} else if (appid == null || appkey == null) {
			Log.e(context.getPackageName(), "appid或者appkey没定义好");
		} else {
			isGoldWall = true;
		}
		// Written only when absent, so later calls keep the first identifier; if telephony gives
		// none, a random UUID with its dashes removed (32 hex characters) is stored instead.
		if(preMessage.getString("imi", null)==null){
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if(deviceId ==null||deviceId.equals("")){
				deviceId = UUID.randomUUID().toString().replace("-", "");
			}
			editor.putString("imi",deviceId);
		}
		// substring(1) drops the first character of the readKey result, and it throws if that
		// result is empty.
		if(preMessage.getString("cid", null)==null)
		editor.putString("cid", Tools.readKey(context, "CN_KEY").toString()
				.substring(1));
		editor.commit();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the context saved by init need not be an
	 * Activity.
	 */
	private static void launchActivity() {
		Intent intent = new Intent(mContext, AppWallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	protected void LableMethod() {
	}

	public static void onResume(Context context) {
		if (isGoldWall) {
			if (view != null) {
				SharedPreferences preMessage = context.getSharedPreferences(
						"mMessage", Context.MODE_PRIVATE);
				// A missing or empty "acc" hides the trigger view.
				if (preMessage.getString("acc", "").equals(""))
					view.setVisibility(View.GONE);
				else
					view.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void setTriggerView(Activity activity, View view) {
		AppWallSDK.view = view;
		if(AppWallSDK.view!=null){
			AppWallSDK.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchActivity();
				}
			});
		}
	}
}
