package com.fenratra.ttblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenratra.ttb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists all trainings, newest first and striped by week. Tapping a row opens the exercises of that
 * training; the delete button of a row removes the training with its sets.
 */
public class HistoryActivity extends Activity {

	// Datenbank mit allen notwendigen Aktionen
	private WorkoutDatabase database;

	// Activity Objekt, wird gebraucht für Intents
	private Activity activity;

	// Liste aller Trainings
	private ListView listView;

	// Trainings aus getAllTrainings: [0] training_id, [1] Datum mit Dauer, [2] Muskelgruppen mit
	// Anzahl der Übungen und Sätze, [5] Wochenzähler für die Zeilenfarbe
	private String[][] trainings;

	// Schlüsselwerte und ID's für die 2-zeilige Liste der Trainings
	private String[] listKeys = new String[] { "zeile1", "zeile2" };
	/**
	 * Same order as listKeys: zeile1 fills Zeile1, zeile2 fills Zeile2.
	 */
	private int[] viewIds = new int[] { R.id.listElementHistoryZeile1, R.id.listElementHistoryZeile2 };

	// Werbungs-Variablen
	private AdView adView;
	/**
	 * Stays false in the paid version, so no banner is created and adView stays null.
	 */
	private boolean hasNetwork;

	// Hilfsmethode um Inhalt der Liste zu aktualisieren
	private void loadTrainings() {
		// Rebuilds trainings and rows together so that a list position indexes trainings.
		try {
			// trainings is replaced before the rows are built from it. If this call throws, both
			// trainings and the shown list keep their previous state.
			trainings = database.getAllTrainings();

			ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < trainings.length; i++) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("zeile1", trainings[i][1]);
				row.put("zeile2", trainings[i][2]);
				rows.add(row);
			}

			RowColorAdapter adapter = new RowColorAdapter(this, R.layout.listitem_history, rows, listKeys, viewIds);
			// The adapter gets the full rows, including the week counter in [5] that picks the row
			// colour.
			adapter.setRows(trainings);
			listView.setAdapter(adapter);

		} catch (Exception e) {
			Log.e("ttb", this.getClass() + ": Fehler beim Aktualisieren der Liste: " + e.getMessage());
		}
	}

	/**
	 * Only creates a banner with network. Otherwise adView stays null, which onResume and
	 * onDestroy check for.
	 */
	private void showAd() {
		if (hasNetwork) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.historyActivityRLAds);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Bottom of the ad container, centred horizontally.
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.historyActivityRLAds);
			rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.loadAd(new AdRequest.Builder().build());
			rl.addView(adView);
		}
	}

	// Handler für die Löschen-Taste eines Trainings
	public void buttonDeleteTrainingClickHandler(View view) {
		// Position of the row that holds the tapped button. It indexes trainings because
		// loadTrainings rebuilds both together.
		int position = listView.getPositionForView(view);
		// Read now, so a reload before the dialog is confirmed cannot change which training is
		// deleted.
		final long trainingId = Long.parseLong(trainings[position][0]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_trainingloeschen_title));
		builder.setMessage(getString(R.string.dialog_trainingloeschen_message) + " " + trainings[position][1]);
		builder.setPositiveButton(getString(R.string.dialog_trainingloeschen_positive_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Löscht das Training samt seiner Sätze
				database.deleteTraining(trainingId);
				Log.d("ttb", HistoryActivity.class + ": Training gelöscht: training_id=" + trainingId);
				// Reload so list positions match trainings again after the removal.
				loadTrainings();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_trainingloeschen_negative_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		activity = this;
		listView = (ListView) findViewById(R.id.listViewHistory);

		// Click Handler für die List View: zeigt die Übungen des Trainings
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ListUebungenProTrainingActivity.class);
				// Passed as a long under "training_id", matching the parsed id column [0].
				intent.putExtra("training_id", Long.parseLong(trainings[position][0]));
				startActivity(intent);
			}
		});

		// Werbung wird nur in der Free-Version angezeigt
		SharedPreferences preferences = getSharedPreferences("start_pref", 0);
		// A missing "version" entry counts as the free edition.
		if (preferences.getString("version", "free").equals("free")) {
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// A network that is still connecting already counts as available.
			hasNetwork = (networkInfo != null && networkInfo.isConnectedOrConnecting());

			if (hasNetwork) {
				showAd();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Null whenever no banner was created.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Datenbankobjekt freigeben; onResume öffnet es wieder
		if (database != null) {
			// Closed on every pause. onResume reopens it before loadTrainings reads from it.
			database.close();
			database = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// Also null on the first start, since onCreate does not open the database.
			if (database == null) {
				database = new WorkoutDatabase(this);
			}

			if (adView != null) {
				// Fetches a fresh banner on each return to the screen.
				adView.loadAd(new AdRequest.Builder().build());
			}
		} catch (Exception e) {
			// loadTrainings still runs after this and logs its own error if the database is
			// unusable.
			Log.e("ttb", this.getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}

		// Die Liste wird bei jeder Rückkehr neu geladen, damit Änderungen aus den
		// Trainingsdetails sichtbar werden
		loadTrainings();
		super.onResume();
	}

}
