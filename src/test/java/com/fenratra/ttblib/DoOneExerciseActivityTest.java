/*
 * Drives the set-recording screen through the real flow: StartActivity's new-training button,
 * TrainingActivity's new-exercise button, then DoOneExerciseActivity. The started intent and
 * result are passed by hand between the Robolectric controllers. One training is shared by every
 * exercise a test opens, and finishExercise hands each result back to it. Spinners use real
 * selection, and the main looper is idled after each tap, so posted listeners and dialogs are in
 * place before assertions. Stored sets are read straight from the Sets table to compare with what
 * the list shows.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Start -> "new training" -> "new exercise" -> DoOneExerciseActivity, run through its spinners, dialogs and list. */
@RunWith(RobolectricTestRunner.class)
public class DoOneExerciseActivityTest {

	/**
	 * Ids of the four input fields of the set dialog; each exercise mode shows one or two of them.
	 */
	private static final int WEIGHT = R.id.editTextRLGewicht, REPS = R.id.editTextRLWiederholungen,
			DISTANCE = R.id.editTextRLDistance, DURATION = R.id.editTextRLDauer;
	/**
	 * Built by the first openExercise of a test, so every exercise opened later in the same test
	 * belongs to that training.
	 */
	private ActivityController<TrainingActivity> training;
	/**
	 * The intent that opened the current exercise screen. It carries training_id and serves as the
	 * request when the result is handed back.
	 */
	private Intent started;
	private DoOneExerciseActivity screen;
	private WorkoutDatabase db;

	/** As in TrainingActivityTest. */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinnerSelection() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openExercise() {
		if (training == null) {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			start.findViewById(R.id.buttonNeuesTrainingStartFree).performClick();
			training = Robolectric.buildActivity(TrainingActivity.class, shadowOf(start).getNextStartedActivity()).setup();
			db = new WorkoutDatabase(start);
		}
		training.get().findViewById(R.id.buttonNeueUebung).performClick();
		started = shadowOf(training.get()).getNextStartedActivity();
		// Pausing the training screen mirrors it going into the background while the exercise
		// screen is on top; finishExercise resumes it.
		training.pause();
		screen = Robolectric.buildActivity(DoOneExerciseActivity.class, started).setup().get();
		idle();
	}

	private long openLegPress() {
		openExercise();
		select(R.id.spinnerSelectMuscleGroup, "Beine");
		select(R.id.spinnerSelectExercise, "Beinpresse");
		return db.getExerciseId("Beinpresse", db.getMuscleGroupId("Beine"));
	}

	private Intent finishExercise() {
		screen.findViewById(R.id.buttonFertig).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		// The result goes back to TrainingActivity as the answer to the started request. The
		// activity is then resumed before the test reads its info text.
		shadowOf(training.get()).receiveResult(started, shadowOf(screen).getResultCode(), result);
		training.resume();
		return result;
	}

	private Spinner spinner(int id) {
		return (Spinner) screen.findViewById(id);
	}

	private void select(int spinnerId, String item) {
		Spinner spinner = spinner(spinnerId);
		// Selects the matching entry, or the last one if the name repeats. The assertion below
		// fails when no entry matches.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (spinner.getAdapter().getItem(i).equals(item)) {
				spinner.setSelection(i);
			}
		}
		idle();
		assertEquals(item, spinner.getSelectedItem());
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private Dialog newSet() {
		screen.findViewById(R.id.buttonNeuerSatz).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the fields given as id, value pairs and taps save. */
	private static void save(Dialog dialog, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		dialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern).performClick();
		idle();
	}

	private String row(int position) {
		ListView list = screen.getListView();
		// populateItems lays out the rows so that getChildAt can return them; each row is read as
		// a TextView.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position)).getText().toString();
	}

	/** The stored sets of this exercise in this training: weight, iterations, distance, comment. */
	private String stored(long exercise) {
		// Each row is [weight, iterationcount, distance, kommentar], limited to the training of
		// started and the given exercise and ordered by numberofset. A distance that was never
		// stored prints as null.
		return Arrays.deepToString(db.queryTable("Sets", new String[] { "weight", "iterationcount", "distance", "kommentar" },
				"training_id=" + started.getLongExtra("training_id", 0) + " AND exercise_id=" + exercise, "numberofset", false));
	}

	@Test
	public void setIsStoredListedAndLocksTheChoiceAndGroupComesBackPreselected() {
		long exercise = openLegPress();
		// A fresh exercise shows the never-done text and a best-set line with nothing after its
		// heading.
		assertEquals(screen.getString(R.string.dooneexercise_noch_nie_ausgefuehrt), text(R.id.textViewSaetzeEintragen));
		assertEquals(screen.getString(R.string.activity_do_one_exercise_best_set) + "\n", text(R.id.textViewBestSet));

		save(newSet(), WEIGHT, "100", REPS, "10", R.id.editTextNewSetKommentar, "leicht");
		assertEquals("1. Satz: 100.0 kg - 10x - leicht", row(0));
		// After the first stored set both spinners are locked, so later sets cannot go to another
		// exercise.
		assertFalse(spinner(R.id.spinnerSelectMuscleGroup).isEnabled() || spinner(R.id.spinnerSelectExercise).isEnabled());
		assertEquals("[[100, 10, null, leicht]]", stored(exercise));

		// The result names the muscle group, and the next openExercise shows that group
		// preselected.
		assertEquals("Beine", finishExercise().getStringExtra("muskelgruppe"));
		assertEquals(screen.getString(R.string.meldung_uebung_gespeichert), ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getString(R.string.string_durchgefuehrte_uebungen) + "\n   - Beinpresse\n",
				((TextView) training.get().findViewById(R.id.textViewTrainingInfo)).getText().toString());

		// A set without a comment, as sets stored before comments were kept, and one after it.
		long trainingId = started.getLongExtra("training_id", 0);
		db.insertSet(trainingId, exercise, 2, 1, 8, 90f, null);
		db.insertSet(trainingId, exercise, 3, 1, 6, 80f, "");
		openExercise();
		assertEquals("Beine", spinner(R.id.spinnerSelectMuscleGroup).getSelectedItem());
		select(R.id.spinnerSelectExercise, "Beinpresse");
		// The history lists all three sets of today. The null and empty comments add nothing to
		// their lines, and weights appear without decimals here, unlike the list rows.
		assertEquals("vor 0 Tagen:\n   1. Satz:  100 kg - 10x - leicht\n   2. Satz:  90 kg - 8x\n   3. Satz:  80 kg - 6x",
				text(R.id.textViewSaetzeEintragen));
		assertEquals(screen.getString(R.string.activity_do_one_exercise_best_set) + "\n100 kg - 10x", text(R.id.textViewBestSet));
	}

	@Test
	public void newExerciseKeepsItsModeAndTheSetDialogShowsAndStoresThatModesFields() {
		// mode, its fields and their input, the list line, the stored set
		Object[][] modes = { { 2, REPS, "15", 0, "", "1. Satz: 15x", "[[0, 15, null, ]]" },
				{ 3, DURATION, "30", DISTANCE, "5.5", "1. Satz: 5.5 km - 30 min", "[[0, 30, 5.5, ]]" },
				{ 4, DURATION, "3", 0, "", "1. Satz: 3 min", "[[0, 3, null, ]]" },
				{ 5, DURATION, "2", WEIGHT, "20", "1. Satz: 20.0 kg - 2 min", "[[20, 2, null, ]]" } };
		// Each mode gets its own Cardio exercise named after its number. The mode spinner index is
		// mode − 1, e.g. index 2 for mode 3.
		for (Object[] m : modes) {
			String name = "Modus " + m[0];
			openExercise();
			select(R.id.spinnerSelectMuscleGroup, "Cardio");
			screen.findViewById(R.id.buttonDOENeueUebung).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.editTextNeueUebungName)).setText(name);
			((Spinner) dialog.findViewById(R.id.spinnerSelectExercisemode)).setSelection((Integer) m[0] - 1);
			idle();
			dialog.findViewById(R.id.buttonDialogNeueUebungSpeichern).performClick();
			idle();
			assertEquals(name, spinner(R.id.spinnerSelectExercise).getSelectedItem());
			long exercise = db.getExerciseId(name, db.getMuscleGroupId("Cardio"));
			// The new exercise is selected, and it is stored with the chosen mode.
			assertEquals(m[0], db.getExerciseMode(exercise));

			Dialog set = newSet();
			int shown = 0;
			for (int field : new int[] { WEIGHT, REPS, DISTANCE, DURATION }) {
				shown += set.findViewById(field) != null ? 1 : 0;
			}
			// Modes with 0 in the fourth column show one field; the others show two.
			assertEquals(m[3].equals(0) ? 1 : 2, shown);
			// With a single field the second pair repeats the first, so save always gets two
			// pairs. For example, mode 3 fills duration 30 and distance 5.5 and stores [0, 30,
			// 5.5], with the duration in iterationcount.
			save(set, m[1], m[2], m[3].equals(0) ? m[1] : m[3], m[3].equals(0) ? m[2] : m[4]);
			assertEquals(m[5], row(0));
			assertEquals(m[6], stored(exercise));
			// Finishing hands the result back before the next loop opens another exercise in the
			// same training.
			finishExercise();
		}
	}

	@Test
	public void tappingASetEditsItInPlace() {
		long exercise = openLegPress();
		save(newSet(), WEIGHT, "100", REPS, "10");
		save(newSet(), WEIGHT, "110", REPS, "8");

		// Tapping the first row opens the dialog prefilled with that set. Saving only a new
		// repetition count rewrites set 1 and leaves set 2 and the number of stored sets
		// unchanged.
		shadowOf(screen.getListView()).performItemClick(0);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("100.0", ((EditText) dialog.findViewById(WEIGHT)).getText().toString());
		assertEquals("10", ((EditText) dialog.findViewById(REPS)).getText().toString());
		save(dialog, REPS, "12");
		assertEquals("1. Satz: 100.0 kg - 12x", row(0));
		assertEquals("2. Satz: 110.0 kg - 8x", row(1));
		assertEquals("[[100, 12, null, ], [110, 8, null, ]]", stored(exercise));
	}

	@Test
	public void tappingASetAfterChoosingTheExerciseAgainEditsThatSet() {
		long exercise = openLegPress();
		save(newSet(), WEIGHT, "50", REPS, "10");
		save(newSet(), WEIGHT, "55", REPS, "8");
		finishExercise();
		openExercise();
		select(R.id.spinnerSelectExercise, "Beinpresse");
		// Numbering continues from the two stored sets, so this is set 3. Still, the list shows
		// only this visit's set, at row 0.
		save(newSet(), WEIGHT, "60", REPS, "6");

		shadowOf(screen.getListView()).performItemClick(0);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The tap edits set 3, the set shown in that row, not the first stored set.
		assertEquals("3. Satz ändern:", shadowOf(dialog).getTitle().toString());
		assertEquals("60.0", ((EditText) dialog.findViewById(WEIGHT)).getText().toString());
		save(dialog, REPS, "5");
		assertEquals("3. Satz: 60.0 kg - 5x", row(0));
		assertEquals("[[50, 10, null, ], [55, 8, null, ], [60, 5, null, ]]", stored(exercise));
	}

	@Test
	public void wrongInputOrEmptyGroupShowsItsToastAndStoresNothing() {
		long exercise = openLegPress();
		// An empty muscle group, used at the end of this test.
		db.insertMuscleGroup("Dehnen");
		Dialog dialog = newSet();
		save(dialog, WEIGHT, "100", REPS, "");
		assertEquals(screen.getString(R.string.meldung_falsche_eingabe), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next check depend on a new toast, not on the one left from
		// the empty repetition count.
		ShadowToast.reset();
		// The dialog stays open after rejected input, so the same dialog is filled again.
		save(dialog, WEIGHT, "viel", REPS, "10");
		assertEquals(screen.getString(R.string.meldung_falsche_eingabe), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", stored(exercise));
		assertEquals(0, screen.getListAdapter().getCount());
		// Nothing was saved, so the exercise spinner stays unlocked and finishing reports that no
		// exercise was saved.
		assertTrue(spinner(R.id.spinnerSelectExercise).isEnabled());
		finishExercise();
		assertEquals(screen.getString(R.string.meldung_keine_uebung_gespeichert), ShadowToast.getTextOfLatestToast());

		openExercise();
		select(R.id.spinnerSelectMuscleGroup, "Dehnen");
		// The group has no exercise, so the tap only shows the toast and opens no dialog; the
		// latest dialog is still the earlier one.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.buttonNeuerSatz).performClick();
		assertEquals(screen.getString(R.string.activity_do_one_exercise_meldung_keine_uebung_vorhanden), ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void stopwatchMenuShowsTheUpgradeDialogInTheFreeEdition() {
		openExercise();
		// A fresh install is the free edition. There the stopwatch menu shows the upgrade dialog,
		// and its negative button closes it.
		assertEquals("free", screen.getSharedPreferences("start_pref", Context.MODE_PRIVATE).getString("version", null));
		shadowOf(screen).clickMenuItem(R.id.menu_stoppuhr);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.activity_do_one_exercise_upgrade_dialog_message), shadowOf(upgrade).getMessage().toString());
		assertEquals(upgrade, ShadowDialog.getLatestDialog());
		upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(upgrade.isShowing());
	}
}
