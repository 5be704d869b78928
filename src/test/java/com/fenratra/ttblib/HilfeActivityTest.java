/*
 * Reaches the help screen through the start screen's help button, then checks each group's bold
 * title against hilfe_titel and the text it expands to against hilfe_texte.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen, opened by the start screen's help button. */
@RunWith(RobolectricTestRunner.class)
public class HilfeActivityTest {

	@Test
	public void showsOneGroupPerMainScreenThatOpensToItsHelpText() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.buttonHilfe).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(HilfeActivity.class.getName(), intent.getComponent().getClassName());
		HilfeActivity hilfe = Robolectric.buildActivity(HilfeActivity.class, intent).setup().get();

		String[] titles = hilfe.getResources().getStringArray(R.array.hilfe_titel);
		String[] texts = hilfe.getResources().getStringArray(R.array.hilfe_texte);
		ExpandableListView list = (ExpandableListView) hilfe.findViewById(R.id.hilfeListView);
		// Runs pending main-thread work so the list has laid out its group rows before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < titles.length; i++) {
			TextView header = (TextView) list.getChildAt(i).findViewById(R.id.lblListHeaderText);
			assertEquals(titles[i], header.getText().toString());
			assertEquals(Typeface.BOLD, header.getTypeface().getStyle());

			// Expands group i. All earlier groups have been collapsed again, so its child row is
			// the view right after it, at index i + 1; for example, group 2's text sits at child
			// 3.
			list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(texts[i], ((TextView) list.getChildAt(i + 1).findViewById(R.id.lblListItemText)).getText().toString());
			// Collapses group i again so that in the next pass group i + 1 is at view index i + 1.
			list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
