/*
 * Tests ActSMSManager, the screen listing stored messages: its row texts, editing, deleting a
 * pending row together with its alarm, the empty hint, and the alarms set again on boot. store
 * writes rows through DBHelper and, for status "0", sends the setalarm broadcast, so the scheduled
 * alarms in AlarmManager's shadow follow the pending rows.
 */
package com.sc.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sc.sms.db.AlarmBean;
import com.sc.sms.db.DBHelper;
import com.sc.sms.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

@RunWith(RobolectricTestRunner.class)
public class ActSMSManagerTest {

	/** Stores a row and, for a pending one, sets its alarm, as ActSMSSend does. */
	static void store(Context context, String message, String receiver, String time, String status, String alarmId) {
		AlarmBean bean = new AlarmBean();
		bean.message = message;
		bean.receiver = receiver;
		bean.time = time;
		bean.status = status;
		bean.count = "0";
		bean.alarmid = alarmId;
		new DBHelper(context, bean).insertItem(bean.conver2ContentValues());
		// Status "0" marks a pending row, and only such rows get an alarm. The boot test likewise
		// expects alarms only for "0" rows.
		if (status.equals("0")) {
			Intent intent = new Intent("com.festival.sms.setalarm");
			intent.putExtra("sms_message", message);
			intent.putExtra("receiver", receiver);
			intent.putExtra("alarm_timelong", time);
			intent.putExtra("alarm_id", alarmId);
			context.sendBroadcast(intent);
			// Idling the main looper delivers the broadcast before store returns, so the alarm
			// already exists when the caller checks.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ActSMSManager openManager() {
		ActSMSMain main = Support.launch();
		shadowOf(main).clickMenuItem(R.id.menu_manager);
		return (ActSMSManager) Support.followNext(main);
	}

	private static View row(ActSMSManager manager, int position) {
		// Rows have views only after layout, so the list is laid out before a row is taken by
		// position.
		return Support.laidOut((ListView) manager.findViewById(R.id.lvManager)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsRowsAndDeletesAPendingOneWithItsAlarm() {
		ActSMSMain main = Support.launch();
		store(main, "新年快乐", "13800000001<Ann>;13800000002", "2030-01-01 08:00", "0", "10001");
		store(main, "元宵快乐", "13800000003<Bob>", "2029-02-12 09:00", "1", "10002");
		ActSMSManager manager = openManager();

		// Row 0 is the pending 2030 message. Its contact column shows the name for a number
		// written with <Ann> and the bare number otherwise, each followed by ';'.
		View pending = row(manager, 0);
		assertEquals("新年快乐", text(pending, R.id.txvMessageContent));
		assertEquals("Ann;13800000002;", text(pending, R.id.txvContact));
		assertEquals("2030-01-01 08:00", text(pending, R.id.txvTime));
		assertEquals("等待发送...", text(pending, R.id.sendFlag));
		// Editing the sent row (status "1") opens the send screen as a new message
		// (bundle_type_new) carrying that row's text.
		row(manager, 1).findViewById(R.id.btnEdit).performClick();
		Intent edit = shadowOf(manager).getNextStartedActivity();
		assertEquals("bundle_type_new", edit.getStringExtra("bundle_type"));
		assertEquals("元宵快乐", edit.getStringExtra("message_content"));

		AlarmManager alarms = manager.getSystemService(AlarmManager.class);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// Deleting the pending row takes the alarm count from one to zero and leaves one row, the
		// sent one.
		pending.findViewById(R.id.btnDelete).performClick();
		// Idling runs work that the delete posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(1, ((ListView) manager.findViewById(R.id.lvManager)).getCount());
		assertEquals("元宵快乐", text(row(manager, 0), R.id.txvMessageContent));
	}

	@Test
	public void anEditedPendingRowIsSentAsEdited() throws Exception {
		ActSMSMain main = Support.launch();
		store(main, "新年快乐", "13800000001<Ann>", "2030-01-01 08:00", "0", "10001");
		ActSMSManager manager = openManager();

		row(manager, 0).findViewById(R.id.btnEdit).performClick();
		ActSMSSend send = (ActSMSSend) Support.followNext(manager);
		EditText address = (EditText) send.findViewById(R.id.edtAddress);
		assertEquals("13800000001<Ann>", address.getText().toString());
		// Both the receiver and the text are changed, and the checks below expect both changes in
		// the message that is sent.
		address.setText("13800000009<Cat>");
		((EditText) send.findViewById(R.id.edtMessageContent)).setText("春节快乐");
		send.findViewById(R.id.txvDateInfo).performClick();
		// Months are zero based as in DatePicker, so this chooses 2031-01-22 07:15.
		Support.chooseTime(send, 2031, 0, 22, 7, 15);
		send.findViewById(R.id.btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the send screen's result is handed back, row 0 must show the edited text.
		Support.returnResult(manager, send);
		assertEquals("春节快乐", text(row(manager, 0), R.id.txvMessageContent));

		AlarmManager alarms = manager.getSystemService(AlarmManager.class);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// One alarm remains, at the new time. Running the service its PendingIntent holds sends
		// the edited text to the number without the <Cat> part.
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(Tools.timeString2Long("2031-01-22 07:15").longValue(), alarm.getTriggerAtMs());
		Support.runService(shadowOf(alarm.operation).getSavedIntent());
		TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("春节快乐", sent.getText());
		assertEquals("13800000009", sent.getDestinationAddress());
	}

	@Test
	public void noRowsShowsTheHint() {
		ActSMSManager manager = openManager();
		TextView hint = (TextView) manager.findViewById(R.id.txvCution);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(manager.getString(R.string.noSMSAlarm), hint.getText().toString());
	}

	@Test
	public void bootSetsTheAlarmOfEachPendingRow() {
		ActSMSMain main = Support.launch();
		store(main, "a", "13800000001", "2030-01-01 08:00", "1", "10001");
		store(main, "b", "13800000002", "2030-01-02 08:00", "1", "10002");
		store(main, "c", "13800000003", "2030-01-03 08:00", "1", "10003");
		// Every row except 10002 becomes pending, so boot must set exactly two alarms, for a and
		// c, in that order and at their stored times.
		ContentValues pending = new ContentValues();
		pending.put("status", "0");
		new DBHelper(main, new AlarmBean()).updateItem(pending, "alarmid<>?", new String[] { "10002" });

		main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling delivers the boot broadcast to the app's receiver before the alarms are counted.
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarms = main.getSystemService(AlarmManager.class);
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(Tools.timeString2Long("2030-01-01 08:00").longValue(), shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs());
		assertEquals(Tools.timeString2Long("2030-01-03 08:00").longValue(), shadowOf(alarms).getScheduledAlarms().get(1).getTriggerAtMs());
	}
}
