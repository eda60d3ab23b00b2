package com.sc.sms.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sc.sms.Support;
import com.sc.sms.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class URLDataThreadTest {

	@Test
	public void theBodyReachesTheHandlerWithTheCmd() {
		Support.startServer();
		AtomicReference<Message> received = new AtomicReference<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the Looper recycles the original once
				// handleMessage returns.
				received.set(Message.obtain(msg));
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", "2012");
		new URLDataThread(RuntimeEnvironment.getApplication(), handler, Const.URL_GET_COUNT, 7, params).start();
		Support.waitFor(() -> received.get() != null);

		assertEquals(7, received.get().what);
		assertTrue(Integer.parseInt((String) received.get().obj) > 0);
		assertTrue(StandInServer.REQUESTS.contains("GET /pushsystem/sp.do?channel=2012"));
	}
}
