/*
 * Drives the muscle-group screen under Robolectric the way a user reaches it: each test taps the
 * start screen's new-exercise button and launches the recorded intent, then works the list rows,
 * the options menu and the dialogs. Helpers read the row texts in list order, press a row's edit
 * or delete button, and type a name into the latest dialog and save it. Each helper idles the main
 * looper so posted work runs before the next assertion. Every result is checked against the list
 * and against a separate WorkoutDatabase on the same application, which each test closes at its
 * end.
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Start -> "new exercise" -> SelectMuscleGroupActivity, driven through its list, menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SelectMuscleGroupActivityTest {

	/**
	 * Builds the activity from the very intent the start screen sent, so any extras the start
	 * screen sets reach the activity as they would on a device.
	 */
	private SelectMuscleGroupActivity open() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.buttonNeueUebungErfassenFree).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		// Fails fast if the button starts some other screen, instead of failing later on a missing
		// view.
		assertEquals(SelectMuscleGroupActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SelectMuscleGroupActivity.class, intent).setup().get();
	}

	private static List<String> shownGroups(SelectMuscleGroupActivity activity) {
		// Rows are read as laid-out child views, so the returned names follow the list's display
		// order and tests can compare the exact sort.
		ListView list = (ListView) activity.findViewById(R.id.listviewMusclegroups);
		// Without populateItems the ListView has no laid-out children under Robolectric, and
		// getChildCount would be 0.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.listElementMuskelgruppenVerwaltungText)).getText().toString());
		}
		return names;
	}

	/** Clicks the row's button: 1 is edit, 2 is delete. */
	private static void clickRowButton(SelectMuscleGroupActivity activity, String group, int button) {
		ListView list = (ListView) activity.findViewById(R.id.listviewMusclegroups);
		// Rows must exist before findItemContainingText can search them; it returns the first row
		// with matching text, so two rows with the same name can't be told apart this way.
		shadowOf(list).populateItems();
		((ViewGroup) shadowOf(list).findItemContainingText(group)).getChildAt(button).performClick();
		// Idling lets the dialog opened by the click be shown before the caller reads
		// ShadowDialog.getLatestDialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void saveInDialog(String name) {
		// Acts on whichever dialog was shown last, so a call must directly follow the click that
		// opened the add or edit dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextNeueMuskelgruppeName)).setText(name);
		dialog.findViewById(R.id.buttonDialogNeueMuskelgruppeSpeichern).performClick();
		// Idling lets the save and list refresh finish before the caller reads the list or the
		// database.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsSeededGroupsByNameAndRowOpensItsExercises() {
		SelectMuscleGroupActivity activity = open();
		// A fresh database holds these eight groups, and the list shows them sorted by name.
		assertEquals(Arrays.asList("Bauch", "Beine", "Bizeps", "Brust", "Cardio", "Rücken", "Schulter", "Trizeps"),
				shownGroups(activity));

		ListView list = (ListView) activity.findViewById(R.id.listviewMusclegroups);
		// Position 3 in the sorted list above is "Brust", the group whose id the intent must
		// carry.
		shadowOf(list).performItemClick(3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListUebungenActivity.class.getName(), next.getComponent().getClassName());
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// The default of -1 makes a missing extra fail the comparison, since a real id is never
		// -1.
		assertEquals(db.getMuscleGroupId("Brust"), next.getLongExtra("musclegroup_id", -1));
		assertEquals("start", next.getStringExtra("trigger"));
		db.close();
	}

	@Test
	public void menuAddsGroupThroughItsDialog() {
		SelectMuscleGroupActivity activity = open();
		// clickMenuItem returns false when the menu has no such item, so this also checks that the
		// menu holds the add entry.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.item_neue_muskelgruppe));
		saveInDialog("Unterarme");

		assertTrue(shownGroups(activity).contains("Unterarme"));
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// An id above 8 shows that a new row was inserted after the eight seeded groups.
		assertTrue(db.getMuscleGroupId("Unterarme") > 8);
		db.close();
	}

	@Test
	public void editButtonRenamesThatGroup() {
		SelectMuscleGroupActivity activity = open();
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// The id is taken before the rename so the same row can be checked afterwards by id rather
		// than by name.
		long bizeps = db.getMuscleGroupId("Bizeps");

		clickRowButton(activity, "Bizeps", 1);
		// The edit dialog must open prefilled with the row's current name.
		assertEquals("Bizeps", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextNeueMuskelgruppeName)).getText().toString());
		saveInDialog("Arme");

		List<String> shown = shownGroups(activity);
		// The count staying at 8 shows that saving renamed the group instead of adding a new one.
		assertTrue(shown.contains("Arme") && !shown.contains("Bizeps") && shown.size() == 8);
		assertEquals("Arme", db.getMuscleGroupName(bizeps));
		db.close();
	}

	@Test
	public void deleteButtonAsksThenDeletesGroupWithExercisesPlanEntriesAndSets() {
		SelectMuscleGroupActivity activity = open();
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		long cardio = db.getMuscleGroupId("Cardio");
		// Laufen belongs to Cardio and Bankdrücken to Brust, so deleting Cardio must remove only
		// the Laufen rows.
		long laufen = db.getExerciseId("Laufen", cardio);
		long bankdruecken = db.getExerciseId("Bankdrücken", db.getMuscleGroupId("Brust"));
		// One plan holding both exercises and one training with one set of each lets the test
		// check that deletion cascades into the plan entries and sets of that group only.
		long plan = db.insertWorkout("Ausdauer");
		db.insertWorkoutExercise(plan, laufen, 1);
		db.insertWorkoutExercise(plan, bankdruecken, 2);
		long training = db.insertTrainingInfo(new Date(), 0);
		db.insertSetWithDistance(training, laufen, 1, 1, 0, 0f, 5f, null);
		db.insertSet(training, bankdruecken, 1, 2, 10, 60f, null);

		clickRowButton(activity, "Cardio", 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation message must end with the group's name.
		assertTrue(shadowOf(ask).getMessage().toString().endsWith("Cardio"));
		// Refusing must leave the group in the database.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("Cardio", db.getMuscleGroupName(cardio));

		clickRowButton(activity, "Cardio", 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.dialog_muskelgruppe_geloescht_message), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Bauch", "Beine", "Bizeps", "Brust", "Rücken", "Schulter", "Trizeps"), shownGroups(activity));
		// getMuscleGroupId yields 0 for a name it cannot find, so 0 here means the group row is
		// gone.
		assertEquals(0, db.getMuscleGroupId("Cardio"));
		assertEquals(0, db.getExerciseIdsOfMuscleGroup(cardio).length);
		assertEquals(0, db.getWorkoutIdOfExercise(laufen));
		assertEquals(0, db.getNumberOfSets(training, laufen));
		// The Brust exercise keeps its plan entry and its set, so the delete did not touch other
		// groups' rows.
		assertEquals(plan, db.getWorkoutIdOfExercise(bankdruecken));
		assertEquals(1, db.getNumberOfSets(training, bankdruecken));
		db.close();
	}

	@Test
	public void rowButtonsTakeTheirRowsGroupWhenTwoGroupsShareAName() {
		// The loop runs twice: on the first pass button 2 deletes the newly added duplicate, on
		// the second button 1 renames it to "Waden".
		SelectMuscleGroupActivity activity = open();
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		long beine = db.getMuscleGroupId("Beine");
		// Rows are reached by index here, because clickRowButton would always find the first
		// "Beine" row.
		ListView list = (ListView) activity.findViewById(R.id.listviewMusclegroups);
		for (int button : new int[] { 2, 1 }) {
			assertTrue(shadowOf(activity).clickMenuItem(R.id.item_neue_muskelgruppe));
			saveInDialog("Beine");
			assertEquals(Arrays.asList("Bauch", "Beine", "Beine"), shownGroups(activity).subList(0, 3));
			// The second "Beine" row is the new group: delete it, then rename the next one.
			((ViewGroup) list.getChildAt(2)).getChildAt(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (button == 2) {
				// Confirming the delete dialog.
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				saveInDialog("Waden");
			}
			// The seeded "Beine" keeps its id after each pass, so the action reached the new row
			// and not the seeded one.
			assertEquals(beine, db.getMuscleGroupId("Beine"));
			// Exactly one "Beine" left after each pass shows that a single row was affected.
			assertEquals(1, Collections.frequency(shownGroups(activity), "Beine"));
		}
		// The rename on the second pass must show under its new name.
		assertTrue(shownGroups(activity).contains("Waden"));
		db.close();
	}
}
