/*
 * Composes an SMS and either sends it at once or schedules it for a chosen time. In the immediate
 * case the message, recipients and a generated id go to the SerSendSMS service. In the scheduled
 * case an AlarmBean is inserted or updated through DBHelper and then announced with the
 * "com.festival.sms.setalarm" broadcast. The launching intent's "bundle_type" extra chooses
 * between a new message and editing a stored one. The contact and date picker activities report
 * back through onActivityResult, and the shared onClickLock flag blocks repeated clicks until a
 * result, a pause or a validation failure releases it.
 */
package com.sc.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sc.sms.db.AlarmBean;
import com.sc.sms.db.DBHelper;
import com.sc.sms.utils.LogOut;
import com.sc.sms.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ActSMSSend extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView txvTitle;
	private AutoCompleteTextView edtAddress;
	
	private Button btnBack;
	private Button btnSend;

	private CheckBox chbTimeChecked;
	private ImageView imvAddContact;
	private EditText edtContent;

	private TextView txvDateInfo;

	/**
	 * True only when launched with "bundle_type_modify"; it makes sending update the stored row
	 * instead of inserting one, and stops the checkbox from opening the date picker on its own.
	 */
	private boolean isModify;

	
	private final static int CONTACT_REQUESTCODE = 100;
	private final static int DATE_REQUESTCODE = 200;

	/**
	 * Holds the scheduled time, either from the "date_string" extra in modify mode or from the
	 * date picker's result; it is stored as the alarm time and broadcast unchanged.
	 */
	private String timeString;
	private String contentString;
	/**
	 * Row key for the update query "alarmid=?"; only set in modify mode.
	 */
	private String alarmId;

	private ArrayList<String> contacts;
	/**
	 * Set by the first click and checked by later ones; it is cleared only in onActivityResult,
	 * onPause and when the recipient field is empty, because every other send path finishes the
	 * activity.
	 */
	private boolean onClickLock;
	
	private SoftApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_send);
		application = (SoftApplication)getApplication();
		initView(getIntent());
	}

	private void initView(Intent intent) {

		txvTitle = (TextView) findViewById(R.id.txvTitle);
		txvTitle.setText(getResources().getString(R.string.sendSMS));
		
		
		edtAddress = (AutoCompleteTextView) findViewById(R.id.edtAddress);
		contacts = application.getContactList();
		ArrayAdapter<String> adapter_name;
		adapter_name = new ArrayAdapter<String>(this, R.layout.item_contact_list, R.id.chbTxtContanct, contacts);
        edtAddress.setAdapter(adapter_name);
		
        adapter_name = new ArrayAdapter<String>(this, R.layout.item_contact_list, R.id.chbTxtContanct, application.getContactList());
        edtAddress.setAdapter(adapter_name);
        
		imvAddContact = (ImageView) findViewById(R.id.imvAddress);
		imvAddContact.setOnClickListener(this);

		edtContent = (EditText) findViewById(R.id.edtMessageContent);
		
		if (intent != null){
			String contentString = intent.getStringExtra("message_content");
			edtContent.setText(contentString);
		}
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		
		chbTimeChecked = (CheckBox) findViewById(R.id.chbTimerSend);
		chbTimeChecked.setOnCheckedChangeListener(this);

		txvDateInfo = (TextView) findViewById(R.id.txvDateInfo);
		txvDateInfo.setOnClickListener(this);

		if (intent != null) {
			contentString = intent.getStringExtra("message_content");
			edtContent.setText(contentString);
			// A launching intent must carry "bundle_type", since equals is called on this value
			// directly.
			String type = intent.getStringExtra("bundle_type");
			if (type.equals("bundle_type_new")) {
				isModify = false;
			} else if (type.equals("bundle_type_modify")) {
				isModify = true;
				timeString = intent.getStringExtra("date_string");
				txvDateInfo.setText("此短信将会在时间" + timeString
						+ "发送！(点击修改)");
				
				String receiver = intent.getStringExtra("number_list");
				edtAddress.setText(receiver);
				alarmId = intent.getStringExtra("alarm_id");
				// Checking the box here fires onCheckedChanged, and because isModify was already
				// set above, that call only shows the date text instead of opening the picker.
				chbTimeChecked.setChecked(true);
			}
		}
		
		onClickLock = false;

	}

	@Override
	public void onClick(View v) {
		if(onClickLock){
			return;
		}else{
			onClickLock = true;
		}
		// Button is a subclass of TextView, so this check has to come before the TextView branch
		// or the buttons would open the date picker.
		if (v instanceof Button) {
			if (v == btnBack) {
				finish();
			} else if (v == btnSend) {

				String address = edtAddress.getText().toString();
				String message = edtContent.getText().toString();
				if (address != null && !address.equals("")) {
					String toastMessage;
					if (!chbTimeChecked.isChecked()) {// 即刻发送
						if (!IsAirModeOn(this)){
							Intent intent = new Intent(ActSMSSend.this,
									SerSendSMS.class);
							Bundle bundle = new Bundle();
							bundle.putString("sms_message", message);
							bundle.putString("alarm_timelong", Tools.format.format(new Date(System.currentTimeMillis())));
							bundle.putString("receiver", address);
							// The id is the current millisecond count with its first five digits
							// dropped, e.g. 1234567890123 gives "67890123".
							bundle.putString("alarm_id", String
									.valueOf(System.currentTimeMillis())
									.substring(5));
							intent.putExtras(bundle);
							startService(intent);
							toastMessage = "祝福短信已添加到发送队列";
						}else {
							toastMessage = "您現在處於飛行模式,請關閉飛行後再次發送信息...";
						}
					} else {// 计时发送
						if (!IsAirModeOn(this)){
							
							AlarmBean dBean = new AlarmBean();
							dBean.message = message;
							dBean.receiver = address;
							dBean.time = timeString;
							dBean.status = "0";
							dBean.count = "0";
							DBHelper alarmDbHelper = new DBHelper(
									ActSMSSend.this, dBean);
							// The update matches on the id the activity was launched with, and
							// only this path sets RESULT_OK for the caller.
							if (isModify) {// 修改数据库中的数据
								dBean.alarmid = alarmId;
								alarmDbHelper.updateItem(
										dBean.conver2ContentValues(),
										"alarmid=?", new String[] { alarmId });
								setResult(RESULT_OK);
								toastMessage = "定时短信更改完成";
							} else {// 新建插入一条数据
								dBean.alarmid = String.valueOf(
										System.currentTimeMillis()).substring(5);
								alarmDbHelper.insertItem(dBean
										.conver2ContentValues());
								toastMessage = "定时短信设置完成，将会在" + timeString
										+ "发送";
							}
							// Both the insert and update paths end here, sending the same message,
							// recipients, time and id in the broadcast bundle.
							Intent alarmIntent = new Intent();
							alarmIntent.setAction("com.festival.sms.setalarm");
							Bundle alrmBundle = new Bundle();
							alrmBundle.putString("sms_message", message);
							alrmBundle.putString("receiver", address);
							alrmBundle.putString("alarm_timelong", timeString);
							alrmBundle.putString("alarm_id", dBean.alarmid);
							alarmIntent.putExtras(alrmBundle);
							sendBroadcast(alarmIntent);
							alarmDbHelper.close();
						}else {
							toastMessage = "您現在處於飛行模式,請關閉飛行後再次發送信息...";
						}
					}
					// Every path with a non-empty recipient shows a toast and finishes, including
					// the airplane-mode refusals, so nothing is sent or stored in that case.
					Toast.makeText(ActSMSSend.this, toastMessage,
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ActSMSSend.this, "还没有输入收件人",
							Toast.LENGTH_SHORT).show();
					onClickLock = false;
				}
			}
		} else if (v instanceof TextView) {
			// Passes the current timeString, which is null until a time has been picked or
			// supplied by the intent.
			Intent intent = new Intent(this, ActDatePicker.class);
			intent.putExtra("time_picker", timeString);
			startActivityForResult(intent, DATE_REQUESTCODE);
		} else if (v instanceof ImageView) {
			if (v == imvAddContact) {
				Intent intent = new Intent(this, ActContactsList.class);
				startActivityForResult(intent, CONTACT_REQUESTCODE);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result releases the click lock, whatever its request or result code.
		onClickLock = false;
		switch (requestCode) {
		case CONTACT_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				if (null != data) {
					ArrayList<String> numberList = data
							.getStringArrayListExtra("number_list");
					if (numberList != null && numberList.size() > 0) {
						String numbersString = "";
						String addressString = edtAddress.getText().toString();
						// A ";" separator is added before the new numbers unless the field is
						// empty or already ends with one.
						if(!addressString.equals("") && !addressString.endsWith(";")) {
							edtAddress.append(";");
						}
						for (int i = 0; i < numberList.size(); i++) {
							String tmpNumber = numberList.get(i);
							// Numbers are compared only against the field text from before this
							// result, so "123;456" merged with [456, 789] becomes "123;456;789;",
							// but a number repeated inside numberList is appended each time.
							if(!Arrays.asList(addressString.split(";")).contains(tmpNumber)){//如果输入框中还没有该号码,则添加
								numbersString += tmpNumber + ";";
							}
						}
						edtAddress.append(numbersString);
					}
				}
			}
			break;
		case DATE_REQUESTCODE:
			if (resultCode == RESULT_OK) {
				if (null != data) {
					timeString = data
							.getStringExtra("time_picker");
					long timeLong = Tools.timeString2Long(timeString);
					LogOut.out(this, "time now " + System.currentTimeMillis()
							+ "-----time select" + timeLong);
					String dateInfo;
					// A time at or before now is still accepted; the text warns that confirming
					// will send immediately.
					if (timeLong <= System.currentTimeMillis()) {
						dateInfo = "注意!!!\n此短信将会在时间" + timeString
								+ "发送！您设置的时间在当前手机时间之前，点击确定后会马上发送！(点击修改)";
					} else {
						dateInfo = "此短信将会在时间" + timeString + "发送！(点击修改)";
					}
					txvDateInfo.setText(dateInfo);
				}
			} else if (resultCode == RESULT_CANCELED) {
				// Unchecking the box runs onCheckedChanged, which hides the date text and restores
				// the send label.
				chbTimeChecked.setChecked(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// In modify mode the time and its text already came from the intent, so no picker is
			// opened.
			if(!isModify){
				Intent intent = new Intent(this, ActDatePicker.class);
				startActivityForResult(intent, DATE_REQUESTCODE);
				btnSend.setText(getResources().getString(R.string.confirm));
			}
			txvDateInfo.setVisibility(View.VISIBLE);
		} else {
			txvDateInfo.setVisibility(View.GONE);
			btnSend.setText(getResources().getString(R.string.send));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the lock in case a click started another activity and the user comes back
		// without a result.
		onClickLock = false;
		MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
	/**
	 * @description 返回是否处于飞行模式
	 */
	public boolean IsAirModeOn(Context context) {
	   // Reads the global airplane-mode setting, treating a missing value as 0, meaning off.
	   return Settings.System.getInt(context.getContentResolver(),
	                                   Settings.System.AIRPLANE_MODE_ON,
	                                   0) == 1;
	}

}
