/*
 * Opens the about screen from the main menu and checks the version and channel texts. It also
 * checks that the update button answers with the updateHint string as a toast.
 */
package com.sc.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActSMSAboutTest {

	@Test
	public void showsVersionAndChannelAndTheUpdateHint() {
		ActSMSMain main = Support.launch();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		// Robolectric only records the activity the menu started, so followNext builds it from
		// that recorded intent.
		ActSMSAbout about = (ActSMSAbout) Support.followNext(main);
		assertEquals("1.0.0", ((TextView) about.findViewById(R.id.txvVersion)).getText().toString());
		assertEquals("2012", ((TextView) about.findViewById(R.id.cnId)).getText().toString());
		about.findViewById(R.id.btnUpdate).performClick();
		assertEquals(about.getString(R.string.updateHint), ShadowToast.getTextOfLatestToast());
	}
}
