/*
 * Tests the start screen against a database filled per test: the last-training text and the two
 * progress bars with their info dialogs, the navigation buttons, the menu jobs for saving,
 * importing, rating and links, and the automatic-backup offer. Before each test a symbolic link at
 * DEVICE_DB is pointed at the app's real database file, because the backup and import jobs read
 * that fixed path; after each test the link is deleted. train records trainings a set number of
 * days back, backup builds the expected backup location under external storage, and confirm
 * presses a button on the latest alert dialog and then idles the looper.
 */
package com.fenratra.ttblib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The start screen: its figures, buttons, menu jobs and the automatic backup. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

	/**
	 * SettingsActivityTest reuses this path and provideDevicePath.
	 */
	static final File DEVICE_DB = new File("//data/data/com.fenratra.ttb/databases/workoutdiary.dat");
	private final Application app = RuntimeEnvironment.getApplication();

	/** The backup jobs read the database at the device path; as on a device, that path leads to the app's database. */
	static void provideDevicePath(Context context) throws Exception {
		// Opening and closing the database creates its file, so the link below has an existing
		// target.
		new WorkoutDatabase(context).close();
		Files.createDirectories(DEVICE_DB.getParentFile().toPath());
		// createSymbolicLink throws FileAlreadyExistsException when the path exists, so a leftover
		// link is removed first.
		Files.deleteIfExists(DEVICE_DB.toPath());
		Files.createSymbolicLink(DEVICE_DB.toPath(), context.getDatabasePath("workoutdiary.dat").toPath());
	}

	@Before
	public void setUp() throws Exception {
		provideDevicePath(app);
	}

	@After
	public void tearDown() throws Exception {
		Files.deleteIfExists(DEVICE_DB.toPath());
	}

	/** Records a training started daysAgo days ago with one set of the group's first exercise; returns the group's name. */
	private String train(int daysAgo, long group) {
		WorkoutDatabase db = new WorkoutDatabase(app);
		// The L literal makes the product a long: 30 days is 2,592,000,000 ms, beyond int range.
		// The extra minute puts the start past the whole-day mark; for daysAgo 3 the start is 3
		// days and one minute before now.
		long id = db.insertTrainingInfo(new Date(System.currentTimeMillis() - daysAgo * 86400000L - 60000L), 0);
		// Uses the group's first exercise, so the group must have at least one.
		db.insertSet(id, db.getExerciseIdsOfMuscleGroup(group)[0], 1, 1, 10, 50f, "");
		String name = db.getMuscleGroupName(group);
		db.close();
		return name;
	}

	private int trainings() {
		WorkoutDatabase db = new WorkoutDatabase(app);
		int count = db.countTrainingsSince(0);
		db.close();
		return count;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static StartActivity startScreen() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/**
	 * Checks the progress value and then reaches through the LayerDrawable's progress layer and
	 * its wrapper to the nine-patch paint, whose filter must be the colour in SRC_IN mode. A
	 * change in the drawable structure breaks the casts, not only the comparison.
	 */
	private static void assertBar(Activity activity, int bar, int progress, int colour) {
		ProgressBar view = (ProgressBar) activity.findViewById(bar);
		assertEquals(progress, view.getProgress());
		assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN),
				((NinePatchDrawable) ((DrawableWrapper) ((LayerDrawable) view.getProgressDrawable())
						.findDrawableByLayerId(android.R.id.progress)).getDrawable()).getPaint().getColorFilter());
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The backup in the default backup folder's subfolder sub. */
	private File backup(String sub) {
		// With sub "" the file lies directly in the default backup folder; any other sub must end
		// with "/".
		return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.pfadDBSicherung) + "/" + sub + "workoutdiary.dat");
	}

	@Test
	public void showsLastTrainingAndLastFourWeeksAndExplainsBothBars() {
		// The training 30 days ago falls outside the last four weeks; days 14 to 20 add seven, and
		// the group-3 training a day ago makes the eighth.
		train(30, 1);
		for (int day = 14; day < 21; day++) {
			train(day, 1);
		}
		String group = train(1, 3);
		StartActivity start = startScreen();

		assertEquals("Vor 1 Tag", text(start, R.id.ActivityStartTextViewLetztesTrainingFree));
		assertBar(start, R.id.progressBarLastTraining, 6, Color.GREEN);
		assertEquals(start.getString(R.string.trainiert) + " " + group, text(start, R.id.ActivityStartTextViewLetztesTrainingMuskelnFree));
		// 8 trainings in the last four weeks: 2 a week
		assertBar(start, R.id.progressBarDurchschnittTrainingsLetztesMonat, 2, Color.YELLOW);

		// Each bar, when tapped, opens an alert dialog explaining it.
		start.findViewById(R.id.progressBarLastTraining).performClick();
		assertEquals(start.getString(R.string.infoProgressbarLetzesTraining), dialogMessage());
		start.findViewById(R.id.progressBarDurchschnittTrainingsLetztesMonat).performClick();
		assertEquals(start.getString(R.string.infoProgressbarAktivitaet), dialogMessage());
	}

	@Test
	public void buttonsOpenTheirScreensAndExitAndBackFinish() {
		StartActivity start = startScreen();
		int[] buttons = { R.id.buttonNeuesTrainingStartFree, R.id.buttonNeueUebungErfassenFree, R.id.buttonTrainingsplanverwaltung,
				R.id.buttonHistoryFree, R.id.buttonStatistikFree, R.id.buttonHilfe };
		// Parallel to buttons: index i of one matches index i of the other.
		Class<?>[] screens = { TrainingActivity.class, SelectMuscleGroupActivity.class, TrainingsplanVerwaltungActivity.class,
				HistoryActivity.class, StatistikMainActivity.class, HilfeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			start.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(start).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only the new-exercise button (index 1) is expected to pass the "start" trigger.
			if (i == 1) {
				assertEquals("start", intent.getStringExtra("trigger"));
			}
		}
		start.findViewById(R.id.buttonBeendenFree).performClick();
		assertTrue(start.isFinishing());

		StartActivity again = startScreen();
		// The back key alone must finish the start screen.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void saveCopiesDatabaseToBackupFolderAndSaysWhere() throws Exception {
		train(1, 1);
		StartActivity start = startScreen();
		shadowOf(start).clickMenuItem(R.id.itemSaveFree);

		File backup = backup("");
		assertEquals(start.getString(R.string.meldungDBAbgelegt) + backup.getPath(), ShadowToast.getTextOfLatestToast());
		// Through the link DEVICE_DB is the real database, so the backup must match it byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(DEVICE_DB.toPath()), Files.readAllBytes(backup.toPath()));
	}

	@Test
	public void importShowsBothDatesAndRestoresBackupWhenConfirmed() {
		String group = train(3, 2);
		// The controller is kept so the same activity can be taken through its lifecycle again
		// below.
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity start = controller.get();
		shadowOf(start).clickMenuItem(R.id.itemSaveFree);
		File backup = backup("");
		// Dating the backup a day back makes the database newer than the source, which the dialog
		// must report.
		backup.setLastModified(System.currentTimeMillis() - 86400000L);
		train(0, 1);
		// Stopping and resuming makes the screen show the training just added.
		controller.pause().stop().start().resume();
		assertEquals("Vor 0 Tagen", text(start, R.id.ActivityStartTextViewLetztesTrainingFree));

		shadowOf(start).clickMenuItem(R.id.itemImportFree);
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss");
		String message = dialogMessage();
		assertTrue(message, message.contains(start.getString(R.string.stringQuelle) + " " + format.format(backup.lastModified())));
		assertTrue(message, message.contains(start.getString(R.string.stringZiel) + " " + format.format(DEVICE_DB.lastModified())));
		assertTrue(message, message.endsWith(start.getString(R.string.messageZielAktuellerAlsQuelle)));
		confirm(DialogInterface.BUTTON_POSITIVE);

		assertEquals(start.getString(R.string.meldungDBWiederhergestellt), ShadowToast.getTextOfLatestToast());
		// After the restore only the training from 3 days ago is left.
		assertEquals(1, trainings());
		assertEquals("Vor 3 Tagen", text(start, R.id.ActivityStartTextViewLetztesTrainingFree));
		assertEquals(start.getString(R.string.trainiert) + " " + group, text(start, R.id.ActivityStartTextViewLetztesTrainingMuskelnFree));
	}

	@Test
	public void importRefusedOrWithoutBackupFileKeepsData() {
		train(2, 1);
		StartActivity start = startScreen();
		shadowOf(start).clickMenuItem(R.id.itemImportFree);
		// Refusing must do nothing, not even show a toast.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertNull(ShadowToast.getLatestToast());

		shadowOf(start).clickMenuItem(R.id.itemImportFree);
		// No backup was saved in this test, so confirming must fail with the error toast and keep
		// the data.
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(start.getString(R.string.meldungWiederherstellungFehler), ShadowToast.getTextOfLatestToast());
		assertEquals(1, trainings());
		assertEquals("Vor 2 Tagen", text(start, R.id.ActivityStartTextViewLetztesTrainingFree));
	}

	@Test
	public void automaticBackupIsOfferedFromSecondStartWhenNoneOrOlderThanAWeek() {
		startScreen();
		// The first start offers no backup.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		StartActivity second = startScreen();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(second.getString(R.string.alertdialogAutomatischeSicherungTitel), shadowOf(offer).getTitle());
		confirm(DialogInterface.BUTTON_POSITIVE);
		// The automatic backup goes into a subfolder named by today's date in yyyyMMdd form.
		assertTrue(backup(second.getString(R.string.ordnernameAutomatischesBackupFree) + "/"
				+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/").isFile());

		startScreen();
		// Right after a backup a new start shows no dialog, so the latest one is still the earlier
		// offer.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

		// A last backup 8 days ago is older than a week, so the next start must offer again.
		app.getSharedPreferences("start_pref", Context.MODE_PRIVATE).edit()
				.putLong("dateLastBackup", System.currentTimeMillis() - 8 * 86400000L).commit();
		startScreen();
		assertEquals(second.getString(R.string.alertdialogAutomatischeSicherungTitel),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateOpensStorePage() {
		StartActivity start = startScreen();
		shadowOf(start).clickMenuItem(R.id.itemRateFree);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.fenratra.ttb", shadowOf(start).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateFallsBackToWebPageThenToToastAndIsOfferedEveryFifteenthStart() {
		StartActivity start = startScreen();
		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// store intent cannot open and the web fallback is not resolvable yet, which leads to the
		// error toast.
		shadowOf(app).checkActivities(true);
		shadowOf(start).clickMenuItem(R.id.itemRateFree);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(start).getNextStartedActivity());
		assertEquals(start.getString(R.string.dialog_appbewerter_fehlermeldung), ShadowToast.getTextOfLatestToast());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenratra.ttb"));
		// Registering a resolver for the web page lets the second attempt fall back to it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		shadowOf(start).clickMenuItem(R.id.itemRateFree);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(web.getData(), shadowOf(start).getNextStartedActivity().getData());

		// A stored start count of 14 makes the next start show the rating dialog.
		app.getSharedPreferences("start_pref", Context.MODE_PRIVATE).edit().putLong("anzahlstarts", 14).commit();
		startScreen();
		assertEquals(start.getString(R.string.dialog_appbewerten_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void linksOpenFacebookAndWebPages() {
		StartActivity start = startScreen();
		shadowOf(start).clickMenuItem(R.id.itemFacebookFree);
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/fitnessapp.example",
				shadowOf(start).getNextStartedActivity().getDataString());
		shadowOf(start).clickMenuItem(R.id.itemWebFree);
		assertEquals("http://www.fitnessapp.example", shadowOf(start).getNextStartedActivity().getDataString());
	}

	@Test
	public void upgradeBacksUpAndOpensProStorePage() throws Exception {
		train(1, 1);
		StartActivity start = startScreen();
		start.findViewById(R.id.buttonUpgradProVersionFree).performClick();

		// The upgrade button must first back up the database, set the upgrade flag and then open
		// the store page.
		assertArrayEquals(Files.readAllBytes(DEVICE_DB.toPath()), Files.readAllBytes(backup("").toPath()));
		assertTrue(start.getSharedPreferences("trainingstagebuchUpgrade", Context.MODE_PRIVATE).getBoolean("ttbDbAvailable", false));
		assertEquals("market://details?id=com.fenratra.ttbpro", shadowOf(start).getNextStartedActivity().getDataString());
	}
}
