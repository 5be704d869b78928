/*
 * Tests the list of one exercise's sets within one training. The @Before step stores a lbs weight
 * unit and two Kniebeuge sets, and keeps its WorkoutDatabase open so tests can read stored sets
 * back after acting on the screen. Rows are read after idling the main looper so dialog saves and
 * deletes have reached the list.
 */
package com.fenratra.ttblib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The sets of one exercise in one training, opened from that training's exercise list. */
@RunWith(RobolectricTestRunner.class)
public class ListSetsProUebungActivityTest {

	private WorkoutDatabase db;
	/**
	 * Ids of the training and of the Kniebeuge exercise written in record().
	 */
	private long training, squat;

	/** A training with 2 sets of Kniebeuge (mode 1), the second without a comment; the weight unit is set to lbs. */
	@Before
	public void record() {
		// Written before any activity starts, so every row here shows the weight in lbs; commit
		// writes it synchronously.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("einheiten_gewicht", "lbs").commit();
		db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		training = db.insertTrainingInfo(new Date(), 0);
		squat = db.insertExercise(1, "Kniebeuge", 1);
		db.insertSet(training, squat, 1, 1, 10, 60f, "locker");
		// A null comment, so this row must end after the repetitions with no trailing dash.
		db.insertSet(training, squat, 2, 1, 8, 65f, null);
	}

	private ListSetsProUebungActivity open(long exercise) {
		// Opens the sets screen directly with both extras, skipping the exercise list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListSetsProUebungActivity.class)
				.putExtra("training_id", training).putExtra("exercise_id", exercise);
		return Robolectric.buildActivity(ListSetsProUebungActivity.class, intent).setup().get();
	}

	private static String row(ListSetsProUebungActivity activity, int i) {
		// Lets pending main-thread work run first, so a save or delete just made is shown before
		// row i is read.
		shadowOf(getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.listViewSetsProUebung);
		return ((TextView) list.getChildAt(i).findViewById(R.id.listElementTextListSetsProUebung)).getText().toString();
	}

	private static int rowCount(ListSetsProUebungActivity activity) {
		// Counts the adapter's entries, not laid-out child views.
		return ((ListView) activity.findViewById(R.id.listViewSetsProUebung)).getAdapter().getCount();
	}

	private static Dialog fill(String weight, String reps, String comment) {
		// Works on whichever dialog was shown last: fills weight, repetitions and comment, then
		// presses save. The dialog is returned so a test can check whether it closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextRLGewicht)).setText(weight);
		((EditText) dialog.findViewById(R.id.editTextRLWiederholungen)).setText(reps);
		((EditText) dialog.findViewById(R.id.editTextNewSetKommentar)).setText(comment);
		dialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern).performClick();
		return dialog;
	}

	@Test
	public void listsSetsWithWeightUnitFromSettings() {
		Intent toExercises = new Intent(RuntimeEnvironment.getApplication(), ListUebungenProTrainingActivity.class)
				.putExtra("training_id", training);
		ListUebungenProTrainingActivity exercises = Robolectric.buildActivity(ListUebungenProTrainingActivity.class, toExercises).setup().get();
		ListView list = (ListView) exercises.findViewById(R.id.uebungsListe);
		// Tapping the training's only exercise row must start the sets screen with the right
		// extras.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent intent = shadowOf(exercises).getNextStartedActivity();
		ListSetsProUebungActivity activity = Robolectric.buildActivity(ListSetsProUebungActivity.class, intent).setup().get();

		assertEquals("Kniebeuge", activity.getTitle().toString());
		assertEquals(2, rowCount(activity));
		// Row format is set number, weight with unit, repetitions, then the comment; 60f prints as
		// 60, without a decimal part.
		assertEquals("1. Satz: 60 lbs - 10x - locker", row(activity, 0));
		assertEquals("2. Satz: 65 lbs - 8x", row(activity, 1));
	}

	@Test
	public void eachModeShowsItsForm() {
		String[] expected = { "1. Satz: 12x", "1. Satz: 5.5 km - 30 min", "1. Satz: 2 min", "1. Satz: 20 lbs - 3 min" };
		// Modes 2 to 5 each get a new exercise in group 8 with one set whose fifth argument is 12,
		// 30, 2 or 3, weight 20 only for mode 5, and distance 5.5 throughout.
		for (int mode = 2; mode <= 5; mode++) {
			long exercise = db.insertExercise(8, "Modus " + mode, mode);
			db.insertSetWithDistance(training, exercise, 1, 2, mode == 2 ? 12 : mode == 3 ? 30 : mode == 4 ? 2 : 3,
					mode == 5 ? 20f : 0f, 5.5f, "");
			// The mode decides which values appear; for example, mode 3 shows the distance and 30
			// as minutes, and mode 4 only 2 minutes.
			assertEquals(expected[mode - 2], row(open(exercise), 0));
		}
	}

	@Test
	public void menuAddsSetAndWrongInputStoresNothing() {
		ListSetsProUebungActivity activity = open(squat);
		shadowOf(activity).clickMenuItem(R.id.item_list_sets_pro_uebung);
		// An empty weight must raise the wrong-input toast, keep the dialog open and store
		// nothing.
		Dialog dialog = fill("", "6", "");
		assertEquals(activity.getString(R.string.meldung_falsche_eingabe), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(2, db.getNumberOfSets(training, squat));

		// The same open dialog is found again and now saved with valid input, which closes it.
		fill("70", "6", "schwer");
		assertFalse(dialog.isShowing());
		assertEquals(3, db.getNumberOfSets(training, squat));
		// The new set is numbered 3, one past the existing two.
		assertEquals(70f, db.getWeightOfSet(training, squat, 3), 0f);
		assertEquals(6, db.getIterationCountOfSet(training, squat, 3));
		assertEquals("schwer", db.getCommentOfSet(training, squat, 3));
		assertEquals("3. Satz: 70 lbs - 6x - schwer", row(activity, 2));
	}

	@Test
	public void tappingSetEditsIt() {
		ListSetsProUebungActivity activity = open(squat);
		ListView list = (ListView) activity.findViewById(R.id.listViewSetsProUebung);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The edit dialog prints the stored weight as 65.0 while the row shows 65; the null
		// comment appears empty.
		assertEquals("65.0", ((EditText) dialog.findViewById(R.id.editTextRLGewicht)).getText().toString());
		assertEquals("8", ((EditText) dialog.findViewById(R.id.editTextRLWiederholungen)).getText().toString());
		assertEquals("", ((EditText) dialog.findViewById(R.id.editTextNewSetKommentar)).getText().toString());

		// Saving from the edit dialog rewrites set 2 in place, so the count stays at 2.
		fill("67.5", "9", "");
		assertEquals(2, db.getNumberOfSets(training, squat));
		assertEquals(67.5f, db.getWeightOfSet(training, squat, 2), 0f);
		assertEquals(9, db.getIterationCountOfSet(training, squat, 2));
		assertEquals("2. Satz: 67.5 lbs - 9x", row(activity, 1));
	}

	@Test
	public void deleteAsksThenDeletesSet() {
		ListSetsProUebungActivity activity = open(squat);
		ListView list = (ListView) activity.findViewById(R.id.listViewSetsProUebung);
		// The id of set 2, taken before the delete, to show that it later becomes set 1.
		long second = db.getSetId(training, squat, 2);

		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		// The row's second child is its delete button; the negative button cancels, leaving both
		// sets.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, db.getNumberOfSets(training, squat));

		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_satzloeschen_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(activity.getString(R.string.dialog_satzloeschen_meldung_satz_geloescht), ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getNumberOfSets(training, squat));
		// Deleting set 1 renumbers the remaining set to 1 and keeps its id.
		assertEquals(second, db.getSetId(training, squat, 1));
		assertEquals(1, rowCount(activity));
	}

	@Test
	public void editAndAddAfterDeleteChangeTheSetsShown() {
		ListSetsProUebungActivity activity = open(squat);
		ListView list = (ListView) activity.findViewById(R.id.listViewSetsProUebung);
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		// Deletes set 1, leaving the former set 2 in row 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// A weight of 65.0 shows that row 0 now holds the former set 2.
		assertEquals("65.0", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextRLGewicht)).getText().toString());
		fill("66", "7", "");
		shadowOf(activity).clickMenuItem(R.id.item_list_sets_pro_uebung);
		// The added set gets number 2, one past the current count, not 3.
		fill("70", "6", "");

		assertEquals(2, db.getNumberOfSets(training, squat));
		assertEquals(66f, db.getWeightOfSet(training, squat, 1), 0f);
		assertEquals(7, db.getIterationCountOfSet(training, squat, 1));
		assertEquals(70f, db.getWeightOfSet(training, squat, 2), 0f);
		assertEquals("2. Satz: 70 lbs - 6x", row(activity, 1));
	}
}
