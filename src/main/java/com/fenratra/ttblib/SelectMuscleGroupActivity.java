/*
 * Lists muscle groups sorted by name, lets the user add, rename and delete them, and opens
 * ListUebungenActivity for a tapped group. loadMuscleGroups rebuilds both the muscleGroups id/name
 * table and the items list from the database. Every insert, rename and delete calls it again, so
 * list positions keep matching rows in muscleGroups. The edit and delete handlers turn their view
 * into a list position and read the group id at that index. The trigger extra received at start is
 * passed on unchanged. In the free version with an active network, a banner ad is added at the
 * bottom. The database helper is closed in onPause and reopened in onResume.
 */
package com.fenratra.ttblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class SelectMuscleGroupActivity extends Activity {

	private AdView adView;
	private boolean showAds;
	
	private WorkoutDatabase dbHelper;
	/**
	 * Rows of [musclegroup_id, musclename] sorted by name; index i lines up with items index i and
	 * list position i.
	 */
	private String[][] muscleGroups = null;
	/**
	 * Each map has the single key "listElementText", which fromKeys binds to the row text view.
	 */
	private ArrayList<Map<String, String>> items;
	private ListView listView;

	/**
	 * Set by a row handler before its dialog opens and read again when the delete is confirmed.
	 */
	private int selectedPosition;
	
	private MuscleGroup muscleGroup;
	
	private Activity activity;
	
	private String[] fromKeys = {"listElementText"};
	private int[] toViewIds = {R.id.listElementMuskelgruppenVerwaltungText};

	/**
	 * Taken from the starting intent and forwarded as-is to ListUebungenActivity; it is null when
	 * no such extra was sent.
	 */
	private String trigger;

	private	Dialog newGroupDialog;//neue Muskelgruppe hinzufügen
	private	EditText newGroupNameField;
	private	Button 	newGroupCancelButton;	
	private	Button	newGroupSaveButton;
	
	private	Dialog editDialog;//Muskelgruppenname bearbeiten
	private	EditText editNameField;
	private	Button 	editCancelButton;	
	private	Button	editSaveButton;
	/**
	 * Captured when the edit dialog opens, so the save button updates the group the dialog was
	 * opened for.
	 */
	private long editedId;
	
	/**
	 * The key must match fromKeys, or the SimpleAdapter shows no text for the row.
	 */
	private HashMap<String, String> createRow(String name) {
		HashMap<String, String> row = new HashMap<String,String>();
		row.put("listElementText", name);
		
		return row;
	}
	
	
	//muscleGroups laden
	private void loadMuscleGroups() {
		String[] columns = new String[] {"musclegroup_id", "musclename"};
		
		// Fetches all groups with no filter, ordered by musclename; listView and dbHelper must
		// already be set.
		muscleGroups = dbHelper.queryTable("MuscleGroup", columns, null, "musclename", true);
		
		items = new ArrayList<Map<String, String>>();
		
		for (int i = 0; i < muscleGroups.length; i++) {
			items.add(createRow(muscleGroups[i][1]));		
		}
		
		// A new adapter is built on each call, so the ListView always shows the table as it was
		// just read.
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.listitem_muskelgruppen_verwaltung, fromKeys, toViewIds);
		
		listView.setAdapter(adapter);
	}
	
	/**
	 * Does nothing unless showAds is true; otherwise builds a banner, centres it at the bottom of
	 * the ads layout, requests an ad and adds the view.
	 */
	private void setupAds() {
		if(showAds) {
			RelativeLayout adsLayout = (RelativeLayout) 	this.findViewById(R.id.selectMusclegroupActivityRLAds);
	        RelativeLayout.LayoutParams adsLayoutParams = 	new RelativeLayout.LayoutParams(
	        													RelativeLayout.LayoutParams.WRAP_CONTENT, 
	        													RelativeLayout.LayoutParams.WRAP_CONTENT
															);
	        adsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.selectMusclegroupActivityRLAds);
	        adsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        
	        adView = new AdView(this);
	        adView.setAdSize(AdSize.BANNER);
	        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        
	        AdRequest adRequest = new AdRequest.Builder().build();//für Test-Werbung Parameter (AdRequest.DEVICE_ID_EMULATOR) hinzufügen
	        
	        adView.loadAd(adRequest);
	        adsLayout.addView(adView);
		}
	}

	/*wird aufgerufen, wenn loeschen-Button am Listitem ausgelöst wird*/
	public void buttonDeleteMusclegroupClickHandler(View view) {
		// getPositionForView maps the pressed view inside a row to that row's list position.
		selectedPosition = listView.getPositionForView(view);
		
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
		
		deleteDialog.setTitle(this.getString(R.string.dialog_muskelgruppe_loeschen_title));
		// The message is the dialog text, a space and the group name taken from items at that
		// position.
		deleteDialog.setMessage(
									this.getString(R.string.dialog_muskelgruppe_loeschen_message) + 
									" " +
									items.get(selectedPosition).get("listElementText")
								);
		
		deleteDialog.setPositiveButton(
										this.getString(R.string.dialog_muskelgruppe_loeschen_positive_button), 
										new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface dialog, int which) {
												/* visuelle Anzeige, dass die Muskelgruppe gelöscht wurde */
												Toast.makeText(activity, getString(R.string.dialog_muskelgruppe_geloescht_message), Toast.LENGTH_LONG).show();
												
												// The row's group: list rows follow muscleGroups.
												long muscleGroupId = Long.valueOf(muscleGroups[selectedPosition][0]);
												Log.d("ttb", this.getClass() + ": Es wird die Muskelgruppe: id: " + muscleGroupId + " - " + dbHelper.getMuscleGroupName(muscleGroupId) + " gelöscht!");

												// The group is deleted by id and the list is
												// reloaded right after, which re-aligns positions
												// with the shrunken table.
												dbHelper.deleteMuscleGroup(muscleGroupId);
												
												loadMuscleGroups();
												
												dialog.dismiss();
											}
											
										}
									);		
		
		deleteDialog.setNegativeButton(
										this.getString(R.string.dialog_trainingsplan_loeschen_negative_button), 
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}
									);

		deleteDialog.setCancelable(false);//Dialog verschwindet nicht unbeabsichtigt bspw. bei Druck auf Hardware-Back-Button
		
		AlertDialog deleteAlertDialog = deleteDialog.create();

		deleteAlertDialog.show();
		
	}

	//Ein Bearbeiten-Button im Listitem wurde geklickt!
	public void buttonEditMusclegroupClickHandler(View view) {
		Log.d("ttb", this.getClass() + ": buttonEditMusclegroupClickHandler wurde aufgerufen!");
		
		selectedPosition = listView.getPositionForView(view);
		// The name comes from items and the id from muscleGroups at the same position, which works
		// because both are built in one loop.
		String muscleGroupName = items.get(selectedPosition).get("listElementText");	

		editedId = Long.valueOf(muscleGroups[selectedPosition][0]);
		
		editDialog = new Dialog(this);
		// Reuses the new-group layout and title; only the prefilled name marks it as an edit.
		editDialog.setContentView(R.layout.dialog_neue_muskelgruppe);
		editDialog.setTitle(R.string.title_dialog_neue_muskelgruppe);

		editNameField	= (EditText) editDialog.findViewById(R.id.editTextNeueMuskelgruppeName);
		editNameField.setText(muscleGroupName);
		
		editCancelButton   = (Button)   editDialog.findViewById(R.id.buttonDialogNeueMuskelgruppeAbbrechen);
		editSaveButton     = (Button)   editDialog.findViewById(R.id.buttonDialogNeueMuskelgruppeSpeichern);
		
		editCancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				if(view == editCancelButton) {
					editDialog.dismiss();
				}
			}
		});
		
		editSaveButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				if(view == editSaveButton) {
					String muscleName = editNameField.getText().toString();
					// Saves the field's text as typed under editedId, then reloads so the list
					// shows the new name in sorted order.
					dbHelper.updateMuscleGroupName(editedId, muscleName);
					
					editDialog.dismiss();
					loadMuscleGroups();
				}
			}
		});
		
		editDialog.show();
	}	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_musclegroup);
		// Hides the action bar title.
		getActionBar().setDisplayShowTitleEnabled(false);

		
		// Kept so the anonymous listeners, where this is the listener, can pass the activity as a
		// Context.
		activity = this;
		trigger = getIntent().getStringExtra("trigger");

		if(dbHelper == null) {
			try {
				dbHelper = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", this.getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
			}
		}
		
		muscleGroup = new MuscleGroup();

		// listView has to be found before loadMuscleGroups, which sets its adapter.
		listView = (ListView) findViewById(R.id.listviewMusclegroups);
		loadMuscleGroups();

		listView.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent startNewActivity = new Intent(activity, ListUebungenActivity.class);

					startNewActivity.putExtra("trigger", trigger);//trigger wandert als Intent zu nächster Activity

					String muscleName = items.get(position).get("listElementText");//greift Name der Muskelgruppe (in der passenden Zeile) von items ab

					
					// The id is looked up again by name in the database; the cast stores it as a
					// long so the receiver's getLongExtra can read it.
					startNewActivity.putExtra("musclegroup_id", (long) dbHelper.getMuscleGroupId(muscleName));//nachschauen und Wert mitschicken
					startActivity(startNewActivity);
				}
				
			});
        
		//Werbung bei Free-Version einblenden
        String appVersion = 	this.getSharedPreferences("start_pref", 0).getString("version", "free");//falls nichts gelesen wird, soll free-Version verwendet werden
        
        if(appVersion.equals("free")) {
	        ConnectivityManager 	cm 				= (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);	
	        NetworkInfo 			connectionState = cm.getActiveNetworkInfo();
	        
	        // Ads show only while a network is connected or connecting; in a non-free version
	        // showAds keeps its default false.
	        showAds = (connectionState != null && connectionState.isConnectedOrConnecting());
	        
	        
	        if(showAds) {
	        	setupAds();
	        }
	        
        }
        //Werbung Ende
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_select_musclegroup, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// adView exists only if setupAds built a banner, so without ads there is nothing to
		// release.
		if(adView!= null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rueckgabeWert = false;
		
		
		if (item.getItemId() == R.id.item_neue_muskelgruppe) {
				
				// A new dialog is built on each menu click; its buttons dismiss it.
				newGroupDialog = new Dialog(this);
				newGroupDialog.setContentView(R.layout.dialog_neue_muskelgruppe);
				newGroupDialog.setTitle(R.string.title_dialog_neue_muskelgruppe);

				newGroupNameField	= (EditText) newGroupDialog.findViewById(R.id.editTextNeueMuskelgruppeName);
				newGroupCancelButton   = (Button)   newGroupDialog.findViewById(R.id.buttonDialogNeueMuskelgruppeAbbrechen);
				newGroupSaveButton     = (Button)   newGroupDialog.findViewById(R.id.buttonDialogNeueMuskelgruppeSpeichern);
				
				newGroupCancelButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View view) {
						if(view == newGroupCancelButton) {
							newGroupDialog.dismiss();
						}
					}
				});
				
				newGroupSaveButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View view) {
						if(view == newGroupSaveButton) {
							String muscleName = newGroupNameField.getText().toString();
							// The id returned by the insert is used only in the log line.
							long muscleGroupId = dbHelper.insertMuscleGroup(muscleName);
							Log.d("ttb", this.getClass() + ": Es wurde eine neue Muskelgruppe gespeichert: " + muscleName + " - ID:" + muscleGroupId);	
							
							newGroupDialog.dismiss();
							loadMuscleGroups();
						}
					}
				});

				newGroupDialog.show();

				rueckgabeWert = true;
			
		} else {
			// Any item other than new group goes to the default handling, whose result is
			// returned.
			rueckgabeWert = super.onOptionsItemSelected(item);
		}
		
		return rueckgabeWert;
	}
	
	@Override
	protected void onPause() {
		// Closing and nulling the helper makes onResume create a fresh one.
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
			
			if(adView != null) {
				// When a banner exists, a fresh ad is requested each time the screen resumes.
				adView.loadAd(new AdRequest.Builder().build());

			}
			
		} catch (Exception e) {
			Log.e("ttb", this.getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		
		super.onResume();
	}
}
