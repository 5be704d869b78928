/*
 * Tests the list of exercises recorded in one training, reached by tapping the newest history row.
 * Each test calls record() first, which writes two trainings so that deleting an exercise can be
 * checked against sets of other exercises and other trainings. Row taps, edit buttons and the menu
 * are checked by the intents they start.
 */
package com.fenratra.ttblib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The exercises of one training, opened from a history row. */
@RunWith(RobolectricTestRunner.class)
public class ListUebungenProTrainingActivityTest {

	private long training, otherTraining, squat, press;

	/** Two trainings: the newer has 2 sets of Kniebeuge and 1 of Bankdrücken, the older 1 set of Kniebeuge. */
	private void record() {
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis();
		// The other training starts a day ago and this one an hour ago, so this one is row 0 in
		// the history.
		otherTraining = db.insertTrainingInfo(new Date(now - 86400000L), 0);
		training = db.insertTrainingInfo(new Date(now - 3600000L), 0);
		squat = db.insertExercise(1, "Kniebeuge", 1);
		press = db.insertExercise(3, "Bankdrücken", 1);
		// Kniebeuge has sets 1 and 2 in this training, with a Bankdrücken set in between.
		db.insertSet(training, squat, 1, 1, 10, 60f, "");
		db.insertSet(training, press, 1, 2, 8, 40f, "");
		db.insertSet(training, squat, 2, 1, 8, 65f, "");
		// A Kniebeuge set in the other training, which deleting Kniebeuge here must not touch.
		db.insertSet(otherTraining, squat, 1, 1, 5, 80f, "");
		db.close();
	}

	/** Opens the history and taps the newest training, as a user does. */
	private ListUebungenProTrainingActivity openFromHistory() {
		// Built directly, without the start screen, and reads what record() stored.
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView trainings = (ListView) history.findViewById(R.id.listViewHistory);
		trainings.performItemClick(trainings.getChildAt(0), 0, trainings.getItemIdAtPosition(0));
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals(ListUebungenProTrainingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ListUebungenProTrainingActivity.class, intent).setup().get();
	}

	private static String rows(ListView list) {
		// Joins every row's text, each followed by a semicolon, so order and count are checked in
		// one string.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.append(((TextView) list.getChildAt(i).findViewById(R.id.listElementListUebungenProTrainingText)).getText()).append(';');
		}
		return out.toString();
	}

	/** The row's buttons: 1 edit, 2 delete. */
	private static View button(ListView list, int row, int index) {
		return ((ViewGroup) list.getChildAt(row)).getChildAt(index);
	}

	private void assertOpensSets(ListUebungenProTrainingActivity activity, long exercise) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListSetsProUebungActivity.class.getName(), next.getComponent().getClassName());
		// Every started sets screen must carry this training's id, whichever exercise was opened.
		assertEquals(training, next.getLongExtra("training_id", -1));
		assertEquals(exercise, next.getLongExtra("exercise_id", -1));
	}

	@Test
	public void listsExercisesOfTrainingAndRowOrEditOpensItsSets() {
		record();
		ListUebungenProTrainingActivity activity = openFromHistory();
		ListView list = (ListView) activity.findViewById(R.id.uebungsListe);
		// Kniebeuge appears once despite its two sets.
		assertEquals("Kniebeuge;Bankdrücken;", rows(list));

		// Tapping row 1 opens Bankdrücken's sets; row 0's edit button opens those of Kniebeuge.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertOpensSets(activity, press);
		button(list, 0, 1).performClick();
		assertOpensSets(activity, squat);
	}

	@Test
	public void deleteAsksThenRemovesOnlyThisExercisesSetsFromTraining() {
		record();
		ListUebungenProTrainingActivity activity = openFromHistory();
		ListView list = (ListView) activity.findViewById(R.id.uebungsListe);

		// Row 0's delete button asks first; cancelling keeps both Kniebeuge sets.
		button(list, 0, 2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_uebungloeschen_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// A fresh database object for each check, closed again at once.
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		assertEquals(2, db.getNumberOfSets(training, squat));
		db.close();

		button(list, 0, 2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(activity.getString(R.string.meldung_uebung_geloescht), ShadowToast.getTextOfLatestToast());
		// After confirming, only Bankdrücken is still listed.
		assertEquals("Bankdrücken;", rows(list));

		db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// Only this exercise's sets in this training are gone; the other training's set and the
		// exercise itself remain.
		assertEquals(0, db.getNumberOfSets(training, squat));
		assertEquals(1, db.getNumberOfSets(training, press));
		assertEquals(1, db.getNumberOfSets(otherTraining, squat));
		assertEquals("Kniebeuge", db.getExerciseName(squat));
		db.close();
	}

	@Test
	public void menuOpensNewExerciseForThisTraining() {
		record();
		ListUebungenProTrainingActivity activity = openFromHistory();
		// The menu item must start DoOneExerciseActivity with this training's id.
		shadowOf(activity).clickMenuItem(R.id.item_listuebung_pro_training_neue_uebung);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DoOneExerciseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(training, next.getLongExtra("training_id", -1));
	}
}
