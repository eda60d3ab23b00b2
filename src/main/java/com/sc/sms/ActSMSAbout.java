/*
 * About screen that shows the installed versionName and, on a button with a press highlight,
 * application.keyValue without its first character. The back button returns to ActSMSMain. The
 * back key does the same on a first press, and calls application.exit() when pressed again within
 * 1500 ms. The update button only shows a toast.
 */
package com.sc.sms;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sc.sms.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class ActSMSAbout extends Activity implements View.OnClickListener {

	private Button btnBack;
	private Button btnUpdate;

	/**
	 * Starts at 0, so the first back press is never within the window and only returns to the main
	 * screen.
	 */
	private long lastBackTime;

	private SoftApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_about);
		

		application = (SoftApplication) getApplication();
		application.addActivity(this);

		// 读取版本号
		String version = "V1.0.0";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.txvVersion)).setText(version);

		final Button btnCnID = (Button)findViewById(R.id.cnId);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(this);

		if(application.keyValue != null && !application.keyValue.equals("")) {
			// substring(1) drops the first character, so "A123" shows as "123". A null or empty
			// value leaves the layout's text.
			btnCnID.setText(application.keyValue.substring(1));
		}
		
		btnCnID.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						btnCnID.setBackgroundColor(Color.argb(255, 176, 176, 176));
						break;
				
					case MotionEvent.ACTION_UP:
						btnCnID.setBackgroundColor(Color.argb(0, 0, 0, 0));
						break;
				}
				// Returning true consumes every touch, so the button only changes its background
				// and never fires a click.
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// A press at 10000 ms after one at 9000 ms is inside the window (10000 < 10500) and
			// exits. A press at 11000 ms is not, and only switches back to the main screen.
			if (currentTime < lastBackTime + 1500) {
				application.exit();
			} else {
				finish();
				Tools.switchActivity(this, ActSMSMain.class, null);
			}
			// Updated on both paths, so the window is always measured from the latest press.
			lastBackTime = currentTime;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			if (v == btnBack) {
				finish();
				Tools.switchActivity(this, ActSMSMain.class, null);
			}
			if (v == btnUpdate) {
				Toast.makeText(this, R.string.updateHint, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
