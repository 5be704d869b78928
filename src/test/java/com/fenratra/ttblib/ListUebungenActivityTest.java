/*
 * Tests the exercise list of one muscle group, reached from the start screen through the group
 * picker. Each test picks a group by its row text, then works the list's menu, its per-row edit
 * and delete buttons and their dialogs. It checks both the rows shown and what WorkoutDatabase has
 * stored. Spinner positions map to modes as position plus one.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start -> "new exercise" -> a group's row -> ListUebungenActivity, driven through its list, menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ListUebungenActivityTest {

	private ListUebungenActivity open(String group) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The new-exercise button leads to the group picker, whose rows must be populated before
		// one can be found by its text.
		start.findViewById(R.id.buttonNeueUebungErfassenFree).performClick();
		SelectMuscleGroupActivity groups = Robolectric.buildActivity(SelectMuscleGroupActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.listviewMusclegroups);
		shadowOf(list).populateItems();
		// Taps the first row whose text contains the group name; the intent this starts opens the
		// exercise list.
		shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(group));
		Intent intent = shadowOf(groups).getNextStartedActivity();
		return Robolectric.buildActivity(ListUebungenActivity.class, intent).setup().get();
	}

	private static List<String> shownExercises(ListUebungenActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listviewExercises);
		// Creates child views for every item, so all names are read, in list order.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.listElementUebungenVerwaltungText)).getText().toString());
		}
		return names;
	}

	/** Clicks the row's button: 1 is edit, 2 is delete. */
	private static void clickRowButton(ListUebungenActivity activity, String exercise, int button) {
		ListView list = (ListView) activity.findViewById(R.id.listviewExercises);
		// Rows must exist as views before a child button can be clicked.
		shadowOf(list).populateItems();
		((ViewGroup) list.getChildAt(shadowOf(list).findIndexOfItemContainingText(exercise))).getChildAt(button).performClick();
		// Lets main-thread work posted by the click run, so its dialog is shown before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(Dialog dialog, int spinnerId, int position) {
		((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
		// Runs any selection callback posted to the main looper, so the choice has taken effect
		// before save is pressed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void titledWithGroupAndListsItsExercises() {
		ListUebungenActivity activity = open("Cardio");
		assertEquals("Cardio", activity.getTitle().toString());
		// Cardio starts with these five exercises, shown in this order.
		assertEquals(Arrays.asList("Gehen", "Laufen", "Radfahren", "Rudern", "Schwimmen"), shownExercises(activity));
	}

	@Test
	public void menuAddsExerciseWithNameAndMode() {
		ListUebungenActivity activity = open("Cardio");
		shadowOf(activity).clickMenuItem(R.id.item_neue_uebung);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextNeueUebungName)).setText("Seilspringen");
		// Position 3 is stored as mode 4, as checked below.
		select(dialog, R.id.spinnerSelectExercisemode, 3);
		dialog.findViewById(R.id.buttonDialogNeueUebungSpeichern).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("Gehen", "Laufen", "Radfahren", "Rudern", "Schwimmen", "Seilspringen"), shownExercises(activity));
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		long id = db.getExerciseId("Seilspringen", db.getMuscleGroupId("Cardio"));
		// A positive id shows the exercise was stored under Cardio.
		assertTrue(id > 0);
		assertEquals(4, db.getExerciseMode(id));

		// After another exercise's edit, the dialog stores the mode its spinner still shows
		clickRowButton(activity, "Rudern", 1);
		Dialog edit = ShadowDialog.getLatestDialog();
		// Rudern's edit dialog is set to position 4, that is mode 5, and saved.
		select(edit, R.id.spinnerSelectExercisemodeModify, 4);
		edit.findViewById(R.id.uebungsdialogButtonSpeichern).performClick();
		shadowOf(activity).clickMenuItem(R.id.item_neue_uebung);
		shadowOf(Looper.getMainLooper()).idle();
		// The reference from the first add is used again, so the menu must show that same dialog,
		// still at position 3 from before.
		assertEquals(3, ((Spinner) dialog.findViewById(R.id.spinnerSelectExercisemode)).getSelectedItemPosition());
		((EditText) dialog.findViewById(R.id.editTextNeueUebungName)).setText("Plank");
		dialog.findViewById(R.id.buttonDialogNeueUebungSpeichern).performClick();
		// Plank is saved without touching the spinner and gets mode 4 from position 3, not mode 5
		// from the edit dialog.
		assertEquals(4, db.getExerciseMode(db.getExerciseId("Plank", db.getMuscleGroupId("Cardio"))));
		db.close();
	}

	@Test
	public void editButtonChangesNameGroupAndMode() {
		ListUebungenActivity activity = open("Bauch");
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// Taken before the rename so the same exercise can be checked afterwards by id.
		long id = db.getExerciseId("Roll-out", db.getMuscleGroupId("Bauch"));

		clickRowButton(activity, "Roll-out", 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Roll-out", ((EditText) dialog.findViewById(R.id.dialogEditTextExercisename)).getText().toString());
		// Position 1 means Roll-out is stored with mode 2.
		assertEquals(1, ((Spinner) dialog.findViewById(R.id.spinnerSelectExercisemodeModify)).getSelectedItemPosition());
		assertEquals("Bauch", ((Spinner) dialog.findViewById(R.id.spinner_list_uebungen_muskelgruppe)).getSelectedItem());
		((EditText) dialog.findViewById(R.id.dialogEditTextExercisename)).setText("Ab-Roller");
		// Group position 3 is Brust, as the stored group below confirms, so the exercise leaves
		// Bauch.
		select(dialog, R.id.spinner_list_uebungen_muskelgruppe, 3);
		select(dialog, R.id.spinnerSelectExercisemodeModify, 0);
		dialog.findViewById(R.id.uebungsdialogButtonSpeichern).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The toast joins the message string and the new name with a space.
		assertEquals(activity.getString(R.string.listuebungenactivity_toast) + " Ab-Roller", ShadowToast.getTextOfLatestToast());
		// Moved to Brust, the exercise is no longer listed under Bauch under either name.
		assertTrue(!shownExercises(activity).contains("Roll-out") && !shownExercises(activity).contains("Ab-Roller"));
		assertEquals("Ab-Roller", db.getExerciseName(id));
		assertEquals("Brust", db.getMuscleGroupOfExercise(id));
		assertEquals(1, db.getExerciseMode(id));
		db.close();
	}

	@Test
	public void deleteButtonAsksThenDeletesExercise() {
		ListUebungenActivity activity = open("Cardio");
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		long id = db.getExerciseId("Rudern", db.getMuscleGroupId("Cardio"));

		// Button 2 is delete; its question must name the exercise, and cancelling leaves it
		// stored.
		clickRowButton(activity, "Rudern", 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("Rudern"));
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("Rudern", db.getExerciseName(id));

		clickRowButton(activity, "Rudern", 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.listuebungenactivity_toast_uebung_geloescht), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Gehen", "Laufen", "Radfahren", "Schwimmen"), shownExercises(activity));
		// getExerciseName gives null once the exercise is deleted.
		assertEquals(null, db.getExerciseName(id));
		db.close();
	}

	@Test
	public void deleteIsRefusedWhileExerciseIsInAPlanAndNamesThePlan() {
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		long id = db.getExerciseId("Laufen", db.getMuscleGroupId("Cardio"));
		// Putting Laufen into a plan before the screen opens makes its delete be refused.
		db.insertWorkoutExercise(db.insertWorkout("Ausdauerplan"), id, 1);
		ListUebungenActivity activity = open("Cardio");

		clickRowButton(activity, "Laufen", 2);
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.listuebungenactivity_dialog_uebung_in_trainingsplan_title), shadowOf(told).getTitle().toString());
		assertTrue(shadowOf(told).getMessage().toString().contains("Ausdauerplan"));
		// The positive button only closes the notice; Laufen stays both listed and stored.
		told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shownExercises(activity).contains("Laufen"));
		assertEquals("Laufen", db.getExerciseName(id));
		db.close();
	}
}
