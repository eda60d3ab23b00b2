/*
 * Lets the user tick several entries in a multi-choice contact list and returns the ticked texts
 * to the caller under "number_list". The entries come from the shared SoftApplication list. When
 * its count is zero, a ContactsScanThread fills it while progress dialog 1 is shown, and
 * updateListHandler then binds the adapter and stores the count. Each row click adds or removes
 * that row's text in checkedContacts. The confirm button reads that list to choose between
 * RESULT_OK and RESULT_CANCELED.
 */
package com.sc.sms;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sc.sms.threads.ContactsScanThread;
import com.sc.sms.utils.Const;
import com.sc.sms.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActContactsList extends ListActivity implements View.OnClickListener {

	private Button btnConfirm;

	private ContactsScanThread thread;
	private SoftApplication application;
	/**
	 * Set by the first confirm click so repeated taps do nothing; onResume and onPause clear it
	 * again.
	 */
	private boolean onClickLock;
	/**
	 * True only between showDialog(1) and its dismissal, so the handler never dismisses a dialog
	 * it did not show.
	 */
	private boolean dialogShowing;
	ArrayList<String> contactsList;
	/**
	 * Row texts in the order they were ticked; this list is what the confirm button returns.
	 */
	ArrayList<String>  checkedContacts;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contactslist);
		

		application = (SoftApplication) getApplication();
		application.addActivity(this);

		// 设置标题
		((TextView) findViewById(R.id.txvTitle)).setText(this.getResources().getString(R.string.contact));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		checkedContacts = new ArrayList<String>();
		
		ListView listView = getListView();
		// Turning off item focus keeps row taps reaching onListItemClick, and multiple choice lets
		// each row keep its own checked mark.
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		btnConfirm = (Button) findViewById(R.id.contacts_done_button);
		btnConfirm.setOnClickListener(this);

		contactsList = application.getContactList();

		// A count of 0 means contacts have not been read yet. The scan thread later posts
		// WHAT_UPDATE_LIST to updateListHandler, and progress dialog 1 stays up until then.
		if (application.getContactNum() == 0) {
			thread = new ContactsScanThread(this, updateListHandler, this);
			thread.start();

			showDialog(1);
			dialogShowing = true;
		} else {
			contactsList = application.getContactList();
			updateList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onClickLock = false;
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 更新联系人列表
	 */
	private void updateList() {
		if (contactsList != null) {
			// Each string becomes one row in the item_contact_list layout; with a null list no
			// adapter is set and the list stays empty.
			setListAdapter(new ArrayAdapter<String>(this, R.layout.item_contact_list, contactsList));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The flag is read from the clicked row. Below version 16 it is negated so that true
		// always means the row is now ticked.
		boolean check = ((CheckedTextView) v).isChecked();
		if(Tools.getVersion()<16){
			check = !check;// API 16 以下取反
		}
		if(check){
		String num = ((CheckedTextView)v).getText().toString();
		checkedContacts.add(num);
		}else{
			String num = ((CheckedTextView)v).getText().toString();
			// remove(Object) drops the first entry equal to the row text and leaves the list
			// unchanged if there is none.
			checkedContacts.remove(num);
		}
        super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onClickLock = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		checkedContacts.clear();
		dialogShowing = false;
		// Asks a running scan to stop, since its result would post to a screen that is gone.
		if (thread != null) {
			thread.setCancel();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not checked, so every dialog id gets this cancelable, indeterminate progress
		// dialog.
		ProgressDialog proDialog = new ProgressDialog(this);
		proDialog.setTitle("加载中");
		proDialog.setMessage("正在读取本地联系人");
		proDialog.setIndeterminate(true);
		proDialog.setCancelable(true);
		proDialog.show();
		return proDialog;
	}

	/**
	 * WHAT_UPDATE_LIST means reading has finished. dismissDialog is called only while the dialog is
	 * flagged as shown, because dismissing a dialog id that was never shown throws. An empty
	 * result shows a toast and closes the screen.
	 */
	Handler updateListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 联系人读取完成
			case Const.WHAT_UPDATE_LIST:
				if (dialogShowing) {
					dismissDialog(1);
					dialogShowing = false;
				}
				contactsList = application.getContactList();
				application.setContactNum(contactsList.size());
				if (contactsList != null && contactsList.size() > 0) {
					updateList();
				} else {
					Toast.makeText(ActContactsList.this, "没有读取到本地联系人", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (onClickLock)
			return;
		onClickLock = true;
		
		if (v == btnConfirm) {
			Intent intent = new Intent();
			int result = RESULT_CANCELED;

			// With nothing ticked the result stays RESULT_CANCELED with an empty intent. Two
			// ticked rows give RESULT_OK and a two-item "number_list".
			if(checkedContacts!=null&&checkedContacts.size()>0){
					intent.putStringArrayListExtra("number_list", checkedContacts);
					result = RESULT_OK;
			}
			setResult(result, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
