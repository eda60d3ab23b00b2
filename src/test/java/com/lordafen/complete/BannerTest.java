/*
 * Drives the banner that ActSMSMain adds to its top view group, and checks it against the requests
 * recorded in StandInServer.REQUESTS. Each test calls MoMan.completelyExit() first and remembers
 * the log size, so its counts include only requests it made itself. The tests cover showing and
 * clicking the ads, closing the banner, an empty reply and a reply that arrives after exit, and
 * MoSer storing a task and downloading its file.
 */
package com.lordafen.complete;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.lordafen.complete.db.DatabaseApi;
import com.lordafen.complete.db.DownloadBeans;
import com.lordafen.complete.db.DownloadTable;
import com.lordafen.complete.db.MyDataBaseHelper;
import com.lordafen.complete.utils.Tools;
import com.sc.sms.ActSMSMain;
import com.sc.sms.R;
import com.sc.sms.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * Index in StandInServer.REQUESTS where this test's requests begin. The log is shared by every
	 * test, so counting from zero would include earlier tests' requests.
	 */
	private int firstRequest;

	@Before
	public void freshBanner() {
		// Resets MoMan's static state so that no banner left by an earlier test affects what this
		// launch shows.
		MoMan.completelyExit();
		firstRequest = StandInServer.REQUESTS.size();
		// Code that checks the external storage state sees it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Counts this test's requests that contain the text. For example, requests("fg=-600") is 2
	 * after the timer has fetched once more.
	 */
	private long requests(String part) {
		return Support.requests(firstRequest, part);
	}

	@Test
	public void bannerShowsEachAdAndReportsClicksAndClose() {
		ActSMSMain main = Support.launch();
		ViewGroup top = (ViewGroup) main.findViewById(R.id.top);
		// The banner is added after the fetch returns, so the test polls until the top group holds
		// exactly one child.
		Support.waitFor(() -> top.getChildCount() == 1);
		BaLay banner = (BaLay) top.getChildAt(0);
		// Exactly one fetch was sent, carrying channel 2012, the same value the about screen shows
		// as cnId.
		assertEquals(1, requests("fg=-600&channelid=2012&imei="));
		ViewFlipper ads = (ViewFlipper) banner.getChildAt(0);
		// The flipper holds one child per ad in the reply, which is two here.
		assertEquals(2, ads.getChildCount());

		// Both ads are clicked. The second shows its name as a toast and starts MoSer. Each click
		// then sends one fg=-602 request with task 7 and that ad's si, 201 or 202.
		ads.getChildAt(0).performClick();
		ads.getChildAt(1).performClick();
		assertEquals("天气通", ShadowToast.getTextOfLatestToast());
		assertEquals(MoSer.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		Support.waitFor(() -> requests("fg=-602&ti=7&si=201") == 1 && requests("fg=-602&ti=7&si=202") == 1);

		// The banner's second child closes it. It hides the banner and sends one fg=-603 request,
		// and a later launch in the same process adds no banner at all.
		banner.getChildAt(1).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		Support.waitFor(() -> requests("fg=-603&ti=7") == 1);
		ActSMSMain again = Support.launch();
		assertEquals(0, ((ViewGroup) again.findViewById(R.id.top)).getChildCount());
	}

	@Test
	public void anEmptyReplyIsFetchedAgainAndOneAfterExitIsDropped() {
		ActSMSMain main = Support.launch();
		ViewGroup top = (ViewGroup) main.findViewById(R.id.top);
		Support.waitFor(() -> top.getChildCount() == 1);
		// Emptying the group lets the wait below see the banner that the second fetch adds again.
		top.removeAllViews();
		MoMan.dataInterface.dataCallback(null, ""); // the server's failed reply: the timer fetches again
		Support.waitFor(() -> requests("fg=-600") == 2 && top.getChildCount() == 1);

		// A success reply that arrives after exit adds nothing. A new launch then fetches for the
		// third time and shows exactly one banner.
		MoMan.completelyExit();
		MoMan.dataInterface.dataCallback("{\"status\":\"success\"}", ""); // a reply that arrives after exit
		ViewGroup again = (ViewGroup) Support.launch().findViewById(R.id.top);
		Support.waitFor(() -> requests("fg=-600") == 3 && again.getChildCount() == 1);
	}

	@Test
	public void moSerStoresTheTaskAndDownloadsTheFile() throws Exception {
		ActSMSMain main = Support.launch();
		Intent start = new Intent(main, MoSer.class);
		start.putExtra("", "");
		// MoSer is built directly so the test holds the instance and can call downloadTaskInside
		// on it.
		ServiceController<MoSer> controller = Robolectric.buildService(MoSer.class, start).create().startCommand(0, 1);

		// Task 7 and soft 202 are the values that the second ad's click reported.
		DownloadBeans beans = new DownloadBeans();
		beans.softId = "202";
		beans.taskId = "7";
		beans.name = "天气通";
		beans.pkgName = "com.example.weather";
		beans.downUrl = "http://ad.appwall.example:5002/files/weather.apk";
		// The file goes to the app's cache folder, and the same path is compared with the stored
		// row below.
		beans.path = Tools.getCacheFolder(main, "") + "com.example.weather.apk";
		beans.type = beans.source = beans.isSilent = beans.silentInstall = "";
		beans.notifyId = 40007;
		controller.get().downloadTaskInside(beans);
		// The download is over when MoSer has stopped itself and has sent one fg=-504 request. By
		// then one fg=-503 request must also have been sent.
		Support.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf() && requests("fg=-504&ti=7&si=202") == 1);

		assertEquals(1, requests("fg=-503&ti=7&si=202"));
		// The saved file must match, byte for byte, the one under stubs/standin/files.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/files/weather.apk")), Files.readAllBytes(Paths.get(beans.path)));
		// The row is read back through DownloadTable. Equal downSize and totalSize of 18000 show
		// the download ran to the end, and the path is unchanged.
		DatabaseApi table = new MyDataBaseHelper(main, new DownloadTable());
		Cursor cursor = table.onQuery(DownloadTable.SOFTID + "=?", new String[] { "202" });
		assertTrue(cursor.moveToFirst());
		DownloadBeans stored = (DownloadBeans) new DownloadTable().onConvert2Object(cursor);
		assertEquals(18000, stored.downSize);
		assertEquals(18000, stored.totalSize);
		assertEquals(beans.path, stored.path);
	}
}
