/*
 * Lists the exercises of one muscle group and, when one is tapped, opens the statistics screen for
 * it if enough logged sets exist. onCreate reads the group id from the intent, opens
 * WorkoutDatabase, puts the group's name in the title and then calls loadExercises to fill the
 * list. The exercises table and the adapter keep the same row order, so a tapped position indexes
 * both. The database helper is closed in onPause and recreated in onResume.
 */
package com.fenratra.ttblib;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenratra.ttb.R;

import java.util.ArrayList;
import java.util.List;

public class ListUebungenStatistikActivity extends ListActivity {

	private WorkoutDatabase dbHelper;
	private ArrayAdapter<String> adapter;
	private long muscleGroupId;
	/**
	 * Each row holds [exercise_id, exercisename] in query order, and row i backs list position i;
	 * onListItemClick depends on this.
	 */
	private String[][] exercises = null;
	private List<String> exerciseNames = null;
	
	private MuscleGroup muscleGroup;
	
	/**
	 * Needs muscleGroup and dbHelper set first, which onCreate does; each call replaces both the
	 * name list and the adapter.
	 */
	private void loadExercises() {
		
		String[] columns = new String[] {"exercise_id", "exercisename"};
		// The id is concatenated straight into the clause; group 3 gives "musclegroup_id=3".
		String	whereClause	= "musclegroup_id=" + muscleGroup.getId();

		
		exercises = dbHelper.queryTable("Exercise", columns, whereClause, null, true);
		
		exerciseNames = new ArrayList<String>();;
		
		for(int i=0; i<exercises.length; i++) {
			exerciseNames.add(exercises[i][1]);
		}
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, exerciseNames);
		
		setListAdapter(adapter);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			Intent intent = getIntent();
			// Falls back to group 1 when the starting intent carries no such extra.
			muscleGroupId = intent.getLongExtra("musclegroup_id", 1);
			
			Log.d("ttb", this.getClass() + ": Empfangen aus SelectMuscleGroupActivity: musclegroup_id=" + muscleGroupId);
		} catch (Exception e) {
			Log.e("ttb", this.getClass() + ": Fehler beim Empfangen des Intents: " + e.getMessage());
		}

		if(dbHelper == null) {
			try {
				dbHelper = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", this.getClass() + ": Fehler beim Öffnen der DB: " + e.getMessage());
			}
		}
		
		muscleGroup = new MuscleGroup(muscleGroupId);
		// The stored name is read back from the database by id, so the title shows what is saved
		// there.
		muscleGroup.setName(dbHelper.getMuscleGroupName(muscleGroup.getId()));
		
		this.setTitle(muscleGroup.getName()); 
		
		loadExercises();
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String item = (String) getListAdapter().getItem(position);
		
		String[] columns = new String[] {"TrainingInfo.starttime", "Sets.numberofset", "Sets.numberofexercise", "Sets.iterationcount", "Sets.weight"};
		// Joins TrainingInfo and Sets on training_id and keeps only sets of the tapped exercise;
		// if exercises[2][0] is "7", position 2 gives Sets.exercise_id=7.
		String where = "Sets.exercise_id="+Long.valueOf(exercises[position][0])+" AND TrainingInfo.training_id=Sets.training_id";
	
		String[][] results = dbHelper.queryTable("TrainingInfo, Sets", columns, where, "TrainingInfo.starttime", false);
		
		// The statistics screen opens only when the join returns three or more rows; with zero to
		// two rows a toast reports that no data exists.
		if(results.length>2) {
			Intent intent = new Intent(this, EinzelstatistikActivity.class);
			intent.putExtra("exercise_id", Long.valueOf(exercises[position][0]));
			startActivity(intent);
		} else {
			Toast.makeText(this, this.getString(R.string.meldung_keine_daten_vorhanden), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPause() {
		// Nulling the helper after closing it lets onResume know it must build a new one.
		if(dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		try {
			if(dbHelper == null) {
				dbHelper = new WorkoutDatabase(this);
				Log.d("ttb", this.getClass() + ": Datenbank erfolgreich gestartet!");
			}
		} catch (Exception e) {
			Log.e("ttb", this.getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		
		super.onResume();
	}
	
}
