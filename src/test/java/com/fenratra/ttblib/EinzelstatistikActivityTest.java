/*
 * Checks the single-exercise statistic: choosing a muscle group and then an exercise charts that
 * exercise's sets from a start date on. record seeds one exercise per mode with values that encode
 * exercise and training, so each expected series can be read off directly. charted pulls the y
 * values of every series out of the chart view at child 0 of the layout, so one string compares a
 * whole chart.
 */
package com.fenratra.ttblib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.fenratra.ttb.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EinzelstatistikActivityTest {
	private static final long DAY = 86400000L;
	private final long now = System.currentTimeMillis();

	/** Group "Testgruppe" with one exercise per mode (A..E) and F with a single set; one set of each A..E in trainings 40, 20, 10 and 3 days ago. */
	private void record() {
		WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());
		long group = db.insertMuscleGroup("Testgruppe");
		long[] ex = new long[6];
		String[] names = { "A Kraft", "B Wdh", "C Lauf", "D Plank", "E Weste", "F Selten" };
		for (int i = 0; i < 6; i++) {
			// A..E get modes 1 to 5; F gets mode 1.
			ex[i] = db.insertExercise(group, names[i], i < 5 ? i + 1 : 1);
		}
		int[] days = { 40, 20, 10, 3 };
		for (int t = 0; t < 4; t++) {
			long id = db.insertTrainingInfo(new Date(now - days[t] * DAY), 0);
			for (int i = 0; i < 5; i++) {
				// Exercise i in training t gets 10·(i+1)+t as its count, 40+t as weight and 5+t as
				// distance. For example, C (i = 2) in the newest training (t = 3) gets 33 and
				// distance 8.
				db.insertSetWithDistance(id, ex[i], 1, i + 1, 10 * (i + 1) + t, 40f + t, 5f + t, "");
			}
		}
		// F has a single set, in the newest training, which is too few for a chart.
		db.insertSet(db.getIdOfLastTraining(), ex[5], 1, 6, 9, 30f, "");
		db.close();
	}

	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i).toString())) {
				// Selects without animation. The idle below then runs the selection listener,
				// which charts the choice, before the test checks anything.
				spinner.setSelection(i, false);
			}
		}
		shadowOf(getMainLooper()).idle();
	}

	private static ViewGroup charts(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.einzelstatistik_linearlayoutZeichenView);
	}

	/** The y values of each series of the newest chart, series separated by '|'. */
	private static String charted(Activity activity) throws Exception {
		Field field = GraphicalView.class.getDeclaredField("dataset");
		field.setAccessible(true);
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) field.get(charts(activity).getChildAt(0));
		List<String> series = new ArrayList<String>();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			List<Double> ys = new ArrayList<Double>();
			for (int i = 0; i < dataset.getSeriesAt(s).getItemCount(); i++) {
				ys.add(dataset.getSeriesAt(s).getY(i));
			}
			series.add(ys.toString());
		}
		return String.join("|", series);
	}

	@Test
	public void choosingGroupAndExerciseChartsItsSetsSincePeriodStart() throws Exception {
		record();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.buttonStatistikFree).performClick();
		StatistikMainActivity main = Robolectric.buildActivity(StatistikMainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		shadowOf(getMainLooper()).idle();
		((Spinner) main.findViewById(R.id.spinnerSelectZeitraum)).setSelection(4, false);
		shadowOf(getMainLooper()).idle();
		main.findViewById(R.id.buttonEinzelstatistik).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		EinzelstatistikActivity activity = Robolectric.buildActivity(EinzelstatistikActivity.class, intent).setup().get();
		shadowOf(getMainLooper()).idle();

		select((Spinner) activity.findViewById(R.id.spinnerMuskel), "Testgruppe");
		Spinner exercises = (Spinner) activity.findViewById(R.id.spinnerUebung);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < exercises.getCount(); i++) {
			shown.add(exercises.getItemAtPosition(i).toString());
		}
		assertEquals(Arrays.asList("A Kraft", "B Wdh", "C Lauf", "D Plank", "E Weste", "F Selten"), shown);
		// The first exercise (reps and weight) is charted from the three trainings of the last four weeks.
		assertEquals("[11.0, 12.0, 13.0]|[41.0, 42.0, 43.0]", charted(activity));
	}

	@Test
	public void eachModeChartsItsSeriesAndTooFewSetsSayNoData() throws Exception {
		record();
		EinzelstatistikActivity activity = Robolectric.buildActivity(EinzelstatistikActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EinzelstatistikActivity.class).putExtra("date", 0L)).setup().get();
		shadowOf(getMainLooper()).idle();
		select((Spinner) activity.findViewById(R.id.spinnerMuskel), "Testgruppe");
		Spinner exercises = (Spinner) activity.findViewById(R.id.spinnerUebung);
		assertEquals("[10.0, 11.0, 12.0, 13.0]|[40.0, 41.0, 42.0, 43.0]", charted(activity));
		// Mode 2 (B) charts its count alone, mode 3 (C) count and distance, mode 4 (D) one series,
		// and mode 5 (E) count and weight.
		select(exercises, "B Wdh");
		assertEquals("[20.0, 21.0, 22.0, 23.0]", charted(activity));
		select(exercises, "C Lauf");
		assertEquals("[30.0, 31.0, 32.0, 33.0]|[5.0, 6.0, 7.0, 8.0]", charted(activity));
		select(exercises, "D Plank");
		assertEquals("[40.0, 41.0, 42.0, 43.0]", charted(activity));
		select(exercises, "E Weste");
		assertEquals("[50.0, 51.0, 52.0, 53.0]|[40.0, 41.0, 42.0, 43.0]", charted(activity));
		// Five exercises have been charted, and the layout now holds five children; charted always
		// reads child 0.
		assertEquals(5, charts(activity).getChildCount());

		select(exercises, "F Selten");
		// F has one set, so only the no-data toast appears and the number of charts stays at five.
		assertEquals(activity.getString(R.string.meldung_keine_daten_vorhanden), ShadowToast.getTextOfLatestToast());
		assertEquals(5, charts(activity).getChildCount());
	}
}
