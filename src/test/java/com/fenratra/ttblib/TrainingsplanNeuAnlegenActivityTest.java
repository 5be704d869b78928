/*
 * Robolectric tests for the plan editor, opened from the plan list either through its menu (an
 * empty new plan) or through its first row (the standard plan that the list creates on first
 * opening). openEditor walks start screen, then plan list, then editor, and keeps the list
 * activity in plans so tests can read its strings. shownRows reads the editor's ListView and
 * storedRows reads the plan's Workoutdaten rows ordered by numberofexercise, both as "exercise |
 * muscle group", so the screen and the database can be compared directly. choose drives the
 * dialog's two spinners, group first and exercise second. The tall screen qualifier gives the list
 * room to lay out every row as a child.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plan editor, started from the plan list's menu (new plan) or a row (the standard plan). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class TrainingsplanNeuAnlegenActivityTest {

	/**
	 * Set by openEditor; it is the list activity that started the editor.
	 */
	private TrainingsplanVerwaltungActivity plans;

	/** Opens the plan list from the start screen, then the editor from its menu or its first row. */
	private TrainingsplanNeuAnlegenActivity openEditor(boolean standardPlan) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.buttonTrainingsplanverwaltung).performClick();
		plans = Robolectric.buildActivity(TrainingsplanVerwaltungActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		if (standardPlan) {
			ListView list = (ListView) plans.findViewById(R.id.listViewTrainingsplan);
			// The adapter's rows are only laid out after the looper runs, so the child read next
			// exists.
			idle();
			// On a fresh database the standard plan is the only row, at position 0.
			list.performItemClick(list.getChildAt(0), 0, 0);
		} else {
			// The menu path starts the editor without any plan to load.
			shadowOf(plans).clickMenuItem(R.id.item_neuer_trainingsplan);
		}
		Intent intent = shadowOf(plans).getNextStartedActivity();
		return Robolectric.buildActivity(TrainingsplanNeuAnlegenActivity.class, intent).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each shown row as "exercise | muscle group". */
	private static List<String> shownRows(Activity editor) {
		// Lets adapter changes from row buttons or the dialog reach the layout before the rows are
		// read.
		idle();
		ListView list = (ListView) editor.findViewById(R.id.listViewTrainingsplanUebungen);
		List<String> rows = new ArrayList<>();
		// Only laid-out children are read, which is why the class asks for a tall screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.listElementTrainingsplanZeile1)).getText() + " | "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.listElementTrainingsplanZeile2)).getText());
		}
		return rows;
	}

	/** The stored exercises of the plan named so, in stored order, as "exercise | muscle group". */
	private static List<String> storedRows(Activity activity, String name) {
		WorkoutDatabase db = new WorkoutDatabase(activity);
		String[][] plan = db.query(false, "Workout", new String[] { "workout_id" }, "workoutname=?", new String[] { name }, null, null, null, null);
		// Exactly one plan must carry this name, so plan[0] can be passed on as the workout_id
		// argument.
		assertEquals(1, plan.length);
		// Ordered by numberofexercise so the stored order can be compared with the shown order.
		String[][] ids = db.query(false, "Workoutdaten", new String[] { "exercise_id" }, "workout_id=?", plan[0], null, null, "numberofexercise", null);
		List<String> rows = new ArrayList<>();
		for (String[] id : ids) {
			rows.add(db.getExerciseName(Long.valueOf(id[0])) + " | " + db.getMuscleGroupOfExercise(Long.valueOf(id[0])));
		}
		return rows;
	}

	/** Picks group and exercise by their shown names in the open dialog and confirms with OK. */
	private static void choose(String group, String exercise) {
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Spinner groups = (Spinner) dialog.findViewById(R.id.spinnerDialogTrainingsplanAuswahlMuskelgruppe);
		// The group is set first and the looper run, so the exercise spinner is refilled for that
		// group before the exercise is looked up in it.
		groups.setSelection(indexOf(groups, group));
		idle();
		Spinner exercises = (Spinner) dialog.findViewById(R.id.spinnerDialogTrainingsplanAuswahlUebung);
		exercises.setSelection(indexOf(exercises, exercise));
		idle();
		dialog.findViewById(R.id.buttonDialogTrainingsplanOK).performClick();
		idle();
		// OK closes the dialog once the choice is taken.
		assertFalse(dialog.isShowing());
	}

	private static int indexOf(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				return i;
			}
		}
		// Fails the test here instead of letting setSelection receive -1 for an item not offered.
		throw new AssertionError(item + " not offered");
	}

	private static void assertReturnedUpdate(Activity editor, boolean update) {
		assertTrue(editor.isFinishing());
		// The default is the opposite of the expected value, so a missing extra always fails:
		// expecting true with no extra gives false.
		assertEquals(update, shadowOf(editor).getResultIntent().getBooleanExtra("update", !update));
	}

	@Test
	public void menuAddsChosenExercisesAndSaveStoresThemInShownOrder() {
		TrainingsplanNeuAnlegenActivity editor = openEditor(false);
		((EditText) editor.findViewById(R.id.editTextTrainingsplanName)).setText("Push");
		shadowOf(editor).clickMenuItem(R.id.item_neue_uebung_im_trainingsplan);
		// Each menu click adds one row at the end, so the rows appear in the order chosen.
		choose("Brust", "Butterfly am Kabelzug");
		shadowOf(editor).clickMenuItem(R.id.item_neue_uebung_im_trainingsplan);
		choose("Trizeps", "Dips");
		List<String> shown = Arrays.asList("Butterfly am Kabelzug | Brust", "Dips | Trizeps");
		assertEquals(shown, shownRows(editor));

		editor.findViewById(R.id.buttonTrainingsplanSpeichern).performClick();
		assertReturnedUpdate(editor, true);
		assertEquals(shown, storedRows(editor, "Push"));
	}

	@Test
	public void showsPlanInOrderAndRowButtonsReorderOrDropBeforeSave() {
		TrainingsplanNeuAnlegenActivity editor = openEditor(true);
		String name = plans.getString(R.string.nameStandardTrainingsplan);
		assertEquals(name, ((EditText) editor.findViewById(R.id.editTextTrainingsplanName)).getText().toString());
		List<String> rows = shownRows(editor);
		assertEquals(storedRows(editor, name), rows);
		// The standard plan has four exercises, named A, B, C, D in the step comments below.
		assertEquals(4, rows.size());

		ListView list = (ListView) editor.findViewById(R.id.listViewTrainingsplanUebungen);
		// Row buttons are up (0), down (1) and delete (2); shownRows between clicks lays out the
		// new order so the next rowButton finds the moved rows.
		TrainingsplanVerwaltungActivityTest.rowButton(list, 0, 1).performClick(); // down: B A C D
		shownRows(editor);
		TrainingsplanVerwaltungActivityTest.rowButton(list, 3, 0).performClick(); // up: B A D C
		shownRows(editor);
		TrainingsplanVerwaltungActivityTest.rowButton(list, 0, 0).performClick(); // first row up: no change
		shownRows(editor);
		TrainingsplanVerwaltungActivityTest.rowButton(list, 3, 1).performClick(); // last row down: no change
		shownRows(editor);
		TrainingsplanVerwaltungActivityTest.rowButton(list, 1, 2).performClick(); // delete A: B D C
		// After the moves B A D C, deleting A leaves B D C, which are original rows 1, 3 and 2.
		List<String> expected = Arrays.asList(rows.get(1), rows.get(3), rows.get(2));
		assertEquals(expected, shownRows(editor));

		editor.findViewById(R.id.buttonTrainingsplanSpeichern).performClick();
		assertReturnedUpdate(editor, true);
		assertEquals(expected, storedRows(editor, name));
	}

	@Test
	public void tappingRowChangesItsExercise() {
		TrainingsplanNeuAnlegenActivity editor = openEditor(true);
		List<String> rows = new ArrayList<>(shownRows(editor));
		ListView list = (ListView) editor.findViewById(R.id.listViewTrainingsplanUebungen);
		// Clicking row 2 opens the dialog for that row, and the choice replaces only that row.
		list.performItemClick(list.getChildAt(2), 2, 2);
		choose("Schulter", "Frontheben");
		rows.set(2, "Frontheben | Schulter");
		assertEquals(rows, shownRows(editor));
	}

	@Test
	public void rowDialogOpensOnTheRowAndOkWithoutChangeKeepsIt() {
		TrainingsplanNeuAnlegenActivity editor = openEditor(true);
		List<String> rows = shownRows(editor);
		ListView list = (ListView) editor.findViewById(R.id.listViewTrainingsplanUebungen);
		for (int i = 0; i < rows.size(); i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The dialog opens with the row's own exercise and group already selected.
			assertEquals(rows.get(i), ((Spinner) dialog.findViewById(R.id.spinnerDialogTrainingsplanAuswahlUebung)).getSelectedItem() + " | "
					+ ((Spinner) dialog.findViewById(R.id.spinnerDialogTrainingsplanAuswahlMuskelgruppe)).getSelectedItem());
			dialog.findViewById(R.id.buttonDialogTrainingsplanOK).performClick();
			// OK without any change leaves the whole list as it was.
			assertEquals(rows, shownRows(editor));
		}
	}

	@Test
	public void emptyNameShowsToastAndSavesNothing() {
		TrainingsplanNeuAnlegenActivity editor = openEditor(true);
		String name = plans.getString(R.string.nameStandardTrainingsplan);
		List<String> stored = storedRows(editor, name);
		((EditText) editor.findViewById(R.id.editTextTrainingsplanName)).setText("");
		// A row is also deleted, so the check below shows that even this change was not stored.
		TrainingsplanVerwaltungActivityTest.rowButton((ListView) editor.findViewById(R.id.listViewTrainingsplanUebungen), 0, 2).performClick();
		editor.findViewById(R.id.buttonTrainingsplanSpeichern).performClick();
		idle();
		assertEquals(editor.getString(R.string.meldungTrainingsplanKeinWorkoutname), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals(stored, storedRows(editor, name));
		// No second plan was created under an empty name.
		assertEquals(1, new WorkoutDatabase(editor).getWorkoutCount());
	}

	@Test
	public void cancelAndBackReturnNoUpdate() {
		TrainingsplanNeuAnlegenActivity editor = openEditor(true);
		String name = plans.getString(R.string.nameStandardTrainingsplan);
		List<String> stored = storedRows(editor, name);
		((EditText) editor.findViewById(R.id.editTextTrainingsplanName)).setText("Anders");
		editor.findViewById(R.id.buttonTrainingsplanAbbrechen).performClick();
		// Cancel ends the editor with update false and leaves the stored plan untouched.
		assertReturnedUpdate(editor, false);
		assertEquals(stored, storedRows(editor, name));

		// A second pass through the start screen opens the editor empty, from the menu.
		TrainingsplanNeuAnlegenActivity fresh = openEditor(false);
		((EditText) fresh.findViewById(R.id.editTextTrainingsplanName)).setText("Neu");
		fresh.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fresh.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertReturnedUpdate(fresh, false);
		// Back stores nothing, so only the standard plan exists.
		assertEquals(1, new WorkoutDatabase(fresh).getWorkoutCount());
	}
}
