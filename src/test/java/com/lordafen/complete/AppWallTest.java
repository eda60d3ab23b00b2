package com.lordafen.complete;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lordafen.complete.db.DBHelper;
import com.lordafen.complete.db.DownloadBean;
import com.lordafen.complete.db.PackageBean;
import com.lordafen.complete.utils.MyCoder;
import com.lordafen.complete.utils.Tools;
import com.sc.sms.ActSMSMain;
import com.sc.sms.R;
import com.sc.sms.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication.Wrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidDialogs.class)
public class AppWallTest {
	private Context context;
	private int firstRequest;

	@Before
	public void sdCard() {
		firstRequest = StandInServer.REQUESTS.size();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
	}

	private AppWallActivity openWall() {
		ActSMSMain main = Support.launch();
		main.findViewById(R.id.topButton).performClick();
		AppWallActivity wall = (AppWallActivity) Support.followNext(main);
		ViewGroup list = (ViewGroup) wall.findViewById(R.id.llyList);
		Support.waitFor(() -> list.getChildCount() == 3 && ((ViewGroup) wall.findViewById(R.id.llyRecommend)).getChildCount() == 1);
		return wall;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private long requests(String part) {
		return Support.requests(firstRequest, part);
	}

	@Test
	public void wallShowsTheAppsAndTheirDetail() {
		AppWallActivity wall = openWall();
		SharedPreferences message = wall.getSharedPreferences("mMessage", 0);
		assertEquals("2012", message.getString("cid", null));
		assertTrue(requests("fg=4002&channelid=2012&ltype=nor&imei=" + message.getString("imi", "?")) > 0);

		ViewGroup row = (ViewGroup) ((ViewGroup) wall.findViewById(R.id.llyRecommend)).getChildAt(0);
		assertEquals("万年历", text(row.getChildAt(0), R.id.txvName));
		assertEquals("天气通", text(row.getChildAt(1), R.id.txvName));
		assertEquals(View.INVISIBLE, row.getChildAt(2).getVisibility());
		View ledger = ((ViewGroup) wall.findViewById(R.id.llyList)).getChildAt(2);
		assertEquals("记账本", text(ledger, R.id.txvName));
		assertEquals(3.5f, ((RatingBar) ledger.findViewById(R.id.rabRating)).getRating(), 0);
		assertEquals("大小: 12KB", text(ledger, R.id.txvSize));
		File icon = new File(Tools.getCacheFolder(wall, "i")
				+ new String(MyCoder.encode("http://ad.appwall.example:5002/files/icon3.png".getBytes())));
		Support.waitFor(icon::exists);

		long details = requests("fg=4003");
		row.getChildAt(0).performClick();
		Support.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txvAppVersion) != null);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("版本：2.1", text(detail.getWindow().getDecorView(), R.id.txvAppVersion));
		assertEquals("语言：中文", text(detail.getWindow().getDecorView(), R.id.txvAppLanguage));
		assertEquals("查看农历与节气", text(detail.getWindow().getDecorView(), R.id.txvDesc));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.llyCaptures)).getChildCount());
		detail.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(detail.isShowing());
		assertEquals(details + 1, requests("fg=4003"));

		wall.findViewById(R.id.bt_appaall_top_left).performClick();
		assertTrue(wall.isFinishing());
	}

	/** Waits for the tasks that AsyncTask runs in turn, then hands their results to the main looper. */
	private static void finishAsyncTasks() throws Exception {
		FutureTask<Void> marker = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCancelledOrFailedDetailLeavesNoSpinnerAndTheAppsTappable() throws Exception {
		AppWallActivity wall = openWall();
		ViewGroup list = (ViewGroup) wall.findViewById(R.id.llyList);
		CountDownLatch hold = new CountDownLatch(1); // keeps the detail request under way until cancelled
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		list.getChildAt(0).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		loading.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		hold.countDown();
		finishAsyncTasks();
		assertSame(loading, ShadowDialog.getLatestDialog());

		// the failure marker, a reply without the app, and one whose detail dialog cannot be made
		String[] replies = { "faild", "{\"code\":\"0\"}", "{\"code\":\"0\",\"results\":{\"sourceinfoid\":103}}" };
		for (String reply : replies) {
			list.getChildAt(2).performClick();
			assertTrue(loading.isShowing());
			wall.dataCallback(reply, "detail_data");
			assertFalse(loading.isShowing());
		}
		list.getChildAt(0).performClick();
		assertTrue(loading.isShowing());
		finishAsyncTasks();
	}

	/** Queues the ledger from the list's download text and the calendar from its detail's button. */
	private AppWallActivity download() {
		AppWallActivity wall = openWall();
		((ViewGroup) wall.findViewById(R.id.llyList)).getChildAt(2).findViewById(R.id.txvDownload).performClick();
		((ViewGroup) ((ViewGroup) wall.findViewById(R.id.llyRecommend)).getChildAt(0)).getChildAt(0).performClick();
		Support.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
		Support.runService(shadowOf(wall).getNextStartedService());
		Support.waitFor(() -> !AppWallSDK.SERVICELAUNCHED && requests("fg=4004&channelid=2012&sid=101") == 1);
		return wall;
	}

	private Cursor rows(String table, String create) {
		DBHelper helper = new DBHelper(context, table, 3, create);
		helper.openReadable();
		return helper.query("select * from " + table);
	}

	@Test
	public void initWithKeysShowsTheGoldWallsDownloadButton() {
		ActSMSMain main = Support.launch();
		AppWallSDK.init(main, "appid", "appkey");
		main.findViewById(R.id.topButton).performClick();
		ViewGroup list = (ViewGroup) Support.followNext(main).findViewById(R.id.llyList);
		Support.waitFor(() -> list.getChildCount() == 3);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.llyDownload).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txvDownload).getVisibility());
	}

	@Test
	public void downloadStoresTheFileAndOpensTheInstaller() throws Exception {
		AppWallActivity wall = download();
		// the progress threads end with their downloads, the cut one too
		Support.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith(AppWallService.class.getName())));
		String apk = Tools.getCacheFolder(wall, "f") + "com.example.calendar.apk";
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/files/calendar.apk")), Files.readAllBytes(Paths.get(apk)));
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.parse("file://" + apk), installer.getData());
		assertTrue(wall.getSharedPreferences("mMessage", 0).getBoolean("dof", false));

		Cursor finished = rows(PackageBean.TABLE, PackageBean.sql$createTable());
		assertTrue(finished.moveToFirst());
		PackageBean done = PackageBean.conver2Datas(finished);
		assertEquals("com.example.calendar", done.pkgName);
		assertEquals("101", done.softId);
		assertEquals(50101, done.notifyId);
		assertFalse(finished.moveToNext());

		Cursor underWay = rows(DownloadBean.TABLE, DownloadBean.sql$createTable());
		assertTrue(underWay.moveToFirst());
		DownloadBean cut = DownloadBean.conver2Datas(underWay);
		assertEquals("103", cut.softId);
		assertEquals(5000, cut.downSize);
		assertEquals(12000, cut.totalSize);
		assertFalse(underWay.moveToNext());
	}

	private void packageAdded(String pkg) {
		// Robolectric registers the manifest's receiver without its <data android:scheme="package"/>.
		for (Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.broadcastReceiver instanceof AppWallReceiver && receiver.intentFilter.countDataSchemes() == 0)
				receiver.intentFilter.addDataScheme("package");
		}
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installOfADownloadedAppIsReported() {
		download();
		NotificationManager notifications = context.getSystemService(NotificationManager.class);
		assertTrue(shadowOf(notifications).getNotification(50101) != null);
		packageAdded("com.example.other");
		assertTrue(context.getSharedPreferences("mMessage", 0).getBoolean("dof", false));

		packageAdded("com.example.calendar");
		Support.waitFor(() -> requests("POST /api/ad.do?fg=4005&sid=101&channelid=2012") == 1);
		assertNull(shadowOf(notifications).getNotification(50101));
		assertFalse(rows(PackageBean.TABLE, PackageBean.sql$createTable()).moveToFirst());
		assertFalse(context.getSharedPreferences("mMessage", 0).contains("dof"));
		assertEquals(1, requests("fg=4005"));
	}
}
