/*
 * Exercises ActSMSSend: sending at once to several numbers, picking contacts, a scheduled send
 * through an alarm, and refusing when there is no recipient or airplane mode is on. Sending goes
 * through a service that the test runs with Support.runService. The test then fires SmsManager's
 * sent PendingIntent itself with a result code, and reads rows back through DBHelper and
 * AlarmBean.
 */
package com.sc.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sc.sms.db.AlarmBean;
import com.sc.sms.db.DBHelper;
import com.sc.sms.utils.Tools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActSMSSendTest {

	/**
	 * The extras mark the screen as a new message with the given text.
	 */
	private ActSMSSend openSend(String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSMSSend.class);
		intent.putExtra("message_content", text);
		intent.putExtra("bundle_type", "bundle_type_new");
		return (ActSMSSend) Support.follow(intent);
	}

	@Test
	public void sendNowSendsToEachNumberAndStoresTheRow() throws Exception {
		ActSMSSend send = openSend("新年快乐");
		((EditText) send.findViewById(R.id.edtAddress)).setText("13800000001<Ann>;13800000002");
		send.findViewById(R.id.btnSend).performClick();

		// The send button only starts a service. The test runs it and takes the sent intent of the
		// last text that SmsManager recorded.
		Support.runService(shadowOf(send).getNextStartedService());
		PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
		// A failure result stores nothing, and the table is still empty after it.
		sent.send(SmsManager.RESULT_ERROR_NO_SERVICE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new DBHelper(send, new AlarmBean()).query(null, null, null, null, null, null).getCount());
		sent.send(Activity.RESULT_OK); // a confirmation that arrives before the last one is handled
		// After both confirmations the toast counts 2 messages, one per number, and the single row
		// has status "1" and count "2".
		Support.confirmSent();

		assertEquals("成功发送2条祝福短信", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		AlarmBean row = onlyRow(send);
		assertEquals("1", row.status);
		assertEquals("2", row.count);
		assertEquals("新年快乐", row.message);
		// The last insert into the content resolver carries the second number as its address.
		List<InsertStatement> sentBox = shadowOf(send.getContentResolver()).getInsertStatements();
		assertEquals("13800000002", sentBox.get(sentBox.size() - 1).getContentValues().getAsString("address"));
	}

	@Test
	public void pickedContactsAreAddedOnce() {
		// Ann has one number and Bob has two rows. The list must still show two entries, with Bob
		// as 13900000002<Bob>.
		PhoneBook.install(new String[] { "Ann", "13800000001" }, new String[] { "Bob", "13900000002" },
				new String[] { "Bob", "0105550100" });
		ActSMSSend send = openSend("新年快乐");
		EditText address = (EditText) send.findViewById(R.id.edtAddress);
		// Bob is picked in two rounds, yet the address field must hold him once, ending with ';'.
		for (int round = 0; round < 2; round++) {
			send.findViewById(R.id.imvAddress).performClick();
			ActContactsList contacts = (ActContactsList) Support.followNext(send);
			Support.waitFor(() -> contacts.getListAdapter() != null);
			ListView list = Support.laidOut(contacts.getListView());
			assertEquals(2, list.getCount());
			assertEquals("13800000001<Ann>", list.getItemAtPosition(0));
			assertEquals("13900000002<Bob>", list.getItemAtPosition(1));
			// Every phones cursor the provider handed out must be closed by the time the list
			// shows.
			assertTrue(PhoneBook.phoneCursors.stream().allMatch(Cursor::isClosed));
			list.performItemClick(list.getChildAt(1), 1, 1);
			contacts.findViewById(R.id.contacts_done_button).performClick();
			Support.returnResult(send, contacts);
		}
		assertEquals("13900000002<Bob>;", address.getText().toString());
	}

	@Test
	public void anEmptyPhoneBookClosesTheContactScreen() {
		// With no rows at all, the contact screen finishes itself and shows the toast below.
		PhoneBook.install();
		ActSMSSend send = openSend("新年快乐");
		send.findViewById(R.id.imvAddress).performClick();
		ActContactsList contacts = (ActContactsList) Support.followNext(send);
		Support.waitFor(contacts::isFinishing);
		assertEquals("没有读取到本地联系人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aScheduledMessageIsSentWhenItsAlarmGoesOff() throws Exception {
		ActSMSSend send = openSend("中秋快乐");
		((EditText) send.findViewById(R.id.edtAddress)).setText("13800000003<Bob>");
		send.findViewById(R.id.chbTimerSend).performClick();
		// Months are zero based, so 8 is September and the chosen time is 2030-09-12 20:30.
		Support.chooseTime(send, 2030, 8, 12, 20, 30);
		assertEquals("此短信将会在时间2030-09-12 20:30发送！(点击修改)",
				((TextView) send.findViewById(R.id.txvDateInfo)).getText().toString());

		// With the timer box checked, send stores a row with status "0" and sets an RTC_WAKEUP
		// alarm for the chosen time, rather than sending now.
		send.findViewById(R.id.btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", onlyRow(send).status);
		AlarmManager alarms = send.getSystemService(AlarmManager.class);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(Tools.timeString2Long("2030-09-12 20:30").longValue(), alarm.getTriggerAtMs());

		// Running the service held by the alarm's PendingIntent sends the text. After the OK
		// confirmation the row's status becomes "1".
		Support.runService(shadowOf(alarm.operation).getSavedIntent());
		Support.confirmSent();
		assertEquals("中秋快乐", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("13800000003", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("1", onlyRow(send).status);
	}

	/**
	 * Fails unless the table holds exactly one row, then converts that row.
	 */
	static AlarmBean onlyRow(Context context) {
		Cursor cursor = new DBHelper(context, new AlarmBean()).query(null, null, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		return AlarmBean.conver2AlarmBean(cursor);
	}

	@Test
	public void noRecipientOrAirplaneModeSendsNothing() {
		ActSMSSend send = openSend("新年快乐");
		send.findViewById(R.id.btnSend).performClick();
		assertEquals("还没有输入收件人", ShadowToast.getTextOfLatestToast());

		// Airplane mode is switched on through Settings.System. With a recipient present, send
		// refuses with a toast and starts no service.
		Settings.System.putInt(send.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		((EditText) send.findViewById(R.id.edtAddress)).setText("13800000001");
		send.findViewById(R.id.btnSend).performClick();
		assertEquals("您現在處於飛行模式,請關閉飛行後再次發送信息...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(send).getNextStartedService());
	}
}
