/*
 * Checks that each category button on the main screen opens ActSMSList with its own tab checked
 * and that tab's first message on top. It also checks that switching tabs changes the list, and
 * that tapping a message opens ActSMSSend holding that text.
 */
package com.sc.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActSMSListTest {

	/**
	 * BUTTONS, TABS and FIRST are parallel arrays: index i gives a button, the tab it must check,
	 * and that tab's first message.
	 */
	private static final int[] BUTTONS = { R.id.btnFamily, R.id.btnLover, R.id.btnFriend, R.id.btnLeaders,
			R.id.btnColleague, R.id.btnClassics };
	private static final int[] TABS = { R.id.rbFamily, R.id.rbLover, R.id.rbFriend, R.id.rbLeader,
			R.id.rbColleague, R.id.rbClassics };
	private static final String[] FIRST = { "新年到了，祝爸爸妈妈身体健康，万事如意！", "有你在身边，每一天都是节日。",
			"老朋友，节日快乐，有空一起喝茶！", "感谢您一年来的关照，祝您节日快乐！", "同事一场，感谢有你，节日快乐！",
			"春风送暖入屠苏，祝你新春大吉！" };

	private static String firstMessage(ActSMSList list) {
		// The list is the first child of listContent. It is laid out first because a ListView has
		// no row views until layout.
		ListView shown = Support.laidOut((ListView) ((LinearLayout) list.findViewById(R.id.listContent)).getChildAt(0));
		return ((TextView) shown.getChildAt(0)).getText().toString();
	}

	@Test
	public void eachCategoryOpensItsTabAndAMessageOpensTheSendScreen() {
		for (int i = 0; i < BUTTONS.length; i++) {
			// Each category gets a fresh launch, so every check starts from the main screen.
			ActSMSMain main = Support.launch();
			main.findViewById(BUTTONS[i]).performClick();
			ActSMSList list = (ActSMSList) Support.followNext(main);
			assertTrue(((RadioButton) list.findViewById(TABS[i])).isChecked());
			assertEquals(FIRST[i], firstMessage(list));
		}

		ActSMSMain main = Support.launch();
		main.findViewById(R.id.btnFamily).performClick();
		ActSMSList list = (ActSMSList) Support.followNext(main);
		// The list opens on the family tab; switching to colleague must show FIRST[4].
		list.findViewById(R.id.rbColleague).performClick();
		assertEquals(FIRST[4], firstMessage(list));

		ListView shown = (ListView) ((LinearLayout) list.findViewById(R.id.listContent)).getChildAt(0);
		// Tapping the first row must carry its text into the send screen's message field.
		shown.performItemClick(shown.getChildAt(0), 0, 0);
		ActSMSSend send = (ActSMSSend) Support.followNext(list);
		assertEquals(FIRST[4], ((EditText) send.findViewById(R.id.edtMessageContent)).getText().toString());
	}
}
