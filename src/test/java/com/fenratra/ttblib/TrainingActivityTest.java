/*
 * Robolectric tests drive the training screen the way a user reaches it, from the start screen's
 * free-training button, and check the result on screen and in the database. open() builds
 * StartActivity, clicks that button and builds TrainingActivity from the intent it started, so one
 * TrainingInfo row already exists when a test begins. doExercise hands control to a real
 * DoOneExerciseActivity and feeds its result back with receiveResult, pausing and resuming the
 * training controller around it as the platform would. The fields controller, training and
 * shownExercise are set by open() and doExercise, so every test calls open() first.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

/** Start -> "new training" -> TrainingActivity, with its exercises done in DoOneExerciseActivity. */
@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {

	/**
	 * Kept so a test can pause, resume and rotate the same activity instance that training points
	 * to.
	 */
	private ActivityController<TrainingActivity> controller;
	private TrainingActivity training;
	/**
	 * Set by doExercise to the name the exercise screen's spinner had selected, so asserts can use
	 * it without knowing which exercise the screen picked.
	 */
	private String shownExercise;

	/** Spinners report a selection on layout, as on a device, not inside setSelection (the app selects inside its listener). */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinnerSelection() {
		// System properties are JVM-wide, so clearing it after each test keeps the real-selection
		// mode from carrying over into other test classes run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private void open() {
		// Going through the start screen's button means the test uses whatever extras
		// StartActivity puts on the intent, not a hand-made one.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.buttonNeuesTrainingStartFree).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		controller = Robolectric.buildActivity(TrainingActivity.class, intent).setup();
		training = controller.get();
		// Runs queued main-looper work, such as spinner callbacks fired on layout, so labels are
		// final before the first assert.
		idle();
	}

	/**
	 * Runs every task on the main looper that is due now; it does not move the clock forward.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String[][] trainings() {
		// endtime stays null until a training is finished, which the end-before-start test relies
		// on.
		return new WorkoutDatabase(training).queryTable("TrainingInfo", new String[] { "training_id", "endtime" }, null, null, false);
	}

	private String label(int id) {
		return ((TextView) training.findViewById(id)).getText().toString();
	}

	/**
	 * v is year, month, day for a date button or hour, minute for a time button; DatePickerDialog
	 * months are zero-based, so 2024, 2, 10 is 10 March 2024 and shows as 10.03.2024.
	 */
	private void pick(int button, int... v) {
		training.findViewById(button).performClick();
		// The click has just opened the picker, so the latest dialog is that picker.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof DatePickerDialog) {
			((DatePickerDialog) dialog).updateDate(v[0], v[1], v[2]);
		} else {
			((TimePickerDialog) dialog).updateTime(v[0], v[1]);
		}
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's listener update the button label before the caller reads it.
		idle();
	}

	/** Taps "new exercise", saves a set of 100 x 10 if asked, taps "finish" and hands the result back. */
	private Intent doExercise(boolean withSet) {
		training.findViewById(R.id.buttonNeueUebung).performClick();
		Intent intent = shadowOf(training).getNextStartedActivity();
		// Pausing before the exercise screen is built mirrors the platform pausing the training
		// screen when another activity starts; resume() below completes the pair.
		controller.pause();
		DoOneExerciseActivity exercise = Robolectric.buildActivity(DoOneExerciseActivity.class, intent).setup().get();
		idle();
		// Read only after idle(), because with real spinner selection the choice is reported on
		// layout.
		shownExercise = ((Spinner) exercise.findViewById(R.id.spinnerSelectExercise)).getSelectedItem().toString();
		if (withSet) {
			exercise.findViewById(R.id.buttonNeuerSatz).performClick();
			Dialog set = ShadowDialog.getLatestDialog();
			((EditText) set.findViewById(R.id.editTextRLGewicht)).setText("100");
			((EditText) set.findViewById(R.id.editTextRLWiederholungen)).setText("10");
			set.findViewById(R.id.buttonDialogNeuerSatzSpeichern).performClick();
		}
		exercise.findViewById(R.id.buttonFertig).performClick();
		// The started intent is passed back as the request, so the result lands on the request
		// code the training screen used when it started the exercise.
		shadowOf(training).receiveResult(intent, shadowOf(exercise).getResultCode(), shadowOf(exercise).getResultIntent());
		controller.resume();
		idle();
		// Returned so callers can check the extras the training screen put on the exercise intent.
		return intent;
	}

	@Test
	public void trainingWithAnExerciseAsksThenSavesPickedTimesBuddyWeightAndComment() {
		open();
		// open() has inserted exactly one training, so row 0 is this training's id.
		long id = Long.parseLong(trainings()[0][0]);
		pick(R.id.buttonStartDatum, 2024, 2, 10);
		pick(R.id.buttonStartZeit, 9, 5);
		pick(R.id.buttonEndeDatum, 2024, 2, 10);
		pick(R.id.buttonEndeZeit, 10, 30);
		assertEquals("10.03.2024 09:05 10.03.2024 10:30", label(R.id.buttonStartDatum) + " " + label(R.id.buttonStartZeit)
				+ " " + label(R.id.buttonEndeDatum) + " " + label(R.id.buttonEndeZeit));
		// Turning the device keeps this training and its picked times.
		RuntimeEnvironment.setQualifiers("+land");
		// After this, the same instance is still in the controller, so the activity handles the
		// change itself instead of being recreated.
		controller.configurationChange();
		// Still one row: the configuration change did not start a second training.
		assertEquals(1, trainings().length);
		assertEquals(training, controller.get());
		// Ticking the buddy box is stored as 1, as getBuddy checks below.
		training.findViewById(R.id.checkBoxBuddy).performClick();
		((EditText) training.findViewById(R.id.editTextKoerpergewicht)).setText("80.5");
		((EditText) training.findViewById(R.id.editTextKommentarTraining)).setText("gut");

		Intent started = doExercise(true);
		// The exercise screen learns which training it belongs to through the training_id extra.
		assertEquals(id, started.getLongExtra("training_id", 0));
		assertEquals(training.getString(R.string.string_durchgefuehrte_uebungen) + "\n   - " + shownExercise + "\n",
				label(R.id.textViewTrainingInfo));

		// Back is sent as a key-down and key-up pair; with an exercise done it only opens the
		// question dialog.
		training.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		training.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(training.getString(R.string.dialog_trainingbeenden_message), shadowOf(ask).getMessage().toString());
		assertFalse(training.isFinishing());
		// The negative answer keeps the training open so the finish button can be tested next.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		training.findViewById(R.id.buttonTrainingBeenden).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming on the finish button's dialog saves the training and closes the screen.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(training.getString(R.string.meldung_training_gespeichert), ShadowToast.getTextOfLatestToast());
		assertTrue(training.isFinishing());

		WorkoutDatabase db = new WorkoutDatabase(training);
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		assertEquals("10.03.2024 09:05", format.format(db.getStartDate(id)));
		assertEquals("10.03.2024 10:30", format.format(db.getEndDate(id)));
		assertEquals(1, db.getBuddy(id));
		// Compared as float with a small tolerance, since 80.5 comes back through the database as
		// a float.
		assertEquals(80.5f, db.getTrainingKoerpergewicht(id), 0.001f);
		assertEquals("gut", db.getTrainingComment(id));
	}

	@Test
	public void finishOrBackWithoutExerciseDeletesTheTraining() {
		// First pass uses the finish button, second the back key; each opens a fresh training, and
		// the toast is reset so the assert sees only this pass's toast.
		for (boolean back : new boolean[] { false, true }) {
			ShadowToast.reset();
			open();
			assertEquals(1, trainings().length);
			if (back) {
				// A single key-down is enough here: with no exercise done the screen ends without
				// asking.
				training.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				// The exercise is finished without any set, so the training still counts as empty.
				doExercise(false);
				training.findViewById(R.id.buttonTrainingBeenden).performClick();
			}
			assertEquals(training.getString(R.string.meldung_kein_training_gespeichert), ShadowToast.getTextOfLatestToast());
			assertTrue(training.isFinishing());
			// The empty training's row has been deleted, not just left unfinished.
			assertEquals(0, trainings().length);
		}
	}

	@Test
	public void endBeforeStartShowsToastAndOpensEndTimePicker() {
		open();
		long id = Long.parseLong(trainings()[0][0]);
		// A stored set makes the training non-empty, so finishing goes on to the time check
		// instead of deleting it.
		new WorkoutDatabase(training).insertSet(id, 1, 1, 1, 10, 50f, "");
		pick(R.id.buttonStartDatum, 2024, 2, 10);
		// The end date, 9 March, is one day before the start date, 10 March.
		pick(R.id.buttonEndeDatum, 2024, 2, 9);
		training.findViewById(R.id.buttonTrainingBeenden).performClick();
		assertEquals(training.getString(R.string.meldung_zeit_korrigieren), ShadowToast.getTextOfLatestToast());
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof TimePickerDialog && picker.isShowing());
		assertFalse(training.isFinishing());
		// Nothing was saved, so endtime is still null.
		assertNull(trainings()[0][1]);
	}

	@Test
	public void planWalksThroughItsExercisesInOrderAndAsksWhenOneIsSkipped() {
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// Kniebeugen is inserted as position 2 before Beinpresse as position 1, so the shown order
		// must come from the position number, not from insertion order.
		long legs = db.getMuscleGroupId("Beine");
		long first = db.getExerciseId("Beinpresse", legs), second = db.getExerciseId("Kniebeugen", legs);
		long plan = db.insertWorkout("Beintag");
		db.insertWorkoutExercise(plan, second, 2);
		db.insertWorkoutExercise(plan, first, 1);
		open();
		Spinner plans = (Spinner) training.findViewById(R.id.spinnerSelectTrainingsplan);
		// One entry for "no plan" plus the single plan Beintag.
		assertEquals(2, plans.getAdapter().getCount());
		assertEquals(training.getString(R.string.string_spinner_kein_trainingsplan), plans.getAdapter().getItem(0));
		// The selection is only reported on layout, hence the idle() before reading the label.
		plans.setSelection(1);
		idle();
		// The button shows the next plan exercise as name (position/count).
		assertEquals("Beinpresse (1/2)", label(R.id.buttonNeueUebung));

		doExercise(true);
		assertEquals("Beinpresse", shownExercise);
		// No question dialog appears, because the planned exercise got a set.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Once an exercise has been done the plan can no longer be changed.
		assertFalse(plans.isEnabled());
		assertEquals("Kniebeugen (2/2)", label(R.id.buttonNeueUebung));

		// The exercise screen receives the plan's next exercise id; it is left without a set,
		// which counts as skipped.
		assertEquals(second, doExercise(false).getLongExtra("exercise_id", 0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("Kniebeugen"));
		// While the question is open, the button shows a different caption instead of the next
		// plan exercise.
		assertEquals(training.getString(R.string.string_button_beschriftung_trainingsplan_2), label(R.id.buttonNeueUebung));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After the positive answer the plan stays on the same exercise, and the next tap starts
		// it again.
		assertEquals("Kniebeugen (2/2)", label(R.id.buttonNeueUebung));
		training.findViewById(R.id.buttonNeueUebung).performClick();
		Intent again = shadowOf(training).getNextStartedActivity();
		assertEquals(second, again.getLongExtra("exercise_id", 0));

		// Leaving the exercise screen with back hands back no result: that plan exercise was not done either.
		shadowOf(training).receiveResult(again, Activity.RESULT_CANCELED, null);
		idle();
		AlertDialog askAgain = ShadowAlertDialog.getLatestAlertDialog();
		// A second, distinct dialog is shown for the second skip of the same exercise.
		assertTrue(askAgain != ask && askAgain.isShowing());
		askAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Kniebeugen (2/2)", label(R.id.buttonNeueUebung));
	}
}
