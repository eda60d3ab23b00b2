package com.sc.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sc.sms.adapter.SMSManagerAdapter;
import com.sc.sms.db.AlarmBean;
import com.sc.sms.db.ButtonBean;
import com.sc.sms.db.DBHelper;
import com.sc.sms.utils.Const;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * Lists the rows of the "manager" table. SMSManagerAdapter calls back onClick with a ButtonBean
 * tag: delete removes the row (and cancels a pending row's alarm), edit opens ActSMSSend.
 */
public class ActSMSManager extends Activity implements View.OnClickListener {

	private final static int MODIFY_REQUESTCODE = 300;

	private ListView lvManager;
	private TextView txvCution;
	private LinkedList<AlarmBean> alarmBeans;

	private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_manager);

		((SoftApplication) getApplication()).addActivity(this);

		((TextView) findViewById(R.id.txvTitle)).setText(R.string.smsTimeManager);
		findViewById(R.id.btnBack).setOnClickListener(this);
		lvManager = (ListView) findViewById(R.id.lvManager);
		txvCution = (TextView) findViewById(R.id.txvCution);

		registerReceiver(notifyReceiver, new IntentFilter(Const.ACTION_SMS_SENT_NOTIFY));
		loadList();
	}

	private void loadList() {
		alarmBeans = new LinkedList<AlarmBean>();
		DBHelper helper = new DBHelper(this, new AlarmBean());
		Cursor cursor = helper.query(null, null, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			alarmBeans.add(AlarmBean.conver2AlarmBean(cursor));
		}
		if (cursor != null)
			cursor.close();
		helper.close();

		lvManager.setAdapter(new SMSManagerAdapter(this, alarmBeans));
		if (alarmBeans.size() == 0) {
			txvCution.setText(R.string.noSMSAlarm);
			txvCution.setVisibility(View.VISIBLE);
		} else {
			txvCution.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			return;
		}
		ButtonBean buttonBean = (ButtonBean) v.getTag();
		AlarmBean bean = alarmBeans.get(buttonBean.id);
		if (buttonBean.desc.equals("delete")) {
			DBHelper helper = new DBHelper(this, bean);
			helper.deleteItem("alarmid=?", new String[] { bean.alarmid });
			helper.close();
			if (buttonBean.type == 0) {// 未发送的短信，取消闹钟
				Intent intent = new Intent(Const.ACTION_CANCEL_ALARM);
				intent.putExtra(Const.OBJECT_SMS_ALARM_ID, bean.alarmid);
				sendBroadcast(intent);
			}
			loadList();
		} else if (buttonBean.desc.equals("edit")) {
			Intent intent = new Intent(this, ActSMSSend.class);
			intent.putExtra(Const.OBJECT_MESSAGE_CONTENT, bean.message);
			if (bean.status.equals(Const.OBJECT_SMS_STATUS_READY)) {
				intent.putExtra(Const.OBJECT_BUNDLE_TYPE, Const.OBJECT_BUNDLE_TYPE_MODIFY);
				intent.putExtra(Const.OBJECT_DATE_STRING, bean.time);
				intent.putExtra(Const.OBJECT_NUMBER_LIST, bean.receiver);
				intent.putExtra(Const.OBJECT_SMS_ALARM_ID, bean.alarmid);
				startActivityForResult(intent, MODIFY_REQUESTCODE);
			} else {
				intent.putExtra(Const.OBJECT_BUNDLE_TYPE, Const.OBJECT_BUNDLE_TYPE_NEW);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MODIFY_REQUESTCODE && resultCode == RESULT_OK) {
			loadList();
		}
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
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(notifyReceiver);
	}

}
