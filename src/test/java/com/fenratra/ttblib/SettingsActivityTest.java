/*
 * Checks the settings screen opened from the start screen's menu: the first preference row shows
 * the app label and version name, and values typed into the backup-path and weight-unit rows are
 * read by the start screen's save job and by the database's set summary. Rows are fetched after
 * idling the main looper, and an entry is changed by clicking its row, typing into the dialog's
 * edit field and pressing the positive button.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratra.ttb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** The settings, opened from the start screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private SettingsActivity openFromStartMenu() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(start).clickMenuItem(R.id.itemSettingsFree);
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private static View row(SettingsActivity settings, int position) {
		// Idling first lets the list lay out its rows, so getChildAt returns a view rather than
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		return settings.getListView().getChildAt(position);
	}

	/** Taps the entry and types the value into its dialog. */
	private static void enter(SettingsActivity settings, int position, String value) {
		ListView list = settings.getListView();
		// performItemClick needs the row view, its position and its adapter id to run the click as
		// a real tap would.
		list.performItemClick(row(settings, position), position, list.getItemIdAtPosition(position));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void versionEntryShowsAppLabelAndVersionName() {
		View version = row(openFromStartMenu(), 0);
		assertEquals("Trainingstagebuch Free", ((TextView) version.findViewById(android.R.id.title)).getText().toString());
		assertEquals("Version 1.0", ((TextView) version.findViewById(android.R.id.summary)).getText().toString());
	}

	@Test
	public void backupPathAndWeightUnitAreReadByTheOtherScreens() throws Exception {
		SettingsActivity settings = openFromStartMenu();
		// Position 1 is the backup path and position 2 the weight unit.
		enter(settings, 1, "MeineSicherung");
		enter(settings, 2, "lbs");

		// The save job reads the database at StartMenuTest's fixed device path, so the link must
		// exist here; the finally block removes it again even if an assertion fails.
		StartMenuTest.provideDevicePath(app);
		try {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			shadowOf(start).clickMenuItem(R.id.itemSaveFree);
			// The backup lands in the folder named by the setting under external storage, not in
			// the default folder.
			File backup = new File(Environment.getExternalStorageDirectory(), "MeineSicherung/workoutdiary.dat");
			assertTrue(backup.isFile());
			assertEquals(start.getString(R.string.meldungDBAbgelegt) + backup.getPath(), ShadowToast.getTextOfLatestToast());
		} finally {
			Files.deleteIfExists(StartMenuTest.DEVICE_DB.toPath());
		}

		WorkoutDatabase db = new WorkoutDatabase(app);
		long training = db.insertTrainingInfo(new Date(), 0);
		// A set of 10 reps at weight 50 whose summary must show the unit chosen above.
		db.insertSet(training, 1, 1, 1, 10, 50f, "");
		String summary = db.getSetsSummary(training, 1, 1);
		db.close();
		assertTrue(summary, summary.contains(" 50 lbs - 10x"));
	}
}
