/*
 * Robolectric tests for the plan list reached through the start screen's plans button.
 * openFromStart checks that the button targets this activity and builds it from the started
 * intent. shownRows and rowButton are package-visible static helpers that the editor tests reuse:
 * one reads the laid-out rows as "name | muscle groups", the other picks a row's Button children
 * in layout order. The tests cover creating the standard plan on first opening, deleting with a
 * confirmation, the edit round trip through receiveResult, and the limit on plans in the free
 * edition.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plan list, started from the start screen's "plans" button. */
@RunWith(RobolectricTestRunner.class)
public class TrainingsplanVerwaltungActivityTest {

	private TrainingsplanVerwaltungActivity openFromStart() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.buttonTrainingsplanverwaltung).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		// Checks that the button starts the plan list, not some other screen.
		assertEquals(TrainingsplanVerwaltungActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TrainingsplanVerwaltungActivity.class, intent).setup().get();
	}

	/** Each shown row as "name | muscle groups". */
	static List<String> shownRows(ListView list) {
		// Runs queued work first so the adapter's rows are laid out before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.listElementTrainingsplanVerwaltungZeile1)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.listElementTrainingsplanVerwaltungZeile2)).getText());
		}
		return rows;
	}

	/**
	 * Only direct Button children of the row count, in child order, so in the plan list index 0 is
	 * the delete button; an index past the last button throws IndexOutOfBoundsException.
	 */
	static Button rowButton(ListView list, int row, int index) {
		ViewGroup rowView = (ViewGroup) list.getChildAt(row);
		List<Button> buttons = new ArrayList<>();
		for (int i = 0; i < rowView.getChildCount(); i++) {
			if (rowView.getChildAt(i) instanceof Button) {
				buttons.add((Button) rowView.getChildAt(i));
			}
		}
		return buttons.get(index);
	}

	@Test
	public void firstOpeningCreatesStandardPlanFromFirstFourExercisesOnce() {
		TrainingsplanVerwaltungActivity activity = openFromStart();
		WorkoutDatabase db = new WorkoutDatabase(activity);
		// Exercise ids sorted by exercise_id, so the first rows are the lowest ids.
		String[][] firstFour = db.queryTable("Exercise", new String[] { "exercise_id" }, null, "exercise_id", true);
		String[][] planned = db.queryTable("Workoutdaten", new String[] { "exercise_id" }, null, "numberofexercise", false);
		// The standard plan holds exactly four exercises, stored in the same order as the lowest
		// exercise ids.
		assertEquals(4, planned.length);
		StringBuilder groups = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			assertEquals(firstFour[i][0], planned[i][0]);
			String group = db.getMuscleGroupOfExercise(Long.valueOf(planned[i][0]));
			// Builds each distinct group once, comma-separated in first-seen order: groups X, X,
			// Y, X give "X, Y".
			if (groups.indexOf(group) < 0) {
				groups.append(groups.length() > 0 ? ", " : "").append(group);
			}
		}
		assertEquals(Arrays.asList(activity.getString(R.string.nameStandardTrainingsplan) + " | " + groups),
				shownRows((ListView) activity.findViewById(R.id.listViewTrainingsplan)));

		// A second opening finds the plan and does not create another one.
		TrainingsplanVerwaltungActivity again = openFromStart();
		assertEquals(1, shownRows((ListView) again.findViewById(R.id.listViewTrainingsplan)).size());
		assertEquals(1, new WorkoutDatabase(again).getWorkoutCount());
	}

	@Test
	public void deleteButtonAsksThenDeletesPlan() {
		TrainingsplanVerwaltungActivity activity = openFromStart();
		ListView list = (ListView) activity.findViewById(R.id.listViewTrainingsplan);
		shownRows(list);

		rowButton(list, 0, 0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(activity.getString(R.string.nameStandardTrainingsplan)));
		// The negative answer keeps the plan, both on screen and in the database.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, shownRows(list).size());
		assertEquals(1, new WorkoutDatabase(activity).getWorkoutCount());

		rowButton(list, 0, 0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive answer deletes the plan and shows a toast once the looper has run.
		assertEquals(activity.getString(R.string.dialog_trainingsplan_geloescht_message), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shownRows(list).size());
		WorkoutDatabase db = new WorkoutDatabase(activity);
		assertEquals(0, db.getWorkoutCount());
		// The plan's exercise rows in Workoutdaten are deleted along with it.
		assertEquals(0, db.queryTable("Workoutdaten", null, null, null, false).length);
	}

	@Test
	public void rowOpensPlanForEditingAndSavedChangeReloadsList() {
		TrainingsplanVerwaltungActivity activity = openFromStart();
		ListView list = (ListView) activity.findViewById(R.id.listViewTrainingsplan);
		shownRows(list);
		// The adapter's own item id is passed, as a real click on that row would pass it.
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainingsplanNeuAnlegenActivity.class.getName(), edit.getComponent().getClassName());

		TrainingsplanNeuAnlegenActivity editor = Robolectric.buildActivity(TrainingsplanNeuAnlegenActivity.class, edit).setup().get();
		((TextView) editor.findViewById(R.id.editTextTrainingsplanName)).setText("Montag");
		editor.findViewById(R.id.buttonTrainingsplanSpeichern).performClick();
		// Hands the editor's result back so the list reloads and shows the new name.
		shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		assertTrue(shownRows(list).get(0).startsWith("Montag | "));
	}

	@Test
	public void menuOpensNewPlanButFreeEditionRefusesFourthPlan() {
		TrainingsplanVerwaltungActivity activity = openFromStart();
		// Confirms the app label marks the free edition, the case the limit below depends on.
		assertTrue(activity.getString(activity.getApplicationInfo().labelRes).contains("Free"));

		shadowOf(activity).clickMenuItem(R.id.item_neuer_trainingsplan);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainingsplanNeuAnlegenActivity.class.getName(), intent.getComponent().getClassName());
		// A new plan is started without workout_id, so the editor opens empty.
		assertFalse(intent.hasExtra("workout_id"));

		WorkoutDatabase db = new WorkoutDatabase(activity);
		// With the standard plan these make three plans, so the next menu click is refused.
		db.insertWorkout("Zwei");
		db.insertWorkout("Drei");
		shadowOf(activity).clickMenuItem(R.id.item_neuer_trainingsplan);
		// No editor is started; the upgrade dialog is shown instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_upgrade2pro_message_trainingsplan), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Closing the dialog adds nothing: still three plans.
		assertEquals(3, db.getWorkoutCount());
	}
}
