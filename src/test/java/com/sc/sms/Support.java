/*
 * Shared helpers for the tests: starting StandInServer and counting its logged requests, launching
 * and following screens, passing results between screens, laying out lists, running started
 * services with an SMS binder registered, confirming sent texts, and polling the main looper.
 * Robolectric records started activities and services without running them, so the tests call
 * followNext, returnResult and runService to carry each step forward.
 */
package com.sc.sms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test helpers: the stand-in server, the launcher's start, following a started screen, waiting. */
public class Support {

	public static void startServer() {
		try {
			// The checked exception is wrapped so that callers, launch among them, need no throws
			// clause.
			StandInServer.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** How many requests the stand-in got from the given index on that hold the text. */
	public static long requests(int from, String part) {
		// The subList view is streamed while the list's monitor is held. With from 3 and five
		// entries, entries 3 and 4 are checked for the text.
		synchronized (StandInServer.REQUESTS) {
			return StandInServer.REQUESTS.subList(from, StandInServer.REQUESTS.size()).stream()
					.filter(r -> r.contains(part)).count();
		}
	}

	/** Starts the app the way the phone's launcher does: through the MAIN/LAUNCHER entry. */
	public static ActSMSMain launch() {
		startServer();
		// The intent comes from the manifest's launcher entry, and the cast expects that entry to
		// be ActSMSMain.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sc.sms");
		return (ActSMSMain) follow(intent);
	}

	/** Creates and resumes the screen that an intent names, as the system does. */
	public static Activity follow(Intent intent) {
		try {
			// The class is taken from the intent's component, so the intent must name its class
			// explicitly.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup takes the activity through create, start, resume and visible, as a real start
			// would.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static Activity followNext(Activity from) {
		// Each call consumes one recorded start, so two starts need two calls.
		return follow(shadowOf(from).getNextStartedActivity());
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	public static void returnResult(Activity from, Activity to) {
		// The result and result intent of the finished screen reach onActivityResult of the screen
		// that started it. The finished screen's own intent matches the request.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Sets the date picker that the send screen opened and hands the chosen time back. */
	public static void chooseTime(ActSMSSend send, int year, int month, int day, int hour, int minute) {
		// The month is zero based as in DatePicker. Confirm stores the result that returnResult
		// then hands back.
		ActDatePicker picker = (ActDatePicker) followNext(send);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(hour);
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(minute);
		picker.findViewById(R.id.btnConfirm).performClick();
		returnResult(send, picker);
	}

	/** Lays a list out, so that its rows exist as the screen shows them. */
	public static ListView laidOut(ListView list) {
		// A fixed 320 by 2000 size gives every row these tests use its own view.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list;
	}

	/** The phone's SMS service, which SmsManager asks for the subscription; it answers defaults. */
	private static ISms smsService() {
		// asBinder returns a fresh Binder. Methods returning int get 1, boolean gets false, long
		// gets 0, and every other type gets null.
		return (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (method.getName().equals("asBinder"))
						return new Binder();
					return type == int.class ? 1 : type == boolean.class ? false : type == long.class ? 0L : null;
				});
	}

	/** Runs a service that the app started, as the system does. */
	public static Service runService(Intent intent) {
		// The "isms" service is registered before the service runs, so SmsManager finds it when
		// the app sends.
		ShadowServiceManager.addBinderService("isms", ISms.class, smsService());
		try {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			// startCommand is called with flags 0 and start id 1, like a first start.
			return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The radio's part: reports the last text message as sent. */
	public static void confirmSent() throws PendingIntent.CanceledException {
		SmsManager smsManager = SmsManager.getDefault();
		// Fires the last text's sent intent with RESULT_OK, then idles so the app's receiver runs
		// before the caller checks anything.
		shadowOf(smsManager).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is ten seconds, in nanoseconds.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Between idles, the sleep lets work on other threads make progress.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs any work that was posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
