/*
 * Lists the exercises recorded for one training, whose id comes from the intent extra
 * "training_id", by joining Sets with Exercise in set order. Tapping a row or its edit button
 * opens ListSetsProUebungActivity with the training and exercise ids. The delete button removes
 * that exercise's sets from this training after confirmation. The menu item opens
 * DoOneExerciseActivity to add an exercise to the training. The database is closed in onPause and
 * reopened in onResume, which also reloads the list, so changes made in the opened activities show
 * on return.
 */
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

public class ListUebungenProTrainingActivity extends Activity {
	
	// View-Elemente
	private ListView listView;
	/**
	 * Kept in a field so onDestroy can dismiss it if it is still open.
	 */
	private AlertDialog deleteDialog;
	
	// Handle der Activity
	private Activity activity;
	
	// Variablen für Anzeige der Übungen
	private String[][] exercises = null;
	/**
	 * Falls back to 1 when the extra is missing.
	 */
	private long trainingId;
	
	// Datenbank-Variablen
	private WorkoutDatabase database;
	/**
	 * Columns: 0 training id, 1 exercise name, 2 exercise id, 3 muscle group id. The handlers read
	 * rows of exercises by these indexes.
	 */
	private String[] queryColumns;
	
	// Strukturen für die exportierte ListView-Struktur
	private ArrayList<Map<String, String>> rows;
	/**
	 * Pairs with rowKeys by index, binding the row text to this view.
	 */
	private int[] rowViewIds = { R.id.listElementListUebungenProTrainingText };
	private String[] rowKeys = { "listElementText" };

	// Werbungs-Variablen
	private AdView adView;
	private boolean adsEnabled;
	
	// Hilfsmethode für die Erzeugung einer Row
	private HashMap<String, String> toRow(String text) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("listElementText", text);
		
		return result;
	}
	
	// Methode zum Laden der Übungen in die List View
	private void loadExercises() {
		// The join keeps only the Sets rows of this training and matches each one to its Exercise,
		// ordered by set id.
		exercises = 
				database.queryTable("Exercise, Sets", queryColumns, 
						"training_id=" + trainingId + 
						" AND Sets.exercise_id=Exercise.exercise_id",
						"Sets.set_id", true);
		
		rows = new ArrayList<Map<String, String>>();

		// Only the name is shown; the full rows stay in exercises, in the same order, so a list
		// position finds its ids.
		for (int i = 0; i < exercises.length; i++) {
			rows.add(toRow(exercises[i][1])); // Namen der Elemente in das Array
		}		

		SimpleAdapter adapter = new SimpleAdapter(this, rows, 
				R.layout.listitem_list_uebungen_pro_training, 
				rowKeys, rowViewIds);
		listView.setAdapter(adapter);
	}
	
	// Werbung initialisieren
	private void initAds() {
		if (adsEnabled) {
			RelativeLayout rlAds = (RelativeLayout) findViewById(R.id.listUebungenProTrainingActivityRLAds);
			RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.listUebungenProTrainingActivityRLAds);
			rlParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			rlAds.addView(adView);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) { // Bei Neuerstellung der Activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_uebungen_pro_training);
		
		// Handle der Activity speichern
		activity = this;
		
		// Liste holen
		listView = (ListView) findViewById(R.id.uebungsListe);

		
		// training_id vom vorherigen Intent auslesen
		try {
			
			// Training 1 is used if the intent has no "training_id".
			trainingId = getIntent().getLongExtra("training_id", 1);
			Log.d("ttb", this.getClass() + ": Empfangen aus HistoryActivity: training_id=" + trainingId);
			
		} catch (Exception e) {
			Log.e("ttb", this.getClass() + ": Fehler beim Empfangen des Intents: " + e.getMessage());
		}
		
		// Datenbankobjekt holen
		if (database == null) {
			try {
				database = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", this.getClass() + ": Fehler beim Öffnen der DB: " + e.getMessage());
			}
		}
		
		// Übungen laden
		queryColumns = new String[] { "Sets.training_id", "Exercise.exercisename",
				"Sets.exercise_id", "Exercise.musclegroup_id" };
		// queryColumns must be set before this first load, because loadExercises passes it to the
		// query.
		loadExercises();
		
		// Listener für Listelemente initialisieren
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("ttb", this.getClass() + ": Element gedrückt an Position: " + position);
				Intent setsIntent = new Intent(activity, ListSetsProUebungActivity.class);
				setsIntent.putExtra("training_id", trainingId);
				Log.d("ttb", this.getClass() + ": Intent training_id=" + trainingId);
				// Column 2 holds the exercise id as a string, so it is parsed to a long for the
				// extra.
				setsIntent.putExtra("exercise_id", Long.valueOf(exercises[position][2]));
				Log.d("ttb", this.getClass() + ": Intent exercise_id=" + Long.valueOf(exercises[position][2]));
				startActivity(setsIntent);
				
			}
			
		});
		
		// Prüfen ob die App Werbung enthält
		SharedPreferences prefs = getSharedPreferences("start_pref", 0);
		if (prefs.getString("version", "free").equals("free")) { // Version ist frei
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();	// Netzwerkverfügbarkeit prüfen
			// Ads only when a network is connected or connecting; otherwise adView stays null.
			adsEnabled = ni != null && ni.isConnectedOrConnecting();
			if (adsEnabled) { // Wenn Netzwerkzugriff vorhanden ist, dann Werbung initialisieren
				initAds();
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menü verwenden, wenn Items in der ActionBar oben rechts vorhanden sind
		getMenuInflater().inflate(R.menu.activity_list_uebungen_pro_training, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Closes a delete confirmation that is still showing before the activity goes away.
		if (deleteDialog != null) {
			deleteDialog.dismiss();
		}
		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.item_listuebung_pro_training_neue_uebung) {
			// Opens DoOneExerciseActivity to add an exercise to this same training.
			Intent createNewUebung = new Intent(this, DoOneExerciseActivity.class);
			createNewUebung.putExtra("training_id", trainingId);
			startActivity(createNewUebung);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/* Button zum loeschen einer Übung aus dem Training */
	public void buttonDeleteUebungenClickHandler(View view) {
		int position = listView.getPositionForView(view);
		String exercisename = rows.get(position).get("listElementText");
		// The muscle group from column 3 narrows the name lookup to the right exercise.
		long musclegroup_id = Long.valueOf(exercises[position][3]);
		// Final so the confirm listener can use it.
		final long exercise_id = database.getExerciseId(exercisename, musclegroup_id);
		Log.d("ttb", this.getClass() + ": Auswahl in der Liste: exercisename=" +
				exercisename + ", Exercise_id=" + exercise_id + ", musclegroup_id=" + musclegroup_id);
		
		// AlertDialog erstellen und Bestaetigung vom Nutzer erhalten
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.dialog_uebungloeschen_title));
		builder.setMessage(getString(R.string.dialog_uebungloeschen_message));
		builder.setPositiveButton(getString(R.string.dialog_uebungloeschen_positive_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes only this exercise's sets within this training; the exercise itself is
				// kept.
				database.deleteSetsOfExercise(exercise_id, trainingId);
				Toast.makeText(activity, getString(R.string.meldung_uebung_geloescht), Toast.LENGTH_LONG).show();
				// Reloads the list so the exercise disappears from it.
				loadExercises();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_uebungloeschen_negative_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setCancelable(false);
		deleteDialog = builder.create();
		deleteDialog.show();
	}
	
	public void buttonEditUebungenClickHandler(View view) {
		int position = listView.getPositionForView(view);
		String exercisename = rows.get(position).get("listElementText");
		long musclegroup_id = Long.valueOf(exercises[position][3]);
		final long exercise_id = database.getExerciseId(exercisename, musclegroup_id);
		Log.d("ttb", this.getClass() + ": Auswahl in der Liste: exercisename=" +
				exercisename + ", Exercise_id=" + exercise_id + ", musclegroup_id=" + musclegroup_id);
		Log.d("ttb", this.getClass() + ": Element gedrückt an Position: " + position);
		// Same navigation as tapping the row: both ids go to ListSetsProUebungActivity.
		Intent setsIntent = new Intent(activity, ListSetsProUebungActivity.class);
		setsIntent.putExtra("training_id", trainingId);
		Log.d("ttb", this.getClass() + ": Intent training_id=" + trainingId);
		setsIntent.putExtra("exercise_id", Long.valueOf(exercises[position][2]));
		Log.d("ttb", this.getClass() + ": Intent exercise_id=" + Long.valueOf(exercises[position][2]));		
		startActivity(setsIntent);
	}
	
	@Override
	protected void onPause() {
		
		// Datenbank schließen
		if (database != null) {
			// Closed and nulled so onResume reopens it; the field is null while the activity is
			// paused.
			database.close();
			database = null;
		}
		
		super.onPause();
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
	}

	@Override
	protected void onResume() {
		
		try {
			if (database == null) {
				database = new WorkoutDatabase(this);
				Log.d("ttb", this.getClass() + ": Datenbank erfolgreich gestartet!");
			}
			
			if (adView != null) {
				adView.loadAd(new AdRequest.Builder().build());
			}
		} catch (Exception e) {
			Log.e("ttb", this.getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		
		// Reloads on every resume, including right after onCreate, so sets added or removed
		// elsewhere show here.
		loadExercises();
		super.onResume();
	}

}
