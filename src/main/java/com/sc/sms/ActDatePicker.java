/*
 * Lets the user pick a date and a 24-hour time and returns them as one string. A "time_picker"
 * extra, when present, is parsed by Tools.dateString2TimeBean to preset both pickers. Otherwise
 * only the hour is set to the current hour. Confirm packs the picker fields into a TimeBean,
 * formats it with Tools.timeCell2String, and returns it under the same "time_picker" key with
 * RESULT_OK. The back key returns RESULT_CANCELED.
 */
package com.sc.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sc.sms.db.TimeBean;
import com.sc.sms.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class ActDatePicker extends Activity implements View.OnClickListener {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button btnConfirm;

	private SoftApplication application;
	/**
	 * Set on the first confirm so that further taps are ignored while finishing; onPause clears
	 * it.
	 */
	private boolean onClickLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_date_picker);
		
		application = (SoftApplication) getApplication();
		application.addActivity(this);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		// Only the hour is preset; the minute and the date keep the pickers' defaults unless an
		// extra overrides them.
		timePicker.setCurrentHour(new Date().getHours());

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);

		onClickLock = false;

		// 获取上一个页面的时间对象
		Intent intent = getIntent();
		if (intent != null) {
			String timeString = intent.getStringExtra("time_picker");
			if (timeString != null) {
				TimeBean bean = Tools.dateString2TimeBean(timeString);
				// DatePicker months count from zero, so bean.month must already be 0 to 11; March
				// is stored as 2. No change listener is needed.
				datePicker.init(bean.year, bean.month, bean.day,null);
				timePicker.setCurrentHour(bean.hour);
				timePicker.setCurrentMinute(bean.minute);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		if (onClickLock)
			return;
		onClickLock = true;

		TimeBean bean = new TimeBean();
		bean.year = datePicker.getYear();
		// getMonth is also zero-based, which matches init above, so a returned string fed back in
		// shows the same date.
		bean.month = datePicker.getMonth();
		bean.day = datePicker.getDayOfMonth();
		bean.hour = timePicker.getCurrentHour();
		bean.minute = timePicker.getCurrentMinute();

		String timeString = Tools.timeCell2String(bean);
		Intent intent = new Intent();
		intent.putExtra("time_picker", timeString);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onClickLock = false;
		MobclickAgent.onPause(this);
	}

}
