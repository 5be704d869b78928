/*
 * Starts the start screen on an empty database, prints the visible texts of its whole view tree to
 * standard output, and checks the no-data texts and that each main button is shown with a label.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher does; the README's start command runs this test, which prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void startsOnEmptyDatabaseWithNoDataTextsAndButtons() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		StringBuilder screen = new StringBuilder();
		describe(activity.getWindow().getDecorView(), screen);
		// The printed screen is output only; nothing asserts on it.
		System.out.println("Start screen of " + activity.getTitle() + ":\n" + screen);

		assertEquals(activity.getString(R.string.textKeineDatenvorhanden),
				((TextView) activity.findViewById(R.id.ActivityStartTextViewLetztesTrainingFree)).getText().toString());
		assertEquals(activity.getString(R.string.textAbsolviereErstesTraining),
				((TextView) activity.findViewById(R.id.ActivityStartTextViewLetztesTrainingMuskelnFree)).getText().toString());
		// All eight buttons must be visible and carry non-empty text.
		int[] buttons = { R.id.buttonNeuesTrainingStartFree, R.id.buttonNeueUebungErfassenFree,
				R.id.buttonTrainingsplanverwaltung, R.id.buttonHistoryFree, R.id.buttonStatistikFree,
				R.id.buttonHilfe, R.id.buttonUpgradProVersionFree, R.id.buttonBeendenFree };
		for (int id : buttons) {
			Button button = (Button) activity.findViewById(id);
			assertTrue(button.isShown() && button.getText().length() > 0);
		}
	}

	/**
	 * Walks the view tree depth first and appends one line per visible view with text; a button
	 * labelled X prints as "[X]". A hidden view returns at once, so its whole subtree is skipped.
	 */
	private static void describe(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
