package com.fenratra.ttblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenratra.ttb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Activity zum verwalten der Trainingspläne
public class TrainingsplanVerwaltungActivity extends Activity {

	// Datenbank mit allen notwendigen Aktionen
	private WorkoutDatabase database;

	// Activity Objekt, wird gebraucht für Toasts und Intents
	Activity activity;

	// Liste, in der alle angelegten Trainingspläne aufgeführt sind
	private ListView listView;

	// Schlüsselwerte für die 2-zeilige Liste der Trainingspläne
	String[] listKeys = new String[] { "zeile1", "zeile2" };

	// ID's für das Listenelement, damit SimpleAdapter die Strings in die
	// richtigen Listenelemente platzieren kann
	int[] viewIds = new int[] { R.id.listElementTrainingsplanVerwaltungZeile1,
			R.id.listElementTrainingsplanVerwaltungZeile2 };

	// Datenhaltung für Inhalt der Liste mit den Trainingsplänen
	private SimpleAdapter adapter;

	// String Array enthält Daten aller Trainingspläne
	private String[][] workouts;

	// ArrayList enthält Daten aller Trainingspläne
	private ArrayList<Map<String, String>> rows;

	// Position des Trainingsplans, der ausgewählt wurde und gelöscht werden
	// soll
	private int selectedPosition;

	// Anzahl der App Starts, zur Schlüssel/Wert Speicherung
	private long appStarts = 0;

	/**
	 * Stays null unless showAd built a view, so onResume and onDestroy check it before use.
	 */
	private AdView adView;
	/**
	 * Set only in onCreate for the "free" version; otherwise it stays false and showAd adds
	 * nothing.
	 */
	private boolean hasNetwork;

	// Hilfsmethode, um ein HashMap zu erzeugen, das die Adapter für einer
	// SimpleAdapter benötigen
	private HashMap<String, String> createRow(String zeile1, String zeile2) {
		// The keys must match listKeys, which SimpleAdapter pairs in order with viewIds: zeile1 is
		// the plan name, zeile2 the muscle groups.
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("zeile1", zeile1);
		item.put("zeile2", zeile2);

		return item;
	}

	// Hilfsmethode um Inhalt der Liste zu aktualisieren
	private void loadWorkouts() {
		// Rebuilds workouts and rows together so that index i in both names the same plan. The
		// click and delete handlers rely on list positions matching this order. Any exception is
		// only logged and leaves the current adapter in place.
		try {
			String[] columns = { "workout_id", "workoutname" };

			// Columns follow this order, so [i][0] is workout_id and [i][1] is the name.
			workouts = database.queryTable("Workout", // Tabelle
					columns, // Spalten
					null, // WHERE
					null, // Argumente
					true); // Verbindungen

			rows = new ArrayList<Map<String, String>>();

			// An empty Workout table gives an empty list.
			for (int i = 0; i < workouts.length; i++) {
				// In Rows Array wird der Name des Trainingsplans gespeichert

				// Hole Namen der Muskelgruppen, die mit diesem Trainingsplan
				// zusammenhängen
				String muskelgruppen = database
						.getMuscleGroupsOfWorkout(Long.valueOf(workouts[i][0]));
				rows.add(createRow(workouts[i][1], muskelgruppen));
			}
			// A new adapter is set on every reload, so the list shows the rebuilt rows without a
			// separate change notification.
			adapter = new SimpleAdapter(this, rows,
					R.layout.listitem_trainingsplan_verwaltung, listKeys,
					viewIds);
			listView.setAdapter(adapter);

		} catch (Exception e) {
			Log.e("ttb", this.getClass()
					+ ": Fehler beim Aktualisieren der Liste: "
					+ e.getMessage());
		}
	}

	// Hilfsmethode, um auf den Android Market zuzugreifen
	private boolean startActivitySafely(Intent intent) {
		// Returns false when startActivity throws, for example when no app handles the intent, so
		// the caller can try a fallback.
		try {
			startActivity(intent);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	// Hilfsfunktion zum Erstellen des Standard-Trainingsplans
	private void createStandardPlan() {
		// Needs at least four rows in Exercise. With fewer, the index error is caught and logged
		// after the workout and the earlier entries are already inserted.
		try {
			// Hole alle Uebungen
			String[] columns = { "exercise_id" };
			String[][] exercises = database.queryTable("Exercise", // Tabelle
					columns, // Spalten
					null, // WHERE
					null, // Argumente
					true); // Verbindungen

			long workout_id = database
					.insertWorkout(getString(R.string.nameStandardTrainingsplan));
			// Positions 1 to 4 follow the order in which the query returned the exercises.
			database.insertWorkoutExercise(workout_id,
					Long.valueOf(exercises[0][0]), 1);
			database.insertWorkoutExercise(workout_id,
					Long.valueOf(exercises[1][0]), 2);
			database.insertWorkoutExercise(workout_id,
					Long.valueOf(exercises[2][0]), 3);
			database.insertWorkoutExercise(workout_id,
					Long.valueOf(exercises[3][0]), 4);

		} catch (Exception e) {
			Log.e("ttb", this.getClass()
					+ ": Fehler beim Anlegen des Standard-Trainingsplans: "
					+ e.getMessage());
		}
	}

	private void showAd() {

		if (hasNetwork) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.trainingsplanVerwaltungActivityRLAds);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					R.id.trainingsplanVerwaltungActivityRLAds);
			rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			// Create the AdView.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			// Initiate a generic request to load it with an ad.
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);

			rl.addView(adView);
		}
	}

	// Handler für die Löschen-Taste
	public void buttonDeleteClickHandler(View view) {
		// Midel für AlertDialog
		AlertDialog alertDialog = null;

		// Hole Position des ausgewählten Listenelement
		selectedPosition = listView.getPositionForView(view);
		// The position is kept in a field because the dialog callback reads it later.
		// getPositionForView works here because the button sits inside a list row.
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_trainingsplan_loeschen_title));
		builder.setMessage(getString(R.string.dialog_trainingsplan_loeschen_message)
				+ " " + rows.get(selectedPosition).get("zeile1"));
		builder.setPositiveButton(
				getString(R.string.dialog_trainingsplan_loeschen_positive_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(
								activity,
								getString(R.string.dialog_trainingsplan_geloescht_message),
								Toast.LENGTH_LONG).show();

						// Lösche Trainingsplan aus der Datenbank
						long workout_id = 0;

						// If parsing fails, workout_id keeps its initial 0 for the delete call
						// below.
						try {
							// Hole Workout ID um anschaulicher weiter zu
							// arbeiten
							workout_id = Long
									.valueOf(workouts[selectedPosition][0]);

						} catch (Exception e) {
							// Inside the listener, this.getClass() logs the anonymous listener
							// class, not the activity.
							Log.e("ttb", this.getClass()
									+ ": Fehler beim ermitteln der Workout ID: "
									+ e.getMessage());
						}

						// loadWorkouts afterwards rebuilds workouts and rows, so positions match
						// the table again.
						database.deleteWorkout(workout_id);

						// Update Liste mit den Trainingsplänen
						loadWorkouts();

						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				getString(R.string.dialog_trainingsplan_loeschen_negative_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Back does not close the dialog; one of the two buttons must be chosen.
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Runs before onResume when returning from the plan editor. onPause has closed the database
	 * and set it to null, so it is reopened here before loadWorkouts. Request code 1 is used for
	 * both new and edited plans and is not checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean hatSichGeaendert = data.getExtras().getBoolean("update");
		Log.d("ttb", this.getClass() + ": Rückgabewert: " + hatSichGeaendert);

		// Erstelle Datenbankobjekt sofern es noch nicht existiert

		try {
			if (database == null) {
				database = new WorkoutDatabase(this);
			}
		} catch (Exception e) {
			Log.e("ttb",
					this.getClass() + ": Fehler beim Starten der Datenbank: "
							+ e.getMessage());
		}
		if (hatSichGeaendert) {
			// Datenbank hat sich beim Editieren eines Trainingsplans verändert
			// => Trainingsplanliste muss aktualisiert werden

			loadWorkouts();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Order matters: the list view and the database must exist before the standard plan is created
	 * and the list is loaded. That way the plan shows on first start.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainingsplan_verwaltung);

		// Initialisiere Activity Objekt
		activity = this;

		// Get ListView object from xml layout
		listView = (ListView) findViewById(R.id.listViewTrainingsplan);

		// Erstelle Datenbankobjekt sofern es noch nicht existiert
		if (database == null) {
			try {
				database = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", this.getClass()
						+ ": Fehler beim Öffnen der DB: " + e.getMessage());
			}

		}

		// Wie oft wurde die Activity bereits gestartet
		try {
			// getPreferences is private to this activity, so the counter counts starts of this
			// screen, not of the whole app.
			SharedPreferences anzahlTrainingsplanStarts = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editAnzahlTrainingsplanStarts = anzahlTrainingsplanStarts
					.edit();
			appStarts = anzahlTrainingsplanStarts.getLong(
					"anzahlTrainingsplanStarts", 0);

			Log.d("ttb", this.getClass() + ": Anzahl der App Starts: "
					+ appStarts);

			// Only when the counter is still 0. It is raised even if createStandardPlan logged an
			// error, so no retry happens.
			if (appStarts == 0) {

				// Beim ersten Starte muss ein Standard-Trainingsplan erstellt
				// werden der dem Anwender die Verwendung der
				// App einfacher macht!
				createStandardPlan();

			}
			appStarts++;

			// Anzahl der Starts um 1 erhöhen
			editAnzahlTrainingsplanStarts.putLong("anzahlTrainingsplanStarts",
					appStarts);
			// commit writes synchronously; its result is ignored.
			editAnzahlTrainingsplanStarts.commit();

		} catch (Exception e) {
			Log.e("ttb",
					this.getClass()
							+ ": Fehler beim Auslesen, wie oft die Activity schon gestartet wurde: "
							+ e.getMessage());
		}

		// Liste in der alle angelegten Trainingspläne dargestellt werden
		loadWorkouts();

		// Click Handler für die List View
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes workouts directly, which holds as long as the adapter was built
			// from the same array.
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// Starte Activity für den Trainingsplan
				Intent intent = new Intent(activity,
						TrainingsplanNeuAnlegenActivity.class);

				// Übergebe aktuelle Werte des ausgewählten Trainingsplans
				intent.putExtra("workout_id",
						Long.valueOf(workouts[position][0]));
				startActivityForResult(intent, 1);
			}

		});

		// Auslesen der Version der App
		SharedPreferences preferences = getSharedPreferences("start_pref", 0);
		// Missing values default to "free", so ads show unless another version string is stored in
		// "start_pref".
		String appVersion = preferences.getString("version", "free");

		// Werbung wird nur in der Free-Version angezeigt
		if (appVersion.equals("free")) {
			// Auf Netzwerk prüfen
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null without an active network.
			hasNetwork = (networkInfo != null && networkInfo.isConnectedOrConnecting());

			if (hasNetwork) {
				showAd();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.trainingsplan_verwaltung, menu);
		return true;
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		// The plan limit checks the app label for "Free", independently of the "version"
		// preference that decides on ads.
		if (item.getItemId() == R.id.item_neuer_trainingsplan) {

			// Sofern man die Free Version verwendet dürfen nur drei
			// Trainingspläne angelegt werden
			String appName = getString(getApplicationInfo().labelRes);

			// Prüfe auf Free Version
			if (appName.contains("Free")) {
				// At three or more plans the upgrade dialog appears instead of the editor.
				if (database.getWorkoutCount() >= 3) {
					AlertDialog.Builder builder = null;
					AlertDialog alertDialog = null;
					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dialog_upgrade2pro_title));
					builder.setMessage(getString(R.string.dialog_upgrade2pro_message_trainingsplan));
					builder.setPositiveButton(
							getString(R.string.dialog_upgrade2pro_positive_button),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Tries the market: scheme first, then the Play Store https
									// link, then shows a toast.
									Intent stapp = new Intent(Intent.ACTION_VIEW);
									stapp.setData(Uri
											.parse("market://details?id=com.example.ttbpro"));
									boolean marketFound = startActivitySafely(stapp);

									// sonst im Browser öffnen
									if (!marketFound) {
										stapp.setData(Uri
												.parse("https://play.google.com/store/apps/details?id=com.example.ttbpro"));
										marketFound = startActivitySafely(stapp);
									}

									// wenn immer noch nicht gefunden ...
									if (!marketFound) {
										Toast.makeText(
												activity,
												getString(R.string.dialog_appbewerter_fehlermeldung),
												Toast.LENGTH_SHORT).show();
									}

									dialog.dismiss();
								}
							});
					builder.setNegativeButton(
							getString(R.string.dialog_upgrade2pro_negative_button),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setCancelable(false);

					alertDialog = builder.create();
					alertDialog.show();
				}
				// Neuer Trainingsplan darf angelegt werden
				else {
					// Starte Activity um einen neuen Trainingsplan
					// anzulegen
					Intent intent = new Intent(activity,
							TrainingsplanNeuAnlegenActivity.class);
					startActivityForResult(intent, 1);
				}
			}
			// Vollversion => Neuer Trainingsplan darf angelegt werden
			else {
				// Starte Activity um einen neuen Trainingsplan zu
				// anzulegen
				Intent intent = new Intent(activity,
						TrainingsplanNeuAnlegenActivity.class);
				startActivityForResult(intent, 1);
			}
		} else {
			// Other menu items go to the default handling.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		// Datenbankobjekt freigeben
		if (database != null) {
			// The database is closed on every pause; onResume and onActivityResult reopen it
			// before use.
			database.close();
			database = null;
		} // Ende if Datenbankobjekt

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Erstelle Datenbankobjekt sofern es noch nicht existiert
		try {
			if (database == null) {
				database = new WorkoutDatabase(this);
			}

			if (adView != null) {
				// Requests a fresh ad on every resume once an AdView exists.
				adView.loadAd(new AdRequest.Builder()
						.build());

			}
		} catch (Exception e) {
			Log.e("ttb",
					this.getClass() + ": Fehler beim Starten der Datenbank: "
							+ e.getMessage());
		}
		super.onResume();
	}

}
