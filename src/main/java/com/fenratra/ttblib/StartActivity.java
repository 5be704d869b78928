/*
 * Serves as the start screen of a workout diary: it shows statistics read through WorkoutDatabase,
 * opens the app's other screens, and copies the database file to and from external storage. The
 * shared databaseHelper field is opened lazily, closed in onPause and before every file copy, and
 * reopened afterwards, so each user of it first null-checks and recreates it. Preferences in
 * "start_pref" hold the start count and the last backup time. From the second start on, a weekly
 * backup prompt may appear, and every 15th start shows a rating dialog. When a network is active
 * at creation, a banner and an interstitial ad are loaded, and leaving the screen goes through the
 * interstitial.
 */
package com.fenratra.ttblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenratra.ttb.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StartActivity extends Activity implements View.OnClickListener {

	/**
	 * Null whenever the database is closed; onPause, backupDB and the restore dialog set it to
	 * null, and onStart, onResume and the copy routines recreate it.
	 */
	private WorkoutDatabase databaseHelper;
	private Button neuesTraining, neueUebung, beenden, history, upgrade,
			trainingsplan, hilfe, statistic;
	private TextView letzesTraining, letzesTrainingMuskeln, durchschnittTraining;
	/**
	 * Opened on "start_pref" in onCreate; holds "anzahlstarts", "dateLastBackup" and "version".
	 */
	private SharedPreferences prefs;
	/**
	 * Created once in onCreate and reused later by the backup dialog's click handler to store the
	 * backup time.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * wird verwendet um die Anzahl der Starts der App zu ermitteln
	 */
	private long anzahllesen;
	/**
	 * ermittelt die ID des letzten Trainings
	 */
	private long lastTrainingId = 0;
	/**
	 * Administration des Banneradds
	 */

	private Activity kontext;
	private AdView adView;
	private InterstitialAd pausierungsAd;

	private ProgressBar lastTrainingProgress, averageProgress;
	/**
	 * Set once in onCreate from the active network; ads are only created when it is true, and it
	 * also picks the exit path in onClick and onKeyDown.
	 */
	private boolean online;
	private Boolean kPending = false;
	/**
	 * Written by the restore copy in the import dialog; backupDB declares its own local channels
	 * with the same names.
	 */
	private FileChannel source = null;
	private FileChannel target = null;

	/**
	 * Formats an eight-digit day stamp that names the folder of an automatic backup.
	 */
	private SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Formats file modification times for the import confirmation text.
	 */
	private SimpleDateFormat simpleDateTime = new SimpleDateFormat(
			"dd.MM.yyyy - HH:mm:ss");
	/**
	 * Read from "dateLastBackup" in automatischeSicherung; 0 means no backup was ever recorded.
	 */
	private long lastBackupDate;
	/**
	 * Assigned in statistikAktualisieren, which onStart runs before the user can click the backup
	 * dialog; that click handler formats this calendar for the folder name.
	 */
	private Calendar calendar;
	/**
	 * Captured when the weekly check runs, and later stored as the backup time by the dialog's
	 * positive button, so the saved time is the check time, not the click time.
	 */
	private long aktuelleTimeMillis;
	/**
	 * 7 × 24 × 3,600,000 = 604,800,000 ms, one week, which still fits in int arithmetic before
	 * widening to long.
	 */
	private long automatischeSicherungIntervallMillis = 7 * 24 * 3600000;

	/**
	 * Erstellt einen privaten Backup-Ordner auf der SD-Karte und kopiert
	 * ttb-Datenbank hinein
	 * 
	 * @param directorycompletition
	 *            zugabe, um den (privaten) Ordner zu erstellen
	 */
	private void backupDB(final String directorycompletition) {
		// The database is closed before copying so the file is not held open by the helper during
		// the copy; it is reopened at the end whatever the outcome.
		try {
			if (databaseHelper != null) {
				databaseHelper.close();
				databaseHelper = null;
			}

			// der Pfadname zur Speicherung der Daten
			// liegt in SharedPreferences
			// wurde dort keiner eingestellt wird pfadDBSicherung verwendet
			String sicherungsPfad = PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"sicherung_pfad",
							getString(R.string.pfadDBSicherung));

			// The target path is storage root + "/" + sicherungsPfad + directorycompletition; with
			// "/" the file lands at pfad/workoutdiary.dat, with "/A/20xx…/" style input in a dated
			// subfolder, so the argument must start and end with "/".
			File sd = Environment.getExternalStorageDirectory();

			// falls der private Ordner nicht existiert wird er erzeugt
			File sicherungsordner = new File(sd.getPath() + "/"
					+ sicherungsPfad + directorycompletition);
			// Creates every missing parent folder; when the folder already exists this does
			// nothing and the result is not checked.
			sicherungsordner.mkdirs();

			if (sd.exists() && sd.canWrite()) {
				// App-private database file; the doubled leading slash resolves to the same
				// absolute path.
				String currentDBPath = "//data/data/" + getPackageName()
						+ "/databases/workoutdiary.dat";
				String backupDBPath = sicherungsPfad + directorycompletition
						+ "workoutdiary.dat";
				File currentDB = new File(currentDBPath);
				File backupDB = new File(Environment
						.getExternalStorageDirectory().toString()
						+ "/"
						+ backupDBPath);

				FileChannel source = new FileInputStream(currentDB).getChannel();
				FileChannel target = null;
				try {
					target = new FileOutputStream(backupDB).getChannel();
					// Copies the whole file in one call, from position 0 up to the source size.
					source.transferTo(0, source.size(), target);
				} finally {
					if (source != null) {
						source.close();
					}
					if (target != null) {
						target.close();
					}
				}

				// The toast shows the full target path so the user can find the copy.
				Toast.makeText(
						this,
						getString(R.string.meldungDBAbgelegt)
								+ Environment.getExternalStorageDirectory()
										.toString() + "/" + backupDBPath,
						Toast.LENGTH_LONG).show();
			} else {
				Log.d("ttb", getClass()
						+ ": SD Card nicht vorhanden!");
				Toast.makeText(this, getString(R.string.meldungNoSDCard),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure, such as a missing source file or unwritable target, ends here with a
			// toast and log entry; the reopen below still runs.
			Toast.makeText(this, getString(R.string.meldungDatenbankFehler),
					Toast.LENGTH_LONG).show();
			Log.e("ttb", getClass()
					+ ": Fehler beim Sichern der Datenbank auf die SD-Karte: "
					+ e.getMessage());
		}
		// öffnen der Datenbank
		if (databaseHelper == null) {
			try {
				databaseHelper = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", getClass()
						+ ": Fehler beim Öffnen der DB: " + e.getMessage());
			}
		}
	}

	/**
	 * Versucht eine neue Activity zu starten
	 * 
	 * @param intent
	 *            ein Intent zur zu startenden Activity
	 * 
	 * @return true, falls gestartet werden konnte; sonst false
	 */
	private boolean tryStartActivity(final Intent intent) {
		// Returns false instead of throwing when no app handles the intent, which lets callers try
		// a fallback URI.
		boolean result = false;
		try {
			startActivity(intent);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * zeigt einen Dialog zum bewerten der App
	 */
	private void dialogAppBewerten() {
		// Tries the store app's market scheme first, then the web store page, and shows an error
		// toast only when both fail; the dialog cannot be dismissed by back or outside taps.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.dialog_appbewerten_title));
		dialog.setMessage(getString(R.string.dialog_appbewerten_message));
		dialog.setPositiveButton(
				getString(R.string.dialog_appbewerten_positive_button),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("market://details?id=com.fenratra.ttb"));
						if (!tryStartActivity(intent)) {
							intent.setData(Uri
									.parse("https://play.google.com/store/apps/details?id=com.fenratra.ttb"));
							if (!tryStartActivity(intent)) {
								Toast.makeText(
										kontext,
										getString(R.string.dialog_appbewerter_fehlermeldung),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		dialog.setNegativeButton(
				getString(R.string.dialog_appbewerten_negative_button),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();
					}
				});
		// erzeugt den Dialog und zeigt ihn an
		dialog.setCancelable(false);
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * prueft, ob ein neues Backup der Datenbank erstellt werden muss
	 */

	private void automatischeSicherung() {
		// 0 means the key is absent, so the first check on a device with no recorded backup always
		// prompts.
		lastBackupDate = prefs.getLong("dateLastBackup", 0);

		aktuelleTimeMillis = Calendar.getInstance().getTimeInMillis();

		if (lastBackupDate == 0) {
			// kein Backup vorhanden und muss deshalb erstellt werden
			showBackupAlertDialog();

		} else {
			// Example: a backup 8 days old is below now minus 604,800,000 ms and triggers the
			// prompt; one exactly 7 days old is not strictly below and does not.
			if (lastBackupDate < aktuelleTimeMillis
					- automatischeSicherungIntervallMillis) {
				// es ist ueber eine Woche her, seit dem letzten Backup
				showBackupAlertDialog();

			} else
				// Backup ist nicht aelter als 7 Tage
				Log.d("ttb", getClass()
						+ ": Letztes Backup ist kürzer als 7 Tage vergangen!");

		}

	}

	/**
	 * zeigt den Dialog damit abgefragt wird ob eine automatische Sicherung
	 * stattfinden soll
	 */
	private void showBackupAlertDialog() {

		// Offers an automatic backup; only the positive button copies data and updates the stored
		// backup time.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.alertdialogAutomatischeSicherungTitel));
		dialog.setMessage(getString(R.string.alertdialogAutomatischeSicherungMessage));
		dialog.setPositiveButton(
				getString(R.string.alertdialogAutomatischeSicherungPosButton),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Sichern der Daten

						String auto = "/"
								+ getString(R.string.ordnernameAutomatischesBackupFree)
								+ "/"
								+ simpleDate.format(calendar.getTime()) + "/";
						backupDB(auto);
						// Written after backupDB returns even when the copy failed, because
						// backupDB reports errors only through toast and log.
						editor.putLong("dateLastBackup", aktuelleTimeMillis);
						editor.commit();
						Log.d("ttb", getClass()
								+ ": Es wurde eine automatische Sicherung durchgeführt - Datum: "
								+ aktuelleTimeMillis + " - "
								+ simpleDate.format(calendar.getTime()));
					}

				});
		dialog.setNegativeButton(
				getString(R.string.alertdialogAutomatischeSicherungNegButton),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

		// erzeugt den Dialog und zeigt ihn an
		dialog.setCancelable(true);
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * aktualisiert die Statistiken im Start-Layout
	 */
	private void statistikAktualisieren() {
		// The helper may be null after onPause or a restore, so it is recreated before any query.
		if (databaseHelper == null) {
			try {
				databaseHelper = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", getClass()
						+ ": Fehler beim Öffnen der DB: " + e.getMessage());
			}
		}
		// Statistik Letztes Training
		lastTrainingId = databaseHelper.getIdOfLastTraining();
		int days = databaseHelper.getDaysSinceLastTraining();// Tage seit dem
																// letzten
																// Training

		if (lastTrainingId == 0)
			letzesTraining.setText(getString(R.string.textKeineDatenvorhanden));
		else {
			// Picks the singular day word only for exactly 1 day.
			if (days == 1)
				letzesTraining.setText(getString(R.string.vor) + " " + days
						+ " " + getString(R.string.Tag));
			else
				letzesTraining.setText(getString(R.string.vor) + " " + days
						+ " " + getString(R.string.Tagen));

		}

		// The bar fills inversely to elapsed days; with a maximum of 7, two days give 5. It is
		// floored at 1 so it never looks empty, both when days reach the maximum and when no
		// training exists.
		if (days >= lastTrainingProgress.getMax()) {
			lastTrainingProgress.setProgress(1);
		} else {
			if (lastTrainingId == 0)
				lastTrainingProgress.setProgress(1);
			else
				lastTrainingProgress.setProgress(lastTrainingProgress.getMax()
						- days);
		}

		// Colour bands: up to 3 days green, or red when no training exists; 4 to 5 days yellow;
		// more than 5 red.
		if (days <= 3) {
			if (lastTrainingId == 0)
				lastTrainingProgress.getProgressDrawable().setColorFilter(
						Color.RED, PorterDuff.Mode.SRC_IN);
			else
				lastTrainingProgress.getProgressDrawable().setColorFilter(
						Color.GREEN, PorterDuff.Mode.SRC_IN);
		} else if (days > 3 && days <= 5)
			lastTrainingProgress.getProgressDrawable().setColorFilter(
					Color.YELLOW, PorterDuff.Mode.SRC_IN);
		else
			lastTrainingProgress.getProgressDrawable().setColorFilter(
					Color.RED, PorterDuff.Mode.SRC_IN);

		// Statistik letztes Training
		if (lastTrainingId == 0)
			letzesTrainingMuskeln
					.setText(getString(R.string.textAbsolviereErstesTraining));
		else
			letzesTrainingMuskeln.setText(getString(R.string.trainiert) + " "
					+ databaseHelper.getMuscleGroupsOfTraining(lastTrainingId));
		// durchschnitt

		// Durchschnittliche Anzahl der Trainings im letzen Monat
		calendar = Calendar.getInstance();
		// letzten Monat ermitteln
		long timemonthmillis = 4L * (7 * 24 * 3600 * 1000);// WOCHEN unschön

		// da nicht mit Monaten gerechnet werden kann
		long von = (calendar.getTimeInMillis() - timemonthmillis);

		// Counts trainings whose time lies at or after the cutoff computed just above.
		long anzahl = databaseHelper.countTrainingsSince(von);
		// Average per week over the four weeks, e.g. 10 trainings give 2.5.
		double durchschnitt = (anzahl / 4.0);

		Log.d("ttb", "Anzahl der Training: " + anzahl + " Durchschnitt: "
				+ durchschnitt);

		durchschnittTraining.setText(getString(R.string.Trainingspensum));

		// Values below 1, including 0, show a minimum bar of 1; otherwise the cast truncates, so
		// 2.5 shows as 2.
		if (durchschnitt < 1.0) {
			// 0 wird abgefangen
			averageProgress.setProgress(1);
		} else
			averageProgress.setProgress((int) durchschnitt);

		// Colour bands: up to 1 per week red, above 1 up to 3 yellow, above 3 green; 2.5 is
		// yellow.
		if (durchschnitt <= 1.0)
			averageProgress.getProgressDrawable().setColorFilter(Color.RED,
					PorterDuff.Mode.SRC_IN);
		else if (durchschnitt > 1.0 && durchschnitt <= 3.0)
			averageProgress.getProgressDrawable().setColorFilter(Color.YELLOW,
					PorterDuff.Mode.SRC_IN);
		else 
			averageProgress.getProgressDrawable().setColorFilter(Color.GREEN,
					PorterDuff.Mode.SRC_IN);

	}

	/**
	 * Builds a standard-size banner, starts loading it, and appends it to the ads container; does
	 * nothing when offline.
	 */
	private void lade_banner() {
		if (online) {

			// Anzeigen eines Banner
			// Create the adView.
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.StartActivityFreeRLAds);
			// Parametern fuer RelativeLayout
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// Abstaende des RelativeLayout
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					R.id.StartActivityFreeRLAds);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

			// Initiate a generic request.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Load the adView with the ad request.
			adView.loadAd(adRequest);
			// Add the adView to it
			rl.addView(adView);
		}
	}

	/**
	 * Shows the interstitial when it has finished loading; its onAdClosed listener then finishes
	 * the activity, otherwise the activity finishes at once. Callers only invoke it when online,
	 * where pausierungsAd exists.
	 */
	public void exitWithAd() {
		if (online) {

			if (pausierungsAd.isLoaded()) {
				pausierungsAd.show();
			} else
				finish();
		}
	}

	/**
	 * Identifies the pressed view by reference against the fields set in onCreate; most branches
	 * just start another activity.
	 */
	@Override
	public void onClick(View v) {
		// Neues Training
		if (v == neuesTraining) {

			Intent i = new Intent(StartActivity.this, TrainingActivity.class);
			startActivity(i);

		} else if (v == neueUebung) {
			Intent i = new Intent(StartActivity.this,
					SelectMuscleGroupActivity.class);
			// The receiving activity gets the extra "trigger" with value "start".
			i.putExtra("trigger", "start");
			startActivity(i);
		}
		// Trainingsplanverwaltung
		else if (v == trainingsplan) {
			Intent i = new Intent(StartActivity.this, TrainingsplanVerwaltungActivity.class);
			startActivity(i);
		}

		// History
		else if (v == history) {
			Intent i = new Intent(StartActivity.this, HistoryActivity.class);
			startActivity(i);
		}

		// Statistik
		else if (v == statistic) {
			Intent i = new Intent(StartActivity.this,
					StatistikMainActivity.class);
			startActivity(i);
		}

		// Hilfe
		else if (v == hilfe) {
			Intent i = new Intent(StartActivity.this, HilfeActivity.class);
			startActivity(i);
		}

		// Upgrade - unschoen, da erst alle Daten intern und auf der SD-Karte
		// gespeichert werden sollen
		else if (v == upgrade) {

			// Copies the database to the base backup folder before anything else, then sets a flag
			// and opens the store page.
			backupDB("/");

			// World-readable mode lets other apps read this preferences file and its
			// "ttbDbAvailable" flag.
			SharedPreferences upgrade = getSharedPreferences(
					"trainingstagebuchUpgrade", Context.MODE_WORLD_READABLE);
			SharedPreferences.Editor eUpgrade = upgrade.edit();
			eUpgrade.putBoolean("ttbDbAvailable", true);
			eUpgrade.commit();
			Log.d("ttb", getClass() + "ttbDbAvailable wurde erzeugt: "
					+ upgrade.getBoolean("ttbDbAvailable", false));

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.fenratra.ttbpro"));
			// Same market-then-web fallback as the rating dialog, with the same error toast.
			if (!tryStartActivity(intent)) {
				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=com.fenratra.ttbpro"));
				if (!tryStartActivity(intent)) {
					Toast.makeText(kontext,
							getString(R.string.dialog_appbewerter_fehlermeldung),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		// Beenden
		else if (v == beenden) {
			// The same exit path as the back key: through the interstitial when online, else a
			// plain finish.
			if (online) {
				// Aufruf des Banner
				exitWithAd();
			} else
				finish();
		}

		// OnClickListener für Fortschritt letzes Training
		else if (v == lastTrainingProgress) {

			// Alertdialog
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// Both progress bars are clickable and open an information dialog explaining what they
			// show.
			alert.setTitle(getString(R.string.info));
			alert.setMessage(getString(R.string.infoProgressbarLetzesTraining));
			alert.setCancelable(true);
			AlertDialog alertDialog = alert.create();
			alertDialog.show();

		}

		// OnClickListener für durchschnittliche Trainingszahl des letzten
		// Monats
		else if (v == averageProgress) {

			// Alertdialog
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.info));
			alert.setMessage(getString(R.string.infoProgressbarAktivitaet));
			alert.setCancelable(true);
			AlertDialog alertDialog = alert.create();
			alertDialog.show();

		}

	}

	/**
	 * In der Funktion wird das Layout zugewiesen und die Buttons mit dem
	 * OnClickListener verbunden. Im weiteren wird die Startanzahl gelesen,
	 * ab dem zweiten Start die automatische Sicherung geprüft und bei jedem
	 * 15. Start der Rate-App Dialog aufgerufen.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: views and listeners first, then network check and ads, then the database,
		// then the start counter with backup and rating prompts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// Initialisiere die Textfelder
		letzesTraining = (TextView) findViewById(R.id.ActivityStartTextViewLetztesTrainingFree);
		letzesTrainingMuskeln = (TextView) findViewById(R.id.ActivityStartTextViewLetztesTrainingMuskelnFree);
		durchschnittTraining = (TextView) findViewById(R.id.ActivityStartTextViewDurchschnittTrainingsLetztesMonatFree);
		// Initialisiere die Buttons und mache sie klickbar
		neuesTraining = (Button) findViewById(R.id.buttonNeuesTrainingStartFree);
		neuesTraining.setOnClickListener(this);
		neueUebung = (Button) findViewById(R.id.buttonNeueUebungErfassenFree);
		neueUebung.setOnClickListener(this);
		trainingsplan = (Button) findViewById(R.id.buttonTrainingsplanverwaltung);
		trainingsplan.setOnClickListener(this);
		beenden = (Button) findViewById(R.id.buttonBeendenFree);
		beenden.setOnClickListener(this);
		history = (Button) findViewById(R.id.buttonHistoryFree);
		history.setOnClickListener(this);
		statistic = (Button) findViewById(R.id.buttonStatistikFree);
		statistic.setOnClickListener(this);
		upgrade = (Button) findViewById(R.id.buttonUpgradProVersionFree);
		upgrade.setOnClickListener(this);
		hilfe = (Button) findViewById(R.id.buttonHilfe);
		hilfe.setOnClickListener(this);
		lastTrainingProgress = (ProgressBar) findViewById(R.id.progressBarLastTraining);
		lastTrainingProgress.setOnClickListener(this);
		averageProgress = (ProgressBar) findViewById(R.id.progressBarDurchschnittTrainingsLetztesMonat);
		averageProgress.setOnClickListener(this);
		kontext = this;
		// Anzeige des Banners
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStart);
		// Parametern fuer RelativeLayout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Abstaende des RelativeLayout
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				R.id.relativeLayoutActivityStart);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Check internet
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		// Offline when there is no active network or it is neither connected nor connecting.
		online = activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();

		if (online) {
			pausierungsAd = new InterstitialAd(this);
			pausierungsAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			pausierungsAd.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdClosed() {
					// Closing the interstitial is what ends the activity on the online exit path.
					finish(); // Dismiss Activity after the publisher ad
								// dismissed.
				}
			});

			// Initiate a generic request to load it with an ad.
			AdRequest adRequest = new AdRequest.Builder().build();
			pausierungsAd.loadAd(adRequest);

			lade_banner();
		}

		// Verbindung zur Datenbank
		if (databaseHelper == null) {
			try {
				databaseHelper = new WorkoutDatabase(this);

			} catch (Exception e) {
				Log.e("ttb", getClass()
						+ ": Fehler beim Öffnen der DB: " + e.getMessage());
			}
		}

		// Asks the helper to print the "Exercise" table, right after opening it.
		databaseHelper.printTable("Exercise");

		prefs = getSharedPreferences("start_pref", MODE_PRIVATE);
		editor = prefs.edit();

		// Read before incrementing, so the backup check is skipped only on the very first start.
		anzahllesen = prefs.getLong("anzahlstarts", 0);

		// Automatische Sicherung, wenn App nicht das erste Mal geöffnet wurde
		if (anzahllesen > 0) {
			automatischeSicherung();
		}

		// The incremented count is persisted immediately so the next launch sees it.
		anzahllesen++;

		editor.putLong("anzahlstarts", anzahllesen);
		editor.putString("version", "free");
		editor.commit();

		Log.d("ttb", getClass() + ": Anzahl der App Starts: "
				+ anzahllesen);

		// rate-app Dialog bei jedem 15. Start anzeigen
		if (anzahllesen % 15 == 0)
			dialogAppBewerten();

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu supplies the item ids handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.start_activity, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		// Destroy the AdView.
		if (adView != null) {
			// Releases the banner if one was created; offline it stays null.
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the exit path; every other key falls through to the
		// default handling.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Aufruf des Banner
			if (online) {
				exitWithAd();
			} else
				finish();
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; unknown ids go to the superclass.
		boolean result = true;
		// Handle item selection
		int itemId = item.getItemId();

		if (itemId == R.id.itemRateFree) {

			dialogAppBewerten();

		} else if (itemId == R.id.itemSaveFree) {

			// Manual backup into the base backup folder, the same file the import below reads.
			backupDB("/");

		} else if (itemId == R.id.itemImportFree) {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			/**
			 * Setting Dialog Title
			 */

			// Prüfen ob SD-Karte vorhanden und lesbar ist
			File sd_lesen = Environment.getExternalStorageDirectory();

			// Without readable storage, a toast appears and the method returns before any dialog
			// is built.
			if (sd_lesen.exists() && sd_lesen.canRead()) {
				// Laedt beide Daten
				String currentDBPath = "//data/data/" + getPackageName()
						+ "/databases/workoutdiary.dat";

				// Der Pfadname zur Speicherung der Daten
				// liegt in SharedPreferences
				// wurde dort keiner eingestellt wird pfadDBSicherung verwendet
				String sicherungsPfad = PreferenceManager
						.getDefaultSharedPreferences(kontext).getString(
								"sicherung_pfad",
								getString(R.string.pfadDBSicherung));

				// Import always reads pfad/workoutdiary.dat, so dated automatic backups are not
				// picked up here.
				String backupDBPath = sicherungsPfad + "/" + "workoutdiary.dat";

				File currentDB = new File(currentDBPath);
				File backupDB = new File(Environment.getExternalStorageDirectory()
						.toString() + "/" + backupDBPath);
				alertDialog.setTitle(getString(R.string.alertdialog_db_title));

				// If the app database is newer than the backup, an extra warning is appended; a
				// missing file has lastModified 0 and so counts as older.
				if (currentDB.lastModified() > backupDB.lastModified()) {

					alertDialog.setMessage(getString(R.string.alertdialog_firststart_db_text)
							+ "\n"
							+ getString(R.string.stringQuelle)
							+ " "
							+ simpleDateTime.format(backupDB.lastModified())
							+ "\n"
							+ getString(R.string.stringZiel)
							+ " "
							+ simpleDateTime.format(currentDB.lastModified())
							+ "\n"
							+ getString(R.string.messageZielAktuellerAlsQuelle));
				} else {

					alertDialog
							.setMessage(getString(R.string.alertdialog_firststart_db_text)
									+ "\n"
									+ getString(R.string.stringQuelle)
									+ " "
									+ simpleDateTime
											.format(backupDB.lastModified())
									+ "\n"
									+ getString(R.string.stringZiel)
									+ " "
									+ simpleDateTime.format(currentDB
											.lastModified()));
				}

			}

			else {
				Log.d("ttb", getClass()
						+ ": SD Card nicht vorhanden!");
				Toast.makeText(kontext, getString(R.string.meldungNoSDCard),
						Toast.LENGTH_SHORT).show();
				return result;
			}

			/**
			 * Setting Positive "Yes" Button
			 */
			alertDialog.setPositiveButton(
					getString(R.string.alertdialog_db_button_pos),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {

							// kopiere Datenbank von der SD-Karte in die ttb
							// Datenbank
							try {

								// Closes the helper before overwriting its file, like backupDB
								// does before reading it.
								if (databaseHelper != null) {
									databaseHelper.close();
									databaseHelper = null;
								}
								File sd_lesen = Environment
										.getExternalStorageDirectory();

								// Prüfen ob SD-Karte vorhanden und lesbar ist
								if (sd_lesen.exists() && sd_lesen.canRead()) {
									// Laedt beide Daten
									String currentDBPath = "//data/data/"
											+ getPackageName()
											+ "/databases/workoutdiary.dat";
									// liegt in SharedPreferences
									// wurde dort keiner eingestellt wird
									// pfadDBSicherung verwendet
									String sicherungsPfad = PreferenceManager
											.getDefaultSharedPreferences(kontext)
											.getString(
													"sicherung_pfad",
													getString(R.string.pfadDBSicherung));

									String backupDBPath = sicherungsPfad
											+ "/"
											+ "workoutdiary.dat";
									File dbQuelle = new File(Environment
											.getExternalStorageDirectory()
											.toString() + "/" + backupDBPath);
									File dbZiel = new File(currentDBPath);

									source = new FileInputStream(dbQuelle)
											.getChannel();
									try {
										target = new FileOutputStream(dbZiel)
												.getChannel();
										// Overwrites the app database with the backup's full
										// contents.
										source.transferTo(0, source.size(),
												target);
									} finally {
										if (source != null) {
											source.close();
										}
										if (target != null) {
											target.close();
										}
									}

									Toast.makeText(kontext,
											getString(R.string.meldungDBWiederhergestellt),
											Toast.LENGTH_LONG).show();
									// The helper is null at this point, so this call recreates it
									// on the restored file before refreshing the display.
									statistikAktualisieren();
								} else {
									Log.d("ttb", getClass()
											+ ": SD Card nicht vorhanden!");
									Toast.makeText(kontext,
											getString(R.string.meldungNoSDCard),
											Toast.LENGTH_LONG).show();
								}
							}

							catch (Exception e) {
								Toast.makeText(kontext,
										getString(R.string.meldungWiederherstellungFehler),
										Toast.LENGTH_SHORT).show();
								Log.e("ttb",
										getClass()
												+ ": Fehler beim Wiederherstellen der Datenbank von der SD-Karte: "
												+ e.getMessage());
							}

							// Only needed when the copy failed before statistikAktualisieren could
							// reopen the database.
							if (databaseHelper == null) {
								try {
									databaseHelper = new WorkoutDatabase(
											kontext);

								} catch (Exception e) {
									Log.e("ttb",
											getClass()
													+ ": Fehler beim Öffnen der DB: "
													+ e.getMessage());
								}
							}
							dialog.dismiss();
						}
					});

			/**
			 * Setting Negative "NO" Button
			 */
			alertDialog.setNegativeButton(
					getString(R.string.alertdialog_db_button_neg),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					});

			/**
			 * Showing Alert Message
			 */

			alertDialog.setCancelable(true);
			// Cancelable, so back or an outside tap closes the dialog without restoring.
			AlertDialog alert = alertDialog.create();
			alert.show();

		} else if (itemId == R.id.itemSettingsFree) {

			// Öffnet Einstellungen-Aktivity
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);

		} else if (itemId == R.id.itemFacebookFree) {

			// Facebook Link aufrufen
			try {
				// Starte Facebook App: falls vorhanden
				Intent facebook = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/fitnessapp.example"));
				startActivity(facebook);

			} catch (Exception ex) {
				// Starte Browser: falls Facebook App nicht vorhanden
				Intent browser = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/fitnessapp.example"));
				startActivity(browser);
			}
			result = true;

		} else if (itemId == R.id.itemWebFree) {

			// Website aufrufen

			try {
				// Failures to open the website are only logged.
				Intent webIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.fitnessapp.example"));
				startActivity(webIntent);
			} catch (Exception e) {
				Log.e("ttb", getClass()
						+ ": Website konnte nicht geladen werden");
			}

			result = true;

		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	// Lifecycle

	@Override
	protected void onPause() {

		// Closed and nulled on every pause so onStart and onResume reopen a fresh helper.
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}

		super.onPause();
	}

	@Override
	protected void onResume() {

		// open the database
		try {
			// Recreates the helper after a pause and requests a new banner ad if one exists.
			if (databaseHelper == null) {
				databaseHelper = new WorkoutDatabase(this);
				Log.d("ttb", getClass()
						+ ": Datenbank erfolgreich gestartet!");
			}
			if (adView != null) {
				adView.loadAd(new AdRequest.Builder().build());
			}
		} catch (Exception e) {
			Log.e("ttb", getClass()
					+ ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible again, so statistics reflect trainings entered
		// in other screens.
		if (databaseHelper == null) {
			try {
				databaseHelper = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", getClass()
						+ ": Fehler beim Öffnen der DB: " + e.getMessage());
			}
		}
		statistikAktualisieren();
		super.onStart();
	}

}
