/*
 * Browses messages in six categories, chosen by radio buttons. Each category's ListView is built
 * on first selection from a DBHelper table of the same name and then reused. Only the selected
 * list is attached to contentLayout at a time. Tapping a message opens ActSMSSend with its text
 * and "bundle_type_new". Every cursor and helper opened while building lists is closed in
 * onDestroy. The back button and key go to ActSMSMain, and a second back press within 2000 ms
 * calls application.exit().
 */
package com.sc.sms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.sc.sms.db.DBHelper;
import com.sc.sms.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActSMSList extends Activity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	private RadioButton rbFamily;
	private RadioButton rbLover;
	private RadioButton rbFriend;
	private RadioButton rbLeader;
	private RadioButton rbColleague;
	private RadioButton rbClassic;
	private Button btnBack;
	private Button btnManager;
	private LinearLayout contentLayout;

	private ListView lsvFamily;
	private ListView lsvLover;
	private ListView lsvFriend;
	private ListView lsvLeader;
	private ListView lsvColleague;
	private ListView lsvClassic;
	/**
	 * The list now inside contentLayout; setView replaces it on each switch.
	 */
	private ListView lsvTmp;

	private long lastBackTime;
	/**
	 * Blocks a second item tap until onPause, which runs once the send screen covers this one,
	 * clears it.
	 */
	private boolean onClickLock;

	private SoftApplication application;
	/**
	 * Grows by one cursor and one helper per built list, so at most six of each since every list
	 * is built only once.
	 */
	private ArrayList<Cursor> cursors = new ArrayList<Cursor>();
	private ArrayList<DBHelper> helpers = new ArrayList<DBHelper>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_list);
		

		application = (SoftApplication) getApplication();
		application.addActivity(this);

		Bundle bundle = getIntent().getExtras();
		initView(bundle);
	}

	private void initView(Bundle bundle) {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnManager = (Button) findViewById(R.id.btnManager);
		btnManager.setVisibility(View.VISIBLE);
		btnManager.setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.listContent);
		rbFamily = (RadioButton) findViewById(R.id.rbFamily);
		rbFamily.setOnClickListener(this);
		rbLover = (RadioButton) findViewById(R.id.rbLover);
		rbLover.setOnClickListener(this);
		rbFriend = (RadioButton) findViewById(R.id.rbFriend);
		rbFriend.setOnClickListener(this);
		rbLeader = (RadioButton) findViewById(R.id.rbLeader);
		rbLeader.setOnClickListener(this);
		rbColleague = (RadioButton) findViewById(R.id.rbColleague);
		rbColleague.setOnClickListener(this);
		rbClassic = (RadioButton) findViewById(R.id.rbClassics);
		rbClassic.setOnClickListener(this);
		// "message_type" selects the first category, 0 for family through 5 for classic; with no
		// extras the family list is shown.
		if(bundle!= null)
			setView(bundle.getInt("message_type"));
		else
			setView(0);	
		onClickLock = false;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			if (v == rbFamily) {
				setView(0);
			} else if (v == rbLover) {
				setView(1);
			} else if (v == rbFriend) {
				setView(2);
			} else if (v == rbLeader) {
				setView(3);
			} else if (v == rbColleague) {
				setView(4);
			} else if (v == rbClassic) {
				setView(5);
			}
		} else if (v instanceof Button) {
			if (v == btnBack) {
				Tools.switchActivity(this, ActSMSMain.class, null);
				finish();
			} else if (v == btnManager) {
				Tools.switchActivity(this, ActSMSManager.class, null);
			}
		}
	}

	private void setView(int num) {
		// Cleared before adding so only the chosen list is ever attached.
		contentLayout.removeAllViews();
		switch (num) {
		// 家人
		case 0:
			// Building on first use keeps untouched categories from querying the database at all.
			if (lsvFamily == null) {
				lsvFamily = initListView("family");
				lsvFamily.setOnItemClickListener(this);
			}
			lsvTmp = lsvFamily;
			rbFamily.setChecked(true);
			break;
		// 爱人
		case 1:
			if (lsvLover == null) {
				lsvLover = initListView("lover");
				lsvLover.setOnItemClickListener(this);
			}
			lsvTmp = lsvLover;
			rbLover.setChecked(true);
			break;
		// 朋友
		case 2:
			if (lsvFriend == null) {
				lsvFriend = initListView("friend");
				lsvFriend.setOnItemClickListener(this);
			}
			lsvTmp = lsvFriend;
			rbFriend.setChecked(true);
			break;
		// 领导
		case 3:
			if (lsvLeader == null) {
				lsvLeader = initListView("leader");
				lsvLeader.setOnItemClickListener(this);
			}
			lsvTmp = lsvLeader;
			rbLeader.setChecked(true);
			break;
		// 同事
		case 4:
			if (lsvColleague == null) {
				lsvColleague = initListView("colleague");
				lsvColleague.setOnItemClickListener(this);
			}
			lsvTmp = lsvColleague;
			rbColleague.setChecked(true);
			break;
		// 经典
		case 5:
			if (lsvClassic == null) {
				lsvClassic = initListView("classic");
				lsvClassic.setOnItemClickListener(this);
			}
			lsvTmp = lsvClassic;
			rbClassic.setChecked(true);
			break;
		}
		// setChecked on the matching radio button keeps the buttons in sync even when the index
		// came from the intent rather than a tap.
		contentLayout.addView(lsvTmp);
	}

	public ListView initListView(String table) {
		// Inflated without a parent because the list is attached later by setView.
		ListView tmpListView = (ListView) getLayoutInflater().inflate(R.layout.public_listview, null);
		DBHelper helper = new DBHelper(this, table);
		Cursor cursor = helper.query(null, null, null, null, null, null);
		// The cursor and its helper stay open while the list shows, and close in onDestroy.
		cursors.add(cursor);
		helpers.add(helper);
		// Binds the "message" column to txvSMSContent for each row; SimpleCursorAdapter also needs
		// an "_id" column in the cursor.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.item_sms_list, cursor, new String[] { "message" }, new int[] { R.id.txvSMSContent });
		tmpListView.setAdapter(adapter);
		return tmpListView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onClickLock)
			return;
		onClickLock = true;
		// The cast relies on each item_sms_list row being a TextView whose text is the whole
		// message.
		String msgString = (String) ((TextView) view).getText();
		Intent intent = new Intent(this, ActSMSSend.class);
		intent.putExtra("message_content", msgString);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("bundle_type", "bundle_type_new");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// Two presses at 5000 ms and 6500 ms fall within 2000 ms (6500 < 7000) and exit. At
			// 7500 ms the second press only returns to the main screen.
			if (currentTime < lastBackTime + 2000) {
				application.exit();
			} else {
				Tools.switchActivity(this, ActSMSMain.class, null);
				finish();
			}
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
		onClickLock = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed only here, because each cursor backs a cached list that may be shown again until
		// the screen is destroyed.
		for (Cursor cursor : cursors)
			cursor.close();
		for (DBHelper helper : helpers)
			helper.close();
	}

}
