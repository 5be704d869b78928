/*
 * Lets the user create or edit a workout plan, which is a name plus an ordered list of exercises.
 * Each row in the list shows an exercise name and its muscle group name. onCreate loads an
 * existing plan from the "workout_id" extra into workoutItems, and that list backs the ListView.
 * Adding an entry through the options menu, or tapping a row, opens a reused dialog with two
 * spinners. onItemSelected keeps muscleGroupSelection and exerciseSelection in step with those
 * spinners, and the dialog's OK button appends a row or replaces the row at editPosition. Saving
 * deletes the plan's stored exercise rows and rewrites the whole list in order. The database is
 * closed in onPause and reopened in onResume, so database calls rely on the activity being
 * resumed.
 */
package com.fenratra.ttblib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class TrainingsplanNeuAnlegenActivity extends Activity implements
		OnClickListener, OnItemSelectedListener {

	private AdView adView;
	private boolean adsEnabled;
	private WorkoutDatabase database;
	private ListView listView;
	private Button saveButton, cancelButton;
	private SimpleAdapter listAdapter;
	private Activity activity;
	private Dialog exerciseDialog;
	private Spinner muscleGroupSpinner, exerciseSpinner;
	private Button dialogOkButton, dialogCancelButton;
	private ArrayAdapter<String> muscleGroupAdapter, exerciseAdapter;
	private MuscleGroup muscleGroupSelection;
	private Exercise exerciseSelection;
	private ArrayList<Map<String, String>> workoutItems;
	private EditText nameEditText;
	private long workoutId;
	/**
	 * These keys pair by index with itemViewIds. Row maps keep the exercise name under "zeile1"
	 * and the muscle group name under "zeile2". Saving and row clicks look up ids from these
	 * names.
	 */
	String[] itemKeys = { "zeile1", "zeile2" };
	int[] itemViewIds = { R.id.listElementTrainingsplanZeile1,
			R.id.listElementTrainingsplanZeile2 };
	/**
	 * Each row has the form [id, name], following the two-column arrays passed to queryTable, and
	 * column 1 fills the matching name list. Because of this, a spinner position indexes both
	 * arrays alike.
	 */
	private String[][] muscleGroups = null, exercises = null;
	private List<String> muscleGroupNames = null, exerciseNames = null;
	/**
	 * Sent back to the caller as the boolean "update" extra: true after a save, false after cancel
	 * or back.
	 */
	private boolean dataUpdated = false;
	/**
	 * When this is -1, the dialog's OK button appends a new row; otherwise it replaces the row at
	 * this index. Both the row click and the options item set it before the dialog opens.
	 */
	private int editPosition = -1;

	/**
	 * Uses the same keys as itemKeys, so the SimpleAdapter binds zeile1 to the first text view and
	 * zeile2 to the second.
	 */
	private HashMap<String, String> createItem(String zeile1, String zeile2) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("zeile1", zeile1);
		item.put("zeile2", zeile2);
		return item;
	}

	/**
	 * The adapter is rebuilt rather than notified, so every change to workoutItems must be
	 * followed by this call before it appears on screen.
	 */
	private void refreshListView() {
		listAdapter = new SimpleAdapter(this, workoutItems,
				R.layout.listitem_trainingsplan, itemKeys, itemViewIds);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Fills the muscle group spinner with all groups sorted by name. It then fills the exercise
	 * spinner with the exercises of one group and preselects the given exercise. When called with
	 * null for a new entry, both preselection steps throw and are caught, and the spinners keep
	 * their default position.
	 */
	private void populateDialog(Exercise exercise) {

		// MuscleGroup-Array befüllen
		String[] columnNames = { "musclegroup_id", "musclename" };
		muscleGroups = database.queryTable("MuscleGroup", columnNames, null,
				"musclename", true);

		// StringArray für Spinner mit Inhalt befüllen
		muscleGroupNames = new ArrayList<String>();
		for (int i = 0; i < muscleGroups.length; i++) {
			muscleGroupNames.add(muscleGroups[i][1]);
		}

		// Auswahlelemente für MuscleGroup und Exercise anlegen
		muscleGroupSelection = new MuscleGroup();
		// Both selection objects are replaced each time the dialog opens, and onItemSelected fills
		// them as the spinners report their choices.
		exerciseSelection = new Exercise();

		// Spinner befüllen mit neuen Arrays
		muscleGroupAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, muscleGroupNames);
		muscleGroupAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		muscleGroupSpinner.setAdapter(muscleGroupAdapter);

		// ausgewählte Muskelgruppe setzen (ohne übergebene Übung wirft dies und wird abgefangen)
		try {
			// With a null exercise this throws a NullPointerException and is caught, so
			// muscleGroupSelection keeps the id of a fresh MuscleGroup. The exercise query below
			// then uses that id.
			muscleGroupSpinner.setSelection(muscleGroupNames
					.indexOf(database.getMuscleGroupName(exercise.getMuscleGroupId())));
			// Storing the row's group id lets onItemSelected recognise this same group when the
			// spinner reports it, so the exercise list loaded below is kept with its preselected
			// exercise.
			muscleGroupSelection.setId(exercise.getMuscleGroupId());
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": kein Exercise übergeben - neue Übung wird angelegt!");
		}

		// Exercise-Array befüllen
		columnNames = new String[] { "exercise_id", "exercisename" };
		// The results are sorted by name so that exerciseNames lines up with the exercises rows.
		exercises = database.queryTable("Exercise", columnNames,
				"musclegroup_id=" + muscleGroupSelection.getId(), "exercisename", true);
		Log.d("ttb", getClass() + ": Übungen wurden in DB gesucht - Anzahl: "
				+ exercises.length + " Muskelgroup_id: "
				+ muscleGroupSelection.getId());

		// StringArray für Spinner mit Inhalt befüllen
		exerciseNames = new ArrayList<String>();
		for (int i = 0; i < exercises.length; i++) {
			exerciseNames.add(exercises[i][1]);
			Log.d("ttb", getClass() + ": Übung " + i + " - " + exercises[i][1]);
		}

		// Spinner befüllen mit neuen Arrays
		exerciseAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, exerciseNames);
		exerciseAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		exerciseSpinner.setAdapter(exerciseAdapter);

		// ausgewählte Übung setzen
		try {
			// Matching is done by name within the current group's list. Passing null for the
			// exercise makes getName throw, and the catch below handles it.
			exerciseSpinner.setSelection(exerciseNames.indexOf(exercise.getName()));
			Log.d("ttb", getClass() + ": chosen Exercise = " + exercise.getName() + "Index of Liste: " + exerciseNames.indexOf(exercise.getName()));
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": kein Exercise übergeben - neue Übung wird angelegt!");
		}
	}

	/**
	 * Adds a standard banner, centered at the bottom of the ads layout. It is kept in adView so
	 * onResume can request a fresh ad and onDestroy can release it.
	 */
	private void showAdView() {
		if (adsEnabled) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.trainingsplanNeuAnlegenActivityRLAds);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					R.id.trainingsplanNeuAnlegenActivityRLAds);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			layout.addView(adView);
		}
	}

	/**
	 * getPositionForView maps a button inside a row to that row's index. Removing the row changes
	 * only the in-memory list; the database is updated only on save.
	 */
	public void buttonDeleteClickHandler(View view) {
		int position = listView.getPositionForView(view);
		workoutItems.remove(position);
		refreshListView();
	}

	/**
	 * Swaps the row with the one above it. For example, with [A, B, C], pressing this button on C
	 * (position 2) gives [A, C, B]. Position 0 is left unchanged.
	 */
	public void buttonUebungSortierenHochClickHandler(View view) {
		int position = listView.getPositionForView(view);
		Map<String, String> movedItem;

		if (position > 0) {
			movedItem = workoutItems.get(position);
			workoutItems.set(position, workoutItems.get(position - 1));
			workoutItems.set(position - 1, movedItem);

			refreshListView();
		} else
			Log.d("ttb", getClass() + ": Anfang der Liste --> es kann nicht weiter nach oben geschoben werden!");
	}

	public void buttonUebungSortierenRunterClickHandler(View view) {
		int position = listView.getPositionForView(view);
		Map<String, String> movedItem;

		// The last index is size - 1. With 3 rows, position 2 cannot move down, so only positions
		// 0 and 1 swap with the row below.
		if (position < workoutItems.size() - 1) {
			movedItem = workoutItems.get(position);
			workoutItems.set(position, workoutItems.get(position + 1));
			workoutItems.set(position + 1, movedItem);

			refreshListView();
		} else
			Log.d("ttb", getClass() + ": Ende der Liste --> es kann nicht weiter nach unten geschoben werden!");
	}

	/**
	 * Handles the save and cancel buttons of the main layout. Saving requires a non-empty name;
	 * otherwise it shows a toast and the activity stays open.
	 */
	public void onClick(View view) {
		if (view == saveButton) {
			// neue Einträge machen
			if (nameEditText.getText().toString() != null
					&& nameEditText.getText().toString().length() > 0) {
				// alte Daten des Workouts löschen
				try {
					// With a name given, old exercise rows are deleted first and the whole list is
					// rewritten, so removals and reorderings in the list reach the database without
					// a per-row diff. A failed delete is only logged and saving goes on.
					database.deleteWorkoutData(workoutId);
				} catch (Exception e) {
					Log.e("ttb", getClass() + ": beim Löschen der Übungen ist ein Fehler aufgetreten: " + e.getMessage());
				}

				// An id of 0 marks a new plan. insertWorkout returns the new id, and the loop
				// below stores that id on each exercise row.
				if (workoutId == 0)
					workoutId = database.insertWorkout(nameEditText.getText()
							.toString());
				else
					database.updateWorkoutName(workoutId, nameEditText
							.getText().toString());

				try {
					long muscleGroupId, exerciseId;
					// Positions are stored 1-based, and onCreate reads them back ordered by
					// numberofexercise. For each row, the group id is resolved from zeile2, then
					// the exercise id by name within that group. An exception ends the loop at
					// that row, and the activity still finishes with update set to true.
					for (int i = 0; i < workoutItems.size(); i++) {
						muscleGroupId = database.getMuscleGroupId(workoutItems.get(i).get("zeile2"));
						exerciseId = database.getExerciseId(workoutItems.get(i).get("zeile1"), muscleGroupId);
						database.insertWorkoutExercise(workoutId, exerciseId, i + 1);
					}
				} catch (Exception e) {
					Log.e("ttb", getClass() + ": beim Speichern der Übungen in die Datenbank ist ein Fehler aufgetreten: " + e.getMessage());
				}

				// Ergebnis mit update = true zurückgeben
				dataUpdated = true;
				// Save, cancel and back all use result code 1, so the caller tells them apart only
				// by the "update" extra.
				Intent i = new Intent();
				i.putExtra("update", dataUpdated);
				this.setResult(1, i);
				this.finish();
			} else {
				Toast.makeText(activity,
						getString(R.string.meldungTrainingsplanKeinWorkoutname),
						Toast.LENGTH_LONG).show();
			}
		} else if (view == cancelButton) {
			// Ergebnis mit update = false zurückgeben
			dataUpdated = false;
			Intent i = new Intent();
			Log.d("ttb", getClass() + ": Es wird der Wert zurückgegeben: " + dataUpdated);
			i.putExtra("update", dataUpdated);
			this.setResult(1, i);
			this.finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainingsplan_neu_anlegen);

		activity = this;
		listView = (ListView) findViewById(R.id.listViewTrainingsplanUebungen);
		cancelButton = (Button) findViewById(R.id.buttonTrainingsplanAbbrechen);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.buttonTrainingsplanSpeichern);
		saveButton.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.editTextTrainingsplanName);
		workoutItems = new ArrayList<Map<String, String>>();

		// If opening the database fails, the error is only logged. The queries in the block below
		// then throw, and that block's catch handles it.
		if (database == null)
			try {
				database = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", getClass() + ": Fehler beim Öffnen der DB: " + e.getMessage());
			}

		// alte Workout-Daten anhand der Workout-ID aus dem Intent laden
		try {
			// The extra defaults to 0 for a new plan. Only column 0 (exercise_id) is read; it is
			// used to look up both display names for each row.
			workoutId = this.getIntent().getLongExtra("workout_id", 0);
			String[] columnNames = { "exercise_id", "workoutdaten_id",
					"workout_id" };
			String[][] workoutDaten = database.queryTable("Workoutdaten",
					columnNames, "workout_id=" + workoutId,
					"numberofexercise", true);
			for (int i = 0; i < workoutDaten.length; i++) {
				workoutItems.add(createItem(database
						.getExerciseName(Long.valueOf(workoutDaten[i][0])),
						database.getMuscleGroupOfExercise(Long
								.valueOf(workoutDaten[i][0]))));
			}
			nameEditText.setText(database.getWorkoutName(workoutId));
			refreshListView();
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": Fehler beim Empfangen des Intents: " + e.getMessage());
		}

		// Dialog initialisieren
		exerciseDialog = new Dialog(this);
		// The dialog is built once and then shown and hidden repeatedly. onDestroy dismisses it.
		exerciseDialog.setContentView(R.layout.dialog_trainingsplan_uebung_waehlen);
		exerciseDialog.setTitle(R.string.dialog_trainingsplan_uebung_wahlen_title);

		dialogOkButton = (Button) exerciseDialog.findViewById(R.id.buttonDialogTrainingsplanOK);
		dialogCancelButton = (Button) exerciseDialog.findViewById(R.id.buttonDialogTrainingsplanAbbrechen);
		muscleGroupSpinner = (Spinner) exerciseDialog.findViewById(R.id.spinnerDialogTrainingsplanAuswahlMuskelgruppe);
		// Both spinners share this activity as their listener, and onItemSelected tells them apart
		// by comparing the parent view.
		muscleGroupSpinner.setOnItemSelectedListener(this);
		exerciseSpinner = (Spinner) exerciseDialog.findViewById(R.id.spinnerDialogTrainingsplanAuswahlUebung);
		exerciseSpinner.setOnItemSelectedListener(this);

		dialogCancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (view == dialogCancelButton)
					exerciseDialog.hide();
			}
		});

		// The names come from the selection objects that onItemSelected keeps current. The list
		// stores names only, and ids are resolved again on save.
		dialogOkButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (view == dialogOkButton) {
					try {
						if (editPosition == -1)
							workoutItems.add(createItem(exerciseSelection.getName(),
									muscleGroupSelection.getName()));
						else
							workoutItems.set(editPosition, createItem(
									exerciseSelection.getName(),
									muscleGroupSelection.getName()));
					} catch (Exception e) {
						Log.e("ttb", getClass() + ": Fehler beim Hinzufügen oder Ändern eines Elements in der Liste: " + e.getMessage());
					}
					refreshListView();
					exerciseDialog.hide();
				}
			}
		});

		// Rebuilds a MuscleGroup and an Exercise from the tapped row's names through database
		// lookups, so populateDialog can preselect both. Setting editPosition makes the OK button
		// replace this row instead of appending one.
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dialog mit der ausgewählten Übung initialisieren
				MuscleGroup muscleGroup = new MuscleGroup(database.getMuscleGroupId(workoutItems.get(position).get("zeile2")));
				muscleGroup.setName(workoutItems.get(position).get("zeile2"));
				Log.d("ttb", getClass() + ": ausgewählte MG: "+muscleGroup.getName()+" "+muscleGroup.getId());
				
				long exercise_id = database.getExerciseId(workoutItems.get(position).get("zeile1"), muscleGroup.getId());
				
				Exercise exercise = new Exercise(workoutItems
						.get(position).get("zeile1"), muscleGroup, database.getExerciseMode(exercise_id));
				exercise.setId(exercise_id);
				Log.d("ttb", getClass() + ": ausgewählte Exercise: "+exercise.getName()+" "+exercise.getId());
				
				editPosition = position;
				populateDialog(exercise);

				// Dialog anzeigen
				exerciseDialog.show();
			}
		});

		// Ads appear only when the "version" preference is "free", which is also the default when
		// the preference is unset. A network must also be connected or connecting at the moment
		// the activity is created.
		if (getSharedPreferences("start_pref", 0).getString("version", "free").equals("free")) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			adsEnabled = (ni != null && ni.isConnectedOrConnecting());
			if (adsEnabled)
				showAdView();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.trainingsplan_neu_anlegen, menu);
		return true;
	}

	/**
	 * Dismissing the dialog before the activity is destroyed keeps its window from outliving the
	 * activity.
	 */
	protected void onDestroy() {
		if (exerciseDialog != null)
			exerciseDialog.dismiss();
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		// A group change resolves the id from the shown name, then the name from that id, and
		// passes the group to exerciseSelection. The exercise list is reloaded only if the group
		// actually changed.
		if (parent == muscleGroupSpinner) {
			long shownGroupId = muscleGroupSelection.getId();
			muscleGroupSelection.setId(database.getMuscleGroupId(muscleGroupSpinner.getItemAtPosition(position).toString()));
			muscleGroupSelection.setName(database.getMuscleGroupName(muscleGroupSelection.getId()));

			exerciseSelection.setMuscleGroup(muscleGroupSelection);
			// The dialog opens on the row's group, whose exercises populateDialog already loaded
			// with the row's exercise chosen: they stay.
			if (muscleGroupSelection.getId() == shownGroupId)
				return;

			// Exercise-Array befüllen
			String[] columnNames = { "exercise_id", "exercisename" };
			exercises = database.queryTable("Exercise", columnNames,
					"musclegroup_id=" + muscleGroupSelection.getId(), null, true);

			// StringArray für Spinner mit Inhalt befüllen
			exerciseNames = new ArrayList<String>();
			for (int i = 0; i < exercises.length; i++) {
				exerciseNames.add(exercises[i][1]);
			}

			// Spinner befüllen mit neuen Arrays
			exerciseAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, exerciseNames);
			exerciseAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Setting a new adapter makes the exercise spinner report a selection again. That
			// updates exerciseSelection for the newly chosen group.
			exerciseSpinner.setAdapter(exerciseAdapter);
			
		} else if (parent == exerciseSpinner) {
			
			// The id is looked up by name together with exerciseSelection's group, so it depends
			// on the muscle group branch having set that group first.
			exerciseSelection.setName(exerciseAdapter.getItem(position));
			
			exerciseSelection.setId(database.getExerciseId(exerciseSelection.getName(), exerciseSelection.getMuscleGroupId()));

		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for the item handled here; any other item is passed on to the default
		// handling.
		boolean returnValue = true;

		int itemId = item.getItemId();
		// Setting editPosition to -1 makes the dialog's OK button append a new row. Passing null
		// to populateDialog leaves both spinners at their defaults.
		if (itemId == R.id.item_neue_uebung_im_trainingsplan) {
			// Neue Übung wird ins Workout aufgenommen
			editPosition = -1; // zeigt an, dass am Ende der Liste hinzugefügt
								// werden soll
			populateDialog(null);
			exerciseDialog.show();
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}

	/**
	 * The database field is set to null so that onResume knows to open a new one.
	 */
	protected void onPause() {
		if (database != null) {
			database.close();
			database = null;
		}
		super.onPause();
	}

	/**
	 * Reopens the database closed in onPause and requests a fresh ad if a banner exists. A failure
	 * here is only logged.
	 */
	protected void onResume() {
		try {
			if (database == null) {
				database = new WorkoutDatabase(this);
			}
			if (adView != null)
				adView.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records update = false as the result. The default key handling that follows then closes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Ergebnis mit update = false zurückgeben
			dataUpdated = false;
			Intent i = new Intent();
			Log.d("ttb", getClass() + ": Es wird der Wert zurückgegeben: " + dataUpdated);
			i.putExtra("update", dataUpdated);
			this.setResult(1, i);
		}
		return super.onKeyDown(keyCode, event);
	}
}
