/*
 * Shows the exercises of one muscle group, whose id comes from the intent extra "musclegroup_id",
 * and lets the user add, edit and delete them. Every change goes through the WorkoutDatabase field
 * and is followed by loadExercises, which rebuilds exerciseRows and the list adapter. The row
 * button handlers find an exercise by its displayed name plus the muscle group id, because the
 * rows hold no ids. The database is opened in onCreate, closed and nulled in onPause and reopened
 * in onResume, so database calls only work between resume and pause. A banner ad is added only in
 * the "free" version while a network is connected or connecting.
 */
package com.fenratra.ttblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenratra.ttb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListUebungenActivity extends Activity {

	// Hilfs-Variablen
	private int selectedPosition;
	/**
	 * Exercise mode as the database stores it, which is the spinner position plus one. Both mode
	 * spinners write it, and both dialogs' save buttons read it.
	 */
	private int selectedMode;
	/**
	 * Id of the exercise whose delete or edit button was pressed last. The dialog button listeners
	 * read it later, when the user confirms.
	 */
	private long selectedExerciseId;
	/**
	 * Falls back to 1 when the intent carries no "musclegroup_id" extra.
	 */
	private long muscleGroupId;
	private String newExerciseName;
	
	// Handle der Activity
	private Activity activity;
	
	// View-Elemente
	private ListView listView;
	/**
	 * modeSpinner belongs to the new-exercise dialog and editModeSpinner to the edit dialog;
	 * muscleGroupSpinner lets the edit dialog move an exercise to another group.
	 */
	private Spinner modeSpinner, editModeSpinner, muscleGroupSpinner;
	private EditText newExerciseNameEdit, editExerciseNameEdit;
	private Button cancelNewButton, saveNewButton, cancelEditButton, saveEditButton;
	
	// Dialoge
	private Dialog newExerciseDialog, editExerciseDialog;
	
	// Adapter für Spinner
	private ArrayAdapter<CharSequence> modeAdapter;
	/**
	 * Rebuilt from muscleGroupNames each time an edit dialog opens.
	 */
	private ArrayAdapter<String> muscleGroupAdapter;
	
	// Array der Übungen
	private String[][] exercises = null;
	/**
	 * Query result with column 0 as the muscle group id and column 1 as its name, sorted by name.
	 */
	private String[][] muscleGroups = null;
	/**
	 * Holds only the names, in the same order as muscleGroups, so a spinner position matches a
	 * row.
	 */
	private List<String> muscleGroupNames = null;
	
	// Datenbank
	private WorkoutDatabase database;
	
	// Aktuelle Muskelgruppe und im Bearbeiten-Dialog gewählte Muskelgruppe
	private MuscleGroup muscleGroup;
	/**
	 * Set by the muscle group spinner's listener; the edit dialog's save writes its id as the
	 * exercise's new group.
	 */
	private MuscleGroup selectedMuscleGroup;
	
	// Werbung Variablen
	private boolean adsEnabled;
	/**
	 * Only non-null after initAds has run; onResume reloads it and onDestroy releases it.
	 */
	private AdView adView;
	
	// Strukturen für die exportierte ListView-Struktur
	private String[] rowKeys = { "listElementText" };
	/**
	 * Pairs with rowKeys by index: the value stored under "listElementText" is bound to the text
	 * view with this id in each row.
	 */
	private int[] rowViewIds = { R.id.listElementUebungenVerwaltungText };
	/**
	 * One map per exercise, in the same order as exercises. The delete and edit handlers read the
	 * name back from here by list position.
	 */
	private ArrayList<Map<String, String>> exerciseRows;
	
	// Hilfsmethode für die Erzeugung einer Row
	private HashMap<String, String> toRow(String text) {
		// Uses the same key as rowKeys, so SimpleAdapter can bind the text.
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("listElementText", text);
		
		return result;
	}
	
	// Methode zum Befüllen der ListView mit Übungen
	private void loadExercises() {
		// Column 0 is the exercise id and column 1 the name; only the name is shown.
		String[] queryColumns = {"Exercise.exercise_id", "Exercise.exercisename"};
		// Loads only the exercises of the current group, ordered by name.
		exercises = 
				database.queryTable("Exercise", queryColumns, 
						"musclegroup_id=" + muscleGroup.getId(), 
						"Exercise.exercisename", true);
		
		exerciseRows = new ArrayList<Map<String, String>>();
		// Any exception while building the rows or the adapter is only logged, and the ListView
		// keeps the adapter it had before.
		try { // Prüfen ob Übungen vorhanden sind
			for (int i = 0; i < exercises.length; i++) {
				exerciseRows.add(toRow(exercises[i][1])); // Namen der Elemente in das Array
			}
			
			// Binds each row's "listElementText" value into the listitem_uebungen_verwaltung
			// layout.
			SimpleAdapter adapter = new SimpleAdapter(this, exerciseRows, R.layout.listitem_uebungen_verwaltung, rowKeys, rowViewIds);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			Log.e("ttb", this.getClass() + ": Fehler beim Erstellen der Liste der Übungen: " + e.getMessage());
		}
	}
	
	// Initialisierung der Werbung
	private void initAds() {
		if (adsEnabled) {
			RelativeLayout rlAds = (RelativeLayout) findViewById(R.id.listUebungenActivityRLAds);
			RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.listUebungenActivityRLAds);
			rlParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			// The banner is created in code, loads its request and is added to the RelativeLayout
			// reserved for ads.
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
		setContentView(R.layout.activity_list_uebungen);
		
		// Liste holen
		listView = (ListView) findViewById(R.id.listviewExercises);
		
		// Handle der Activity speichern
		activity = this;

		// musclegroup_id vom vorherigen Intent auslesen und Datenbank öffnen
		try {
			// If the extra is missing, muscle group 1 is used.
			muscleGroupId = getIntent().getLongExtra("musclegroup_id", 1);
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
		
		// Muskelgruppe in ActionBar anzeigen
		muscleGroup = new MuscleGroup(muscleGroupId);
		// The name is fetched from the database. It becomes the title, and the edit dialog later
		// uses it to preselect the group spinner.
		muscleGroup.setName(database.getMuscleGroupName(muscleGroup.getId()));
		setTitle(muscleGroup.getName());
		
		// Prüfen ob die freie Version genutzt wird
		SharedPreferences prefs = getSharedPreferences("start_pref", 0);
		// A missing "version" preference counts as the free version.
		if (prefs.getString("version", "free").equals("free")) { // Version ist frei
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();	// Netzwerkverfügbarkeit prüfen
			// Without an active connection no AdView is created and adView stays null.
			adsEnabled = ni != null && ni.isConnectedOrConnecting();
			if (adsEnabled) { // Wenn Netzwerkzugriff vorhanden ist, dann Werbung initialisieren
				initAds();
			}
		}
		
		// Übungen laden
		loadExercises();
		
		// Neue Übung Dialog
		newExerciseDialog = new Dialog(this);
		// Built once and reused through show and hide; the menu item reopens it.
		newExerciseDialog.setContentView(R.layout.dialog_neue_uebung);
		newExerciseDialog.setTitle(R.string.title_dialog_neue_uebung);
		
		newExerciseNameEdit = (EditText) newExerciseDialog.findViewById(R.id.editTextNeueUebungName);
		cancelNewButton = (Button) newExerciseDialog.findViewById(R.id.buttonDialogNeueUebungAbbrechen);
		saveNewButton = (Button) newExerciseDialog.findViewById(R.id.buttonDialogNeueUebungSpeichern);
		
		// Spinner für Trainingsarten im Dialog einrichten
		modeSpinner = (Spinner) newExerciseDialog.findViewById(R.id.spinnerSelectExercisemode);
		// The edit dialog's mode spinner reuses this same adapter.
		modeAdapter = ArrayAdapter.createFromResource(this, R.array.array_trainingsarten, android.R.layout.simple_spinner_item);
		modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(modeAdapter);
		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d("ttb", this.getClass() + ": Es wurde das Element: " + position
						+ " - Modus: " + modeAdapter.getItem(position).toString() + " ausgewählt!");
				// Example: position 0 becomes mode 1 and position 2 becomes mode 3.
				selectedMode = position+1; // da Datenbankindex bei 1 beginnt, um +1 Offset anheben
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {	}
		});
		
		// Listener Button Dialog Neue Übung Abbrechen
		cancelNewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == cancelNewButton) { // Abbrechen Button im Dialog neue Übung
					Log.d("ttb", this.getClass() + ": Button Abbrechen im Dialog wurde gedrückt!");
					// hide keeps the dialog and its views for reuse; the name field is cleared
					// when the menu reopens it.
					newExerciseDialog.hide();
				}
			}
		});
		
		// Listener Button Dialog Neue Übung Speichern
		saveNewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == saveNewButton) { // Speichern Button im Dialog neue Übung
					Log.d("ttb", this.getClass() + ": Button Speichern im Dialog wurde gedrückt!");
					newExerciseName = newExerciseNameEdit.getText().toString();
					// Der Modus, den der Spinner dieses Dialoges zeigt (der Bearbeiten-Dialog setzt das Feld auch)
					selectedMode = modeSpinner.getSelectedItemPosition() + 1;
					// The exercise takes the current muscle group. insertExercise returns the new
					// row's id, which is stored back on the object.
					Exercise newExercise = new Exercise(newExerciseName, muscleGroup, selectedMode);
					
					// neue Übung speichern
					newExercise.setId(database.insertExercise(newExercise.getMuscleGroupId(), 
							newExercise.getName(), selectedMode));
					Log.d("ttb", this.getClass() + ": Es wurde eine neue Übung gespeichert: " + newExerciseName);
					database.printTable("Exercise");
					
					newExerciseDialog.hide();
					// Reloads the list so the new exercise appears at its place in name order.
					loadExercises(); // Übungen der ListView neu einlesen
				}
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menü verwenden, wenn Items in der ActionBar oben rechts vorhanden sind
		getMenuInflater().inflate(R.menu.activity_list_uebungen, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Werbung wieder entladen
		if (adView != null) {
			// Releases the banner before the activity is destroyed.
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, both dialogs are dismissed if they exist, and the key then still goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (newExerciseDialog != null) {
				newExerciseDialog.dismiss();
			}
			if (editExerciseDialog != null) {
				editExerciseDialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Auf Button Neue Übung gedrückt
		if (item.getItemId() == R.id.item_neue_uebung) {
			Log.d("ttb", this.getClass() + ": Neue Übung wurde gedrückt!");
			// Only the name is reset; the mode spinner keeps its last selection.
			newExerciseNameEdit.setText("");	// Felder zurücksetzen und dann anzeigen
			newExerciseDialog.show();
			// Set after show so the keyboard opens for the name field.
			newExerciseDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/* Button zum löschen einer Übung in der Liste */
	public void buttonDeleteUebungenClickHandler(View view) {
		// The clicked button lies inside a list row, so its position in the list identifies the
		// exercise.
		selectedPosition = listView.getPositionForView(view);
		String exercisename = exerciseRows.get(selectedPosition).get("listElementText");
		// The id is resolved from the shown name and the current group id, since the rows keep
		// only names.
		selectedExerciseId = database.getExerciseId(exercisename, muscleGroupId);
		// A value of 0 means no workout plan contains the exercise.
		long trainingsplanId = database.getWorkoutIdOfExercise(selectedExerciseId);
		
		// Prüfen ob Übung in einem Trainingsplan vorhanden ist
		if (trainingsplanId != 0) { // es ist ein Plan vorhanden -> Übungen aus dem Plan löschen lassen
			// The exercise is still used in a plan, so the user is only told which plan it is, and
			// no delete is offered.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.listuebungenactivity_dialog_uebung_in_trainingsplan_title));
			builder.setMessage(getString(R.string.listuebungenactivity_dialog_uebung_in_trainingsplan_message1) + " " +
					database.getWorkoutName(trainingsplanId) + " " +
					getString(R.string.listuebungenactivity_dialog_uebung_in_trainingsplan_message2));
			builder.setPositiveButton(getString(R.string.listuebungenactivity_dialog_uebung_in_trainingsplan_button), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); // Dialog verlassen, Finish mit Toast auslassen					
				}
			});
			
			// Not cancelable, so only the button closes it.
			builder.setCancelable(false);
			AlertDialog inWorkoutDialog = builder.create();
			inWorkoutDialog.show();
		} else { // kein Übungsplan gefunden, Löschen der Übung bestätigen
	 
			// AlertDialog erstellen und Bestätigung vom Nutzer erhalten
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_trainingloeschen_title));
			builder.setMessage(getString(R.string.listuebungenactivity_builder_meldung_anfang) + " " +
					exercisename + " " +
					getString(R.string.listuebungenactivity_builder_meldung_ende));
			builder.setPositiveButton(getString(R.string.dialog_trainingloeschen_positive_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reads the field when the button is pressed, so it deletes the exercise whose
					// delete or edit button was pressed last.
					database.deleteExercise(selectedExerciseId);
					Toast.makeText(activity, getString(R.string.listuebungenactivity_toast_uebung_geloescht), Toast.LENGTH_LONG).show();
					dialog.dismiss();
					// Reloads after the delete so the row disappears.
					loadExercises();
				}
			});
			builder.setNegativeButton(getString(R.string.dialog_trainingloeschen_negative_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			 
			builder.setCancelable(false);
			AlertDialog deleteDialog = builder.create();
			deleteDialog.show();			
		}
	}
	
	public void buttonEditUebungenClickHandler(View view) {
		selectedPosition = listView.getPositionForView(view);
		String exercisename = exerciseRows.get(selectedPosition).get("listElementText");
		selectedExerciseId = database.getExerciseId(exercisename, muscleGroupId);
		// The stored mode is 1-based, like selectedMode.
		int modus = database.getExerciseMode(selectedExerciseId);

		// A new dialog is created for every edit, unlike the reused new-exercise dialog.
		editExerciseDialog = new Dialog(this); // Dialog zum Bearbeiten der Übung erstellen
		editExerciseDialog.setContentView(R.layout.dialog_exercisename_modify);
		editExerciseDialog.setTitle(getString(R.string.listuebungenactivity_dialog_title));
		editExerciseNameEdit = (EditText) editExerciseDialog.findViewById(R.id.dialogEditTextExercisename); // Übungsname setzen
		editExerciseNameEdit.setText(exercisename); // EditText setzen
		cancelEditButton = (Button) editExerciseDialog.findViewById(R.id.uebungsdialogButtonAbbrechen); // "Abbrechen Button" vergeben
		saveEditButton = (Button) editExerciseDialog.findViewById(R.id.uebungsdialogButtonSpeichern); // "Speichern Button" vergeben
		muscleGroupSpinner = (Spinner) editExerciseDialog.findViewById(R.id.spinner_list_uebungen_muskelgruppe); // Muskelgruppenspinner setzen
		// Spinner für Trainingsarten im Dialog einrichten
		editModeSpinner = (Spinner) editExerciseDialog.findViewById(R.id.spinnerSelectExercisemodeModify);
		editModeSpinner.setAdapter(modeAdapter);
		// Turns the 1-based mode back into a position, so mode 3 selects position 2.
		editModeSpinner.setSelection(modus-1); // Spinnermodus setzen
		editModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d("ttb", this.getClass() + ": Es wurde das Element: " + position
						+ " - Modus: " + modeAdapter.getItem(position).toString() + " ausgewählt!");
				selectedMode = position+1; // da Datenbankindex bei 1 beginnt, um +1 Offset anheben
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {	}
		});
		
		// Listener Button Dialog Übung bearbeiten Abbrechen
		editExerciseDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		cancelEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == cancelEditButton) { // Abbrechen Button im Dialog Übung bearbeiten
					Log.d("ttb", this.getClass() + ": Button Abbrechen im Dialog wurde gedrückt!");
					// Dismissed rather than hidden, because the next edit builds a new dialog.
					editExerciseDialog.dismiss();
				}
			}
		});
		
		// Listener Button Dialog Übung bearbeiten Speichern
		saveEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == saveEditButton) { // Speichern Button im Dialog Übung bearbeiten
					Log.d("ttb", this.getClass() + ": Button Speichern im Dialog wurde gedrückt!");
					database.updateExerciseName(selectedExerciseId, editExerciseNameEdit.getText().toString()); // neuen Namen setzen
					// If another group was chosen, the reload below no longer lists the exercise,
					// because loadExercises filters by the current group.
					database.updateExerciseMuscleGroup(selectedExerciseId, selectedMuscleGroup.getId());
					database.updateExerciseMode(selectedExerciseId, selectedMode);
					Toast.makeText(activity, getString(R.string.listuebungenactivity_toast)
							+ " " + editExerciseNameEdit.getText().toString(), Toast.LENGTH_LONG).show(); // Success-Toast
					editExerciseDialog.dismiss();
					// Reloads so the new name, order and group membership show.
					loadExercises(); // Übungen neu einlesen, um DB-Update zu berücksichtigen
				}
			}
		});
		 
		// Muskelgruppe laden
		String[] queryColumns = {"musclegroup_id", "musclename"};
		// A null filter loads all muscle groups, sorted by name.
		muscleGroups = database.queryTable("MuscleGroup", queryColumns, null, "musclename", true);
		muscleGroupNames = new ArrayList<String>();
		for (int i=0; i<muscleGroups.length; i++) {
			muscleGroupNames.add(muscleGroups[i][1]);
		}
		muscleGroupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, muscleGroupNames);
		muscleGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		muscleGroupSpinner.setAdapter(muscleGroupAdapter);
		// Preselects the group currently shown by looking up its name in the spinner's list.
		muscleGroupSpinner.setSelection(muscleGroupNames.indexOf(muscleGroup.getName()));
		editExerciseDialog.show();
		
		muscleGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Resolves the group id from the selected name through the database and keeps both
				// in selectedMuscleGroup.
				selectedMuscleGroup = new MuscleGroup(database.getMuscleGroupId(parent.getItemAtPosition(position).toString()));
				selectedMuscleGroup.setName(parent.getItemAtPosition(position).toString());
				Log.d("ttb", this.getClass() + ": Muskelgruppe: " + selectedMuscleGroup.getId() + " " + selectedMuscleGroup.getName());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
	}
	
	@Override
	protected void onPause() {
		
		// Datenbank schließen
		if (database != null) {
			// Closed and nulled so onResume opens a new connection; the field is null while the
			// activity is paused.
			database.close();
			database = null;
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		try {
			// On the first start onCreate has already opened the database, so this only reopens it
			// after a pause.
			if (database == null) {
				database = new WorkoutDatabase(this);
				Log.d("ttb", this.getClass() + ": Datenbank erfolgreich gestartet!");
			}
			if (adView != null) {
				// Requests a fresh ad each time the activity resumes.
				adView.loadAd(new AdRequest.Builder().build());
			}
		} catch (Exception e) {
			Log.e("ttb", this.getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		
		super.onResume();
	}
	

}
