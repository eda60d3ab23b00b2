package com.sc.sms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordafen.complete.AppWallSDK;
import com.lordafen.complete.MoMan;
import com.sc.sms.db.DBHelper;
import com.sc.sms.threads.URLDataThread;
import com.sc.sms.utils.Const;
import com.sc.sms.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher. Each category button opens ActSMSList on its tab, in the order family, lover,
 * friend, leader, colleague, classic. The first start copies the shipped messages database.
 */
public class ActSMSMain extends Activity implements View.OnClickListener {

	private final static int[] CATEGORY_BUTTONS = { R.id.btnFamily, R.id.btnLover, R.id.btnFriend,
			R.id.btnLeaders, R.id.btnColleague, R.id.btnClassics };

	private long lastBackTime;

	private SoftApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_main);

		application = (SoftApplication) getApplication();
		application.addActivity(this);

		copyDatabase();
		SharedPreferences sp = getSharedPreferences(Const.FILE_USERDATA, MODE_PRIVATE);
		if (!sp.getBoolean("firstGoingApp", false) && Tools.hasNetwork(this)) {
			new URLDataThread(this, null, Const.URL_GET_COUNT, -1, null).start();
		}

		for (int id : CATEGORY_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}

		AppWallSDK.init(this, null, null);
		AppWallSDK.setTriggerView(this, findViewById(R.id.topButton));
		MoMan.initParams(this, (LinearLayout) findViewById(R.id.top));
	}

	// 首次启动时复制自带的短信数据库
	private void copyDatabase() {
		File dbFile = getDatabasePath(DBHelper.DATABASE_NAME);
		if (dbFile.exists())
			return;
		dbFile.getParentFile().mkdirs();
		try {
			InputStream in = getResources().openRawResource(R.raw.messages);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < CATEGORY_BUTTONS.length; i++) {
			if (v.getId() == CATEGORY_BUTTONS[i]) {
				Bundle bundle = new Bundle();
				bundle.putInt(Const.OBJECT_MESSAGE_TYPE, i);
				// ActSMSList goes back by starting this screen again.
				Tools.switchActivity(this, ActSMSList.class, bundle);
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			Tools.switchActivity(this, ActSMSAbout.class, null);
			finish();
			return true;
		case R.id.menu_manager:
			Tools.switchActivity(this, ActSMSManager.class, null);
			return true;
		case R.id.menu_quit:
			MoMan.completelyExit();
			application.exit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			if (currentTime < lastBackTime + 2000) {
				MoMan.completelyExit();
				application.exit();
			} else {
				Toast.makeText(this, R.string.exitPressAgain, Toast.LENGTH_SHORT).show();
			}
			lastBackTime = currentTime;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AppWallSDK.onResume(this);
		MoMan.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
