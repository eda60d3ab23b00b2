/*
 * Covers the main screen: the first start creating messages.db and opening a category, the
 * first-launch report being sent only once, and quitting through the menu or with two back presses
 * finishing every open screen. The server is started once for the class, and Support.launch also
 * calls startServer on every launch.
 */
package com.sc.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.lordafen.complete.MoMan;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActSMSMainTest {

	@BeforeClass
	public static void server() {
		Support.startServer();
	}

	@Test
	public void firstStartCopiesMessagesAndOpensACategory() {
		ActSMSMain main = Support.launch();
		// The first launch leaves messages.db in the app's database folder.
		assertTrue(main.getDatabasePath("messages.db").exists());

		main.findViewById(R.id.btnLeaders).performClick();
		ActSMSList list = (ActSMSList) Support.followNext(main);
		assertTrue(((RadioButton) list.findViewById(R.id.rbLeader)).isChecked());
		ListView messages = Support.laidOut((ListView) ((LinearLayout) list.findViewById(R.id.listContent)).getChildAt(0));
		// The leaders tab lists three messages, and its first row is the same text ActSMSListTest
		// expects for that tab.
		assertEquals(3, messages.getCount());
		assertEquals("感谢您一年来的关照，祝您节日快乐！", ((TextView) messages.getChildAt(0)).getText());
	}

	@Test
	public void firstLaunchIsReportedOnce() {
		// Counting starts from the current log size, so only this test's sp.do requests are
		// counted.
		int before = StandInServer.REQUESTS.size();
		ActSMSMain main = Support.launch();
		SharedPreferences userData = main.getSharedPreferences("userData", 0);
		// The first-launch flag is written asynchronously. Waiting for it before the second launch
		// lets that launch see it, so exactly one sp.do request is expected.
		Support.waitFor(() -> userData.getBoolean("firstGoingApp", false));
		Support.launch();
		assertEquals(1, Support.requests(before, "GET /pushsystem/sp.do"));
	}

	private static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Starts the app and waits for the banner that the start fetches (fg=-600) to show. */
	private static ActSMSMain launchFetchingTheBanner() {
		// Counting from the current log size means the wait needs exactly one new fg=-600 request
		// from this launch.
		int before = StandInServer.REQUESTS.size();
		ActSMSMain main = Support.launch();
		ViewGroup top = (ViewGroup) main.findViewById(R.id.top);
		Support.waitFor(() -> Support.requests(before, "fg=-600") == 1 && top.getChildCount() == 1);
		return main;
	}

	@Test
	public void quitAndASecondBackFinishEveryScreen() {
		MoMan.completelyExit(); // the banner's state as in a new process
		ActSMSMain main = launchFetchingTheBanner();
		// The manager screen is opened first so that the quit item is shown to finish screens
		// other than main too.
		shadowOf(main).clickMenuItem(R.id.menu_manager);
		ActSMSManager manager = (ActSMSManager) Support.followNext(main);
		shadowOf(main).clickMenuItem(R.id.menu_quit);
		assertTrue(main.isFinishing() && manager.isFinishing());

		// Second round: back on the list or the about screen finishes only that screen, and the
		// main screen started next is followed.
		main = launchFetchingTheBanner();
		main.findViewById(R.id.btnFamily).performClick();
		ActSMSList list = (ActSMSList) Support.followNext(main);
		back(list);
		assertTrue(list.isFinishing());
		main = (ActSMSMain) Support.followNext(list);
		shadowOf(main).clickMenuItem(R.id.menu_about);
		ActSMSAbout about = (ActSMSAbout) Support.followNext(main);
		back(about);
		assertTrue(about.isFinishing());
		main = (ActSMSMain) Support.followNext(about);
		shadowOf(main).clickMenuItem(R.id.menu_manager);
		manager = (ActSMSManager) Support.followNext(main);

		// The first back on main only shows exitPressAgain and keeps it open. The second back
		// finishes main and the manager screen opened above.
		back(main);
		assertEquals(main.getString(R.string.exitPressAgain), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing() && manager.isFinishing());
		// After this exit, a new launch again sends one fetch and shows the banner.
		launchFetchingTheBanner();
	}
}
