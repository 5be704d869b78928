/*
 * Tests the training history reached through the start screen's history button. recordTraining
 * writes finished trainings straight into WorkoutDatabase and closes it before the activity is
 * built. The tests then check row text, newest-first order, week striping, the tap that opens a
 * training's exercises and the confirmed delete.
 */
package com.fenratra.ttblib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import java.text.SimpleDateFormat;
import java.util.Date;

/** The history, started from the start screen's history button. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	/**
	 * Milliseconds: HOUR is 3,600,000 and DAY is 86,400,000.
	 */
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;

	/** Records a training from start to end with the given number of sets of one new exercise of group 1. */
	private static long recordTraining(Date start, Date end, String exercise, int sets) {
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// The training is first inserted with its start only; the update then stores the end, from
		// which the row's duration is taken.
		long trainingId = db.insertTrainingInfo(start, 0);
		db.updateTrainingInfo(trainingId, start, end, 0, "", 0f);
		// Each call adds another exercise in group 1 with mode 1, so each training recorded here
		// holds sets of exactly one exercise.
		long exerciseId = db.insertExercise(1, exercise, 1);
		// Sets are numbered from 1 up to sets, each with 10 repetitions at 50.
		for (int i = 1; i <= sets; i++) {
			db.insertSet(trainingId, exerciseId, i, 1, 10, 50f, "");
		}
		db.close();
		return trainingId;
	}

	private static HistoryActivity startFromStartScreen() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.buttonHistoryFree).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		// Checks that the button really targets HistoryActivity before building it from the same
		// intent.
		assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int color(View row) {
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	private static View deleteButton(View row) {
		ViewGroup group = (ViewGroup) row;
		// The delete button is the row's last child.
		return group.getChildAt(group.getChildCount() - 1);
	}

	@Test
	public void listsTrainingsNewestFirstAndRowOpensItsExercises() {
		long now = System.currentTimeMillis();
		Date olderStart = new Date(now - 3 * DAY);
		// Starts 3 days ago and ends 90 minutes later, which the row must print as 1h 30m.
		recordTraining(olderStart, new Date(olderStart.getTime() + HOUR + 30 * 60000L), "Kniebeuge", 2);
		long newer = recordTraining(new Date(now - 2 * HOUR), new Date(now - HOUR), "Beinpresse", 1);

		HistoryActivity history = startFromStartScreen();
		ListView list = (ListView) history.findViewById(R.id.listViewHistory);
		// The newer training is child 0, so the older one, though recorded first, is child 1.
		assertEquals(2, list.getChildCount());
		View older = list.getChildAt(1);
		assertEquals(new SimpleDateFormat("EE dd.MM.yyyy - HH:mm").format(olderStart) + " - 1h 30m",
				text(older, R.id.listElementHistoryZeile1));
		String group = history.getString(R.string.musclegroup_beine);
		// The second line names group 1's muscle group, then one exercise and two sets, each on
		// its own line.
		assertEquals(group + "\n" + history.getString(R.string.historyactivity_uebungen) + " 1\n"
				+ history.getString(R.string.historyactivity_sets) + " 2", text(older, R.id.listElementHistoryZeile2));

		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(ListUebungenProTrainingActivity.class.getName(), next.getComponent().getClassName());
		// The extra must carry the newer training's id; -1 only marks a missing extra.
		assertEquals(newer, next.getLongExtra("training_id", -1));
	}

	@Test
	public void rowsAreStripedByWeek() {
		long now = System.currentTimeMillis();
		recordTraining(new Date(now - 31 * DAY), new Date(now - 31 * DAY + HOUR), "Bankdrücken", 1);
		recordTraining(new Date(now - 30 * DAY), new Date(now - 30 * DAY + HOUR), "Kreuzheben", 1);
		recordTraining(new Date(now - 9 * DAY), new Date(now - 9 * DAY + HOUR), "Kniebeuge", 1);
		recordTraining(new Date(now - 2 * DAY), new Date(now - 2 * DAY + HOUR), "Beinpresse", 1);
		recordTraining(new Date(now - HOUR), new Date(now), "Ausfallschritt", 1);

		ListView list = (ListView) startFromStartScreen().findViewById(R.id.listViewHistory);
		// Builds child views for all five rows before they are counted.
		shadowOf(list).populateItems();
		assertEquals(5, list.getChildCount());
		// Rows 0 and 1, an hour and two days old, must share a colour, while the nine-day-old row
		// 2 must differ from row 1.
		assertEquals(color(list.getChildAt(0)), color(list.getChildAt(1)));
		assertNotEquals(color(list.getChildAt(1)), color(list.getChildAt(2)));
		// Two trainings a day apart, weeks before the others: the same week, the same stripe.
		assertEquals(color(list.getChildAt(3)), color(list.getChildAt(4)));
	}

	@Test
	public void deleteAsksThenRemovesTrainingWithItsSets() {
		long now = System.currentTimeMillis();
		long kept = recordTraining(new Date(now - DAY), new Date(now - DAY + HOUR), "Kniebeuge", 1);
		long deleted = recordTraining(new Date(now - HOUR), new Date(now), "Beinpresse", 2);

		HistoryActivity history = startFromStartScreen();
		ListView list = (ListView) history.findViewById(R.id.listViewHistory);
		// Kept because the delete dialog's message must end with this first line.
		String shown = text(list.getChildAt(0), R.id.listElementHistoryZeile1);

		deleteButton(list.getChildAt(0)).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(history.getString(R.string.dialog_trainingloeschen_title), shadowOf(dialog).getTitle().toString());
		assertEquals(history.getString(R.string.dialog_trainingloeschen_message) + " " + shown,
				shadowOf(dialog).getMessage().toString());
		// Cancelling must leave both trainings in the adapter.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		deleteButton(list.getChildAt(0)).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Confirming removes the newest training, so only the day-old one is left.
		assertEquals(1, list.getAdapter().getCount());

		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		String[][] trainings = db.getAllTrainings();
		assertEquals(1, trainings.length);
		// Column 0 of each getAllTrainings row holds the training id as text.
		assertEquals(String.valueOf(kept), trainings[0][0]);
		// The deleted training's sets go with it, while the kept training's single set stays.
		assertEquals(0, db.countSetsOfTraining(deleted));
		assertEquals(1, db.countSetsOfTraining(kept));
		db.close();
	}
}
