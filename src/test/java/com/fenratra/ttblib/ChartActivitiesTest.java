/*
 * Checks three chart screens against a real WorkoutDatabase on the Robolectric application: the
 * exercise list of one muscle group, the muscle-group pie and the bodyweight chart. The helpers
 * seed trainings dated relative to one fixed instant and build intents with a single long extra.
 * chartField reads the series that a screen handed to its GraphicalView.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import com.fenratra.ttb.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ChartActivitiesTest {
	private static final long DAY = 86400000L;
	/**
	 * Fixed per test instance, so every seeded date and every "date" extra is measured from the
	 * same instant.
	 */
	private final long now = System.currentTimeMillis();
	private final WorkoutDatabase db = new WorkoutDatabase(RuntimeEnvironment.getApplication());

	/** As in TrainingActivityTest: spinners report a selection on layout, as on a device. */
	@Before
	public void realSpinnerSelection() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void closeDatabase() {
		db.close();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Seeds a training that started daysAgo whole days before now and lasted one hour, stores the
	 * bodyweight through the update call and returns the training's id.
	 */
	private long training(int daysAgo, float bodyweight) {
		Date start = new Date(now - daysAgo * DAY);
		long id = db.insertTrainingInfo(start, 0);
		db.updateTrainingInfo(id, start, new Date(start.getTime() + 3600000L), 0, "", bodyweight);
		return id;
	}

	private static Intent intent(Class<?> screen, String key, long value) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
	}

	/**
	 * Reads a private field of the GraphicalView that the screen placed as the layout's first
	 * child.
	 */
	private static Object chartField(ViewGroup layout, String name) throws Exception {
		Field field = GraphicalView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(layout.getChildAt(0));
	}

	@Test
	public void exerciseListOpensTheTappedExercisesStatisticsOnlyWithMoreThanTwoSets() throws Exception {
		long group = db.insertMuscleGroup("Testgruppe");
		long often = db.insertExercise(group, "Curl", 1), rare = db.insertExercise(group, "Hammer", 1);
		long t = training(3, 80f);
		for (int n = 1; n <= 3; n++) {
			db.insertSet(t, often, n, 1, 10, 20f, "");
		}
		db.insertSet(t, rare, 1, 2, 10, 20f, "");
		db.insertSet(t, rare, 2, 2, 10, 20f, "");
		long pull = db.insertExercise(group, "Zug", 1);
		for (int n = 1; n <= 3; n++) {
			// For n = 1 the set goes into t. For n = 2 and 3 it goes into new trainings 1 and 0
			// days ago, so Zug's repetitions 7, 8 and 9 fall into three trainings.
			db.insertSet(n == 1 ? t : training(3 - n, 80f), pull, 1, 3, 6 + n, 30f, "");
		}
		ListUebungenStatistikActivity activity = Robolectric.buildActivity(ListUebungenStatistikActivity.class,
				intent(ListUebungenStatistikActivity.class, "musclegroup_id", group)).setup().get();
		ListView list = activity.getListView();
		assertEquals("Testgruppe", activity.getTitle().toString());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Hammer", list.getAdapter().getItem(1));
		assertEquals("Zug", list.getAdapter().getItem(2));

		// Hammer has two sets, so the tap only shows the no-data toast and starts nothing. Zug
		// opens the single statistic with its group and exercise preselected.
		list.performItemClick(null, 1, 0);
		assertEquals(activity.getString(R.string.meldung_keine_daten_vorhanden), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EinzelstatistikActivity.class.getName(), next.getComponent().getClassName());
		EinzelstatistikActivity chart = Robolectric.buildActivity(EinzelstatistikActivity.class, next).setup().get();
		// Lets the posted spinner selections run before the spinners are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Testgruppe", ((Spinner) chart.findViewById(R.id.spinnerMuskel)).getSelectedItem());
		assertEquals("Zug", ((Spinner) chart.findViewById(R.id.spinnerUebung)).getSelectedItem());
		XYSeries reps = ((XYMultipleSeriesDataset) chartField((ViewGroup) chart.findViewById(R.id.einzelstatistik_linearlayoutZeichenView), "dataset")).getSeriesAt(0);
		assertEquals(3, reps.getItemCount());
		// The third point is the newest set: 6 + 3 = 9 repetitions.
		assertEquals(9.0, reps.getY(2), 0);
	}

	@Test
	public void pieShowsEachGroupsShareOfSetsSinceDate() throws Exception {
		// The period starts 28 days ago, so the five squat sets of the 40-day training drop out.
		// That leaves 3 bench sets and 1 squat set: Brust 3/4 = 0.75, Beine 0.25, every other
		// group 0.
		long old = training(40, 80f), recent = training(5, 80f);
		long brust = db.getMuscleGroupId("Brust"), beine = db.getMuscleGroupId("Beine");
		long bench = db.getExerciseIdsOfMuscleGroup(brust)[0], squat = db.getExerciseIdsOfMuscleGroup(beine)[0];
		for (int n = 1; n <= 5; n++) {
			db.insertSet(old, squat, n, 1, 10, 50f, "");
		}
		for (int n = 1; n <= 3; n++) {
			db.insertSet(recent, bench, n, 1, 10, 50f, "");
		}
		db.insertSet(recent, squat, 1, 2, 10, 50f, "");
		DiagrammMuskelgruppenActivity activity = Robolectric.buildActivity(DiagrammMuskelgruppenActivity.class,
				intent(DiagrammMuskelgruppenActivity.class, "date", now - 28 * DAY)).setup().get();
		CategorySeries pie = (CategorySeries) chartField((ViewGroup) activity.findViewById(R.id.tortendiagramm_muskelgruppen), "categories");
		String[][] groups = db.getAllMuscleGroups();
		// The pie has one entry for every muscle group, including groups with no sets, each
		// labelled with its percentage rounded to a whole number.
		assertEquals(groups.length, pie.getItemCount());
		for (int i = 0; i < groups.length; i++) {
			double share = groups[i][1].equals("Brust") ? 0.75 : groups[i][1].equals("Beine") ? 0.25 : 0;
			assertEquals(groups[i][1] + " (" + Math.round(share * 100) + " %)", pie.getCategory(i));
			assertEquals(share, pie.getValue(i), 1e-9);
		}
	}

	@Test
	public void bodyweightChartsEachTrainingSinceDateWithUpButton() throws Exception {
		// The 40-day training lies before the period. Of the three inside it, the 10-day training
		// has bodyweight 0 and is charted as 0.7 × 82 = 57.4.
		training(40, 70f);
		training(20, 80f);
		training(10, 0f);
		training(3, 82f);
		DiagramBodyweightActivity activity = Robolectric.buildActivity(DiagramBodyweightActivity.class,
				intent(DiagramBodyweightActivity.class, "date", now - 28 * DAY)).setup().get();
		XYSeries weights = ((XYMultipleSeriesDataset) chartField((ViewGroup) activity.findViewById(R.id.diagram_bodyweight_lin_layout), "dataset")).getSeriesAt(0);
		assertEquals(3, weights.getItemCount());
		assertEquals(80.0, weights.getY(0), 1e-4);
		assertEquals(0.7 * 82, weights.getY(1), 1e-4);
		assertEquals(82.0, weights.getY(2), 1e-4);

		// The up button is shown, and tapping it finishes the screen.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());

		// A period that starts now holds no training, so only the toast appears and no chart is
		// added to the layout.
		Activity none = Robolectric.buildActivity(DiagramBodyweightActivity.class,
				intent(DiagramBodyweightActivity.class, "date", now)).setup().get();
		assertEquals(none.getString(R.string.diagram_bodyweight_toast_text), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) none.findViewById(R.id.diagram_bodyweight_lin_layout)).getChildCount());
	}
}
