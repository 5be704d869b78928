/*
 * Checks the statistics screen's figures for each spinner period against three recorded trainings,
 * the free edition's refusals of the other periods and of the distribution chart, and the disabled
 * buttons when a period has no trainings. record inserts the trainings at fixed offsets from now;
 * figures joins the seven figure texts with '|' and expected builds the same string from given
 * values. choose selects a spinner position and idles the looper so the figures are refreshed
 * before they are read.
 */
package com.fenratra.ttblib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StatistikMainActivityTest {
	/**
	 * Milliseconds in a day and in an hour.
	 */
	private static final long DAY = 86400000L, HOUR = 3600000L;
	private final long now = System.currentTimeMillis();
	/**
	 * Two days and one hour back, so the screen reports the last training as 2 days ago.
	 */
	private final long lastStart = now - 2 * DAY - HOUR;

	/** Three trainings 70, 10 and 2 days ago (2 h, 1.5 h, 0.5 h) with 3, 3 and 1 sets of seeded exercises 1 and 2. */
	private void record() {
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// Durations add to 2 + 1.5 + 0.5 = 4 hours, an average of 80 minutes or "1H 20min"; sets
		// add to 3 + 3 + 1 = 7; distinct exercises per training are 2 + 1 + 1 = 4.
		long a = training(db, now - 70 * DAY, 2 * HOUR), b = training(db, now - 10 * DAY, 3 * HOUR / 2), c = training(db, lastStart, HOUR / 2);
		db.insertSet(a, 1, 1, 1, 10, 50f, "");
		db.insertSet(a, 1, 2, 1, 8, 55f, "");
		db.insertSet(a, 2, 1, 2, 12, 20f, "");
		for (int n = 1; n <= 3; n++) {
			db.insertSet(b, 1, n, 1, 10, 60f, "");
		}
		db.insertSet(c, 2, 1, 1, 15, 25f, "");
		db.close();
	}

	private static long training(WorkoutDatabase db, long start, long duration) {
		long id = db.insertTrainingInfo(new Date(start), 0);
		// insertTrainingInfo only sets a start, so the end time that gives the training its
		// duration comes from this update.
		db.updateTrainingInfo(id, new Date(start), new Date(start + duration), 0, "", 80f);
		return id;
	}

	private StatistikMainActivity openFromStart() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.buttonStatistikFree).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		StatistikMainActivity activity = Robolectric.buildActivity(StatistikMainActivity.class, intent).setup().get();
		// Idling lets the first figures load before the test reads them.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static void choose(StatistikMainActivity activity, int position) {
		((Spinner) activity.findViewById(R.id.spinnerSelectZeitraum)).setSelection(position, false);
		shadowOf(getMainLooper()).idle();
	}

	private static String figures(StatistikMainActivity activity) {
		int[] ids = { R.id.textViewAnzTraining, R.id.textViewLetztesTraining, R.id.textViewTrainingsProWoche,
				R.id.textViewDauerAllerTrainings, R.id.textViewAnzDurchgefUebungen, R.id.textViewAnzDurchgefSets,
				R.id.textViewDSDauerEinesTrainings };
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(((TextView) activity.findViewById(id)).getText()).append('|');
		}
		return s.toString();
	}

	private String expected(int count, double perWeek, String total, int exercises, int sets, String avg) {
		return count + "|" + new SimpleDateFormat("dd.MM.yyyy").format(new Date(lastStart)) + ", vor 2 Tagen|"
				+ NumberFormat.getInstance().format(perWeek) + "|" + total + "|" + exercises + "|" + sets + "|" + avg + "|";
	}

	@Test
	public void freePeriodsFillFiguresAndSingleStatisticGetsPeriodStart() {
		record();
		StatistikMainActivity activity = openFromStart();
		// Over all periods the span from 70 days ago to now is 10 weeks, so 3 trainings give 0.3 a
		// week.
		String all = expected(3, 0.3, "0W 0T 4H 0min", 4, 7, "1H 20min");
		assertEquals(all, figures(activity));
		choose(activity, 7);
		assertEquals(expected(3, 0.06, "0W 0T 4H 0min", 4, 7, "1H 20min"), figures(activity));
		choose(activity, 4);
		// Position 4 covers the last four weeks: the trainings 10 and 2 days ago, 1.5 + 0.5 = 2
		// hours, averaging 1 hour, with 3 + 1 = 4 sets of 2 exercises.
		assertEquals(expected(2, 0.5, "0W 0T 2H 0min", 2, 4, "1H 0min"), figures(activity));

		activity.findViewById(R.id.buttonEinzelstatistik).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EinzelstatistikActivity.class.getName(), intent.getComponent().getClassName());
		// The period start passed on must lie within a minute of 28 days ago.
		assertTrue(Math.abs(intent.getLongExtra("date", 0) - (now - 28 * DAY)) < 60000);
	}

	@Test
	public void proPeriodsAndDistributionRefuseInFreeEdition() {
		record();
		StatistikMainActivity activity = openFromStart();
		String all = figures(activity);
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerSelectZeitraum);
		for (int pro : new int[] { 1, 2, 3, 5, 6, 8 }) {
			// Switching to position 4 first makes every pro position a real change of selection.
			choose(activity, 4);
			ShadowToast.reset();
			choose(activity, pro);
			assertEquals(activity.getString(R.string.meldung_gratis_version_nicht_vorhanden), ShadowToast.getTextOfLatestToast());
			// Each refusal puts the spinner back to position 0 and leaves the figures as for all
			// periods.
			assertEquals(0, spinner.getSelectedItemPosition());
			assertEquals(all, figures(activity));
		}
		activity.findViewById(R.id.buttonDiagrammTrainingsverteilung).performClick();
		assertEquals(activity.getString(R.string.meldung_gratis_version_nicht_vorhanden02), ShadowToast.getTextOfLatestToast());
		// The chart button shows a toast and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noTrainingsInPeriodDisablesButtonsWithToastUntilAPeriodHasSome() {
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		// The only training lies 70 days back, outside the four-week period.
		training(db, now - 70 * DAY, HOUR);
		db.close();
		StatistikMainActivity activity = openFromStart();
		choose(activity, 4);
		assertEquals("0", ((TextView) activity.findViewById(R.id.textViewAnzTraining)).getText().toString());
		assertFalse(activity.findViewById(R.id.buttonEinzelstatistik).isEnabled());
		assertFalse(activity.findViewById(R.id.buttonDiagrammTrainingsverteilung).isEnabled());
		assertEquals(activity.getString(R.string.meldung_noch_keine_daten_vorhanden), ShadowToast.getTextOfLatestToast());
		// Going back to a period that has a training enables both buttons again.
		choose(activity, 0);
		assertTrue(activity.findViewById(R.id.buttonEinzelstatistik).isEnabled());
		assertTrue(activity.findViewById(R.id.buttonDiagrammTrainingsverteilung).isEnabled());
	}
}
