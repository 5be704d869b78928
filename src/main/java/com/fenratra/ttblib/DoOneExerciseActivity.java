package com.fenratra.ttblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenratra.ttb.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for logging the sets of one exercise within a training. The user picks a muscle group and
 * an exercise, then adds or edits sets through a dialog. Finishing returns the muscle group, and
 * in plan mode the done exercise, to the caller. The exercise mode (1 regular, 2 without weight, 3
 * distance, 4 time, 5 weight and time) decides which fields the set dialog shows, how they are
 * parsed and which insert or update call is used.
 */
public class DoOneExerciseActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	// Liste mit Muskelgruppen und Übungen
	private String[][] muscleGroupRows = null;
	private String[][] exerciseRows = null;
	private List<String> muscleGroupNames = null;
	private List<String> exerciseNames = null;
	private List<String> setLines = null;
	
	// Labels
	private TextView setsLabel;
	private TextView bestSetLabel;
	
	// Buttons
	private Button finishButton;
	private Button newExerciseButton;
	private Button cancelExerciseButton;
	private Button saveExerciseButton;
	private Button newSetButton;
	private Button cancelSetButton;
	private Button saveSetButton;
	private Button stopwatchStartButton;
	private Button stopwatchResetButton;
	private ImageButton stopwatchPlusButton;
	private ImageButton stopwatchMinusButton;
	
	// Adpater
    private ArrayAdapter<CharSequence> modeAdapter;
    private ArrayAdapter<String> muscleGroupAdapter;
    private ArrayAdapter<String> exerciseAdapter;
    private ArrayAdapter<String> setsAdapter;
	
    // Spinners
    private Spinner muscleGroupSpinner;
    private Spinner exerciseSpinner;
    private Spinner modeSpinner;
    
    // LinearLayout
    private LinearLayout adContainer;
	
	// Sonstige Variablen
	private Dialog newExerciseDialog;
	private Dialog newSetDialog;
	private Dialog stopwatchDialog;
	private EditText newExerciseNameField;
	private EditText weightField;
	private EditText repsField;
	private EditText commentField;
	private EditText stopwatchTimeField;	// Editfeld für den Stoppuhr-Dialog
	private CheckBox soundCheckBox;
	private WorkoutDatabase database = null;
	private MuscleGroup muscleGroup;
	private Exercise currentExercise;
	private String newExerciseName;
	/**
	 * Counts exercise-spinner selections so the planned exercise from the intent is applied only
	 * on the first one.
	 */
	private long selectionCount = 0;
	/**
	 * Mode for a new exercise, 1-based: spinner position plus one.
	 */
	private int selectedMode;
	/**
	 * Draft of the set being added. It is only created when a nonzero training_id arrives in the
	 * intent.
	 */
	private SetDraft currentEntry;
    private long trainingId;
    private Boolean fromPlan;
    private String plannedExerciseName;
    private Activity activity = this;
    /**
     * True while the set dialog adds a new set; false while it edits the set tapped in the list.
     */
    private boolean appendMode = true;
    /**
     * Seconds the countdown will run, or is running, from.
     */
    private long timerSeconds;
    /**
     * Value RESET returns to. It follows the text field only while no countdown is running.
     */
    private long storedSeconds;
    /**
     * Last whole second reported by the running countdown, so STOP can resume from it.
     */
    private long remainingSeconds;
    private CountDownTimer countDownTimer;
    boolean soundEnabled = true;
    boolean timerRunning = false;
    private boolean adsEnabled;
    // Bearbeiteter Satz
    private SetDraft editedEntry;
    // Listenzeile des bearbeiteten Satzes
    private int editedRow;
    private String weightUnit;
    
    // AdMob
 	private AdView adView;
    
	// Diese Methode startet eine Activity und meldet, ob der Start möglich war
    private boolean tryStartActivity(Intent myIntent) {
		
    	boolean canStart = true;
	
    	try {
			startActivity(myIntent);
		} catch (Exception e) {
			canStart = false;
		}
	
		return canStart;
    }
	
	/**
	 * Copies the database file to a folder on external storage. The database is closed first so
	 * the file is copied while no connection is writing to it, and it is reopened afterwards even
	 * if copying failed.
	 */
	private void backupDatabase() {
		try {		
	        		
			// Datenbank schliessen
			if(database != null) {
				database.close();
				database = null;
			}
			
			// Bestimmen des Sicherungspfads
			String pfad = PreferenceManager.getDefaultSharedPreferences(this).getString("sicherung_pfad", getString(R.string.pfadDBSicherung));
			File sd = Environment.getExternalStorageDirectory();
			File dir = new File(sd.getPath() + "/" + pfad + "/");
			// Creates the folder tree if needed, so the output stream below can create the file.
			dir.mkdirs();
				   
			if (sd.exists() && sd.canWrite()) {
					
				// Festlegen des Datenbanknamens
				File data = new File("//data/data/" + getPackageName() + "/databases/workoutdiary.dat");		
				File currentDB = new File(Environment.getExternalStorageDirectory().toString() + "/" + pfad + "/workoutdiary.dat");      
	
				FileChannel src = new FileInputStream(data).getChannel(); 
				FileChannel dst = null;
					
				try {
				    dst = new FileOutputStream(currentDB).getChannel();
				    // Copies the whole file in one channel transfer from offset 0 to its full
				    // size; both channels are closed even if the transfer throws.
				    src.transferTo(0, src.size(), dst);
				} finally {
				    if(src != null) {src.close();}
					if(dst != null) {dst.close();}
				}
			
				// Ausgabe einer Systemmeldung über erfolgreiche Sicherung
				Toast.makeText(this, 
							   (getString(R.string.meldungDBAbgelegt) + 
							    Environment.getExternalStorageDirectory().toString() + 
							    "/" + pfad + "/workoutdiary.dat"), Toast.LENGTH_LONG).show();
				
			} else{
				String tag = "ttb";
				String msg = ": SD Card nicht vorhanden!";
				Log.d(tag, getClass() + msg);
				
				// Meldung, dass SD-Karte nicht vorhanden ist
				Toast.makeText(this, getString(R.string.meldungNoSDCard), Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			Toast.makeText(this, getString(R.string.meldungDatenbankFehler), Toast.LENGTH_SHORT).show();
			Log.e("ttb", getClass() + ": Fehler beim Sichern der Datenbank auf die SD-Karte: " + e.getMessage());
		}
		
		// Öffnen der Datenbank, wenn diese noch nicht geöffnet ist
		if(database == null) {
			try {
				database = new WorkoutDatabase(this);
			} catch(Exception e) {
				Log.e("ttb", getClass() + ": Fehler beim Öffnen der DB: " + e.getMessage());
			}
		}
	}

	/**
	 * Adds a banner to the layout only when ads were enabled in onCreate, which happens only for
	 * the "free" version with an active network.
	 */
	private void loadAd() {
		
		if(adsEnabled) {
    		
			// Erstelle die AdMob-Anzeige
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
			// AdMob Anzeigenanfrage
			AdRequest adRequest = new AdRequest.Builder()
				 .build();
			
			adView.loadAd(adRequest);
		
			// fügt die Werbung der Layout-Schicht hinzu
			adContainer.addView(adView);
		}
    }
	
	// Diese Methode dient der onClick-Behandlung der diversen Buttons
	@Override
	public void onClick(View v) {
		
		// onClick für Hinzufügen-Button
		if (v == newSetButton) {
			
			// Prüfung, ob eine Übung vorhanden ist
			if(exerciseAdapter.isEmpty()) {
				Toast.makeText(getApplicationContext(), getString(R.string.activity_do_one_exercise_meldung_keine_uebung_vorhanden), Toast.LENGTH_LONG).show();
			
			} else {
			
			// A set added here is appended, so save gives it the next set number.
			appendMode = true;
			
			// Kontextinformation der Activity abfragen, erzeuge den Dialog und bestimme die Layoutdatei
			newSetDialog = new Dialog(DoOneExerciseActivity.this);
			newSetDialog.setContentView(R.layout.dialog_neuer_satz);
			newSetDialog.setTitle(R.string.dialog_neuer_satz_title);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						
			// Hole die Oberfläche aus der layout-Datei
			LinearLayout uL = (LinearLayout) newSetDialog.findViewById(R.id.dialogNeuerSatzLinLayout);
			
	    	// Bearbeitungsmöglichkeiten im Dialog entsprechend der Mode-Einstellung der gewählten Übung
			switch(currentExercise.getMode()) {
				
				case 1:	// 1 = regular
					
					// Logeintrag des gewählten Modus
					Log.d("ttb", getClass() + ": Es wurde Exercisemode = 1 gewählt!");
					
			    	// Laden der Oberflächenbestandteile der layout-Dateien
			    	View rLW = inflater.inflate(R.layout.relativelayoutgewicht, null);
			    	View rLR = inflater.inflate(R.layout.relativelayoutwiederholungen, null);
			    	View rLC = inflater.inflate(R.layout.relativelayoutcomment, null);
			    	View lLB = inflater.inflate(R.layout.linearlayoutbuttons, null);
					
			    	// Hinzufügen der Oberflächenbestandteile der layout-Dateien ins uL
			    	uL.addView(rLW); uL.addView(rLR); uL.addView(rLC); uL.addView(lLB);
					
			    	// Suche nach den Elementen mit den IDs
					weightField = 	(EditText) newSetDialog.findViewById(R.id.editTextRLGewicht);
					repsField = 	(EditText) newSetDialog.findViewById(R.id.editTextRLWiederholungen);
					commentField = 	(EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
					cancelSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
					saveSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
					
					// Übermittlung der Daten der zu ändernden Übung in die Editfelder
	                if(currentEntry.getSetNumber() != 0) {
	                	float[] values = database.getWeightAndIterations(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber());
	                	
	                	// The repetition count is stored as a float here; the cast drops any
	                	// fraction, so 12.0 shows as "12".
	                	long reps = (long) values[1];      	
	                	weightField.setText(values[0] + ""); 
	                	repsField.setText(reps + "");
	                	commentField.setText(database.getCommentOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()));
	                }
					
					break;
					
				case 2:	// 2 = without weight
					
					// Logeintrag des gewählten Modus
					Log.d("ttb", getClass() + ": Es wurde Exercisemode = 2 gewählt!");
					
					// Laden der Oberflächenbestandteile der layout-Dateien
			    	View rLRa = inflater.inflate(R.layout.relativelayoutwiederholungen, null);
					View rLC2 = inflater.inflate(R.layout.relativelayoutcomment, null);
					View lLB2 = inflater.inflate(R.layout.linearlayoutbuttons, null);
					
					// Hinzufügen der Oberflächenbestandteile der layout-Dateien ins uL
					uL.addView(rLRa); uL.addView(rLC2); uL.addView(lLB2);
					
			    	// Suche nach den Elementen mit den IDs
					repsField = 	(EditText) newSetDialog.findViewById(R.id.editTextRLWiederholungen);
					commentField = 	(EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
					cancelSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
					saveSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
					
					// Übermittlung der Daten der zu ändernden Übung in die Editfelder
	                if(currentEntry.getSetNumber() != 0) {
	                	float[] values = database.getWeightAndIterations(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber());  
	                	
	                	long reps = (long) values[1];    	
	                	repsField.setText(reps + "");
	                	commentField.setText(database.getCommentOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()));
	                }
					
					break;
					
				case 3:	// 3 = distance
					
					// Logeintrag des gewählten Modus
					Log.d("ttb", getClass() + ": Es wurde Exercisemode = 3 gewählt!");
					
					// Laden der Oberflächenbestandteile der layout-Dateien
			    	View rLD = inflater.inflate(R.layout.relativelayoutdistance, null);
					View rLDa = inflater.inflate(R.layout.relativelayoutdauer, null);
					View rLC3 = inflater.inflate(R.layout.relativelayoutcomment, null);
					View lLB3 = inflater.inflate(R.layout.linearlayoutbuttons, null);
					
					// Hinzufügen der Oberflächenbestandteile der layout-Dateien ins uL
					uL.addView(rLD); uL.addView(rLDa); uL.addView(rLC3); uL.addView(lLB3);
					
					// In distance mode the weight field holds the distance and the reps field
					// holds the duration. Save and list-edit read them the same way.
					weightField = 	(EditText) newSetDialog.findViewById(R.id.editTextRLDistance);
					repsField = 	(EditText) newSetDialog.findViewById(R.id.editTextRLDauer);
					commentField = 	(EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
					cancelSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
					saveSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
					
					// Übermittlung der Daten der zu ändernden Übung in die Editfelder
	                if(currentEntry.getSetNumber() != 0) {
	                	weightField.setText(database.getDistanceOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()) + "");
	                	repsField.setText(database.getIterationCountOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()) + "");
	                	commentField.setText(database.getCommentOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()));
	                }
					break;
					
				case 4:	// 4 = time
					
					// Logeintrag des gewählten Modus
					Log.d("ttb", getClass() + ": Es wurde Exercisemode = 4 gewählt!");
					
					// Laden der Oberflächenbestandteile der layout-Dateien
			    	View rLDau = inflater.inflate(R.layout.relativelayoutdauer, null);
					View rLC4 = inflater.inflate(R.layout.relativelayoutcomment, null);
					View lLB4 = inflater.inflate(R.layout.linearlayoutbuttons, null);
					
					// Hinzufügen der Oberflächenbestandteile der layout-Dateien ins uL
					uL.addView(rLDau); uL.addView(rLC4); uL.addView(lLB4);
					
					// In time mode the duration is kept in the reps field and stored as the
					// iteration count.
					repsField = 	(EditText) newSetDialog.findViewById(R.id.editTextRLDauer);
					commentField = 	(EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
					cancelSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
					saveSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
					
					// Übermittlung der Daten der zu ändernden Übung in die Editfelder
	                if(currentEntry.getSetNumber() != 0) {
	                	repsField.setText(database.getIterationCountOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()) + "");
	                	commentField.setText(database.getCommentOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()));
	                }
					break;
					
				case 5: // 5 = weight and time
					
					// Logeintrag des gewählten Modus
					Log.d("ttb", getClass() + ": Es wurde Exercisemode = 5 gewählt!");
					
					// Laden der Oberflächenbestandteile der layout-Dateien
			    	View rLGe = inflater.inflate(R.layout.relativelayoutgewicht, null);
					View rLDa2 = inflater.inflate(R.layout.relativelayoutdauer, null);
					View rLC5 = inflater.inflate(R.layout.relativelayoutcomment, null);
					View lLB5 = inflater.inflate(R.layout.linearlayoutbuttons, null);
					
					// Hinzufügen der Oberflächenbestandteile der layout-Dateien ins uL
					uL.addView(rLGe); uL.addView(rLDa2); uL.addView(rLC5); uL.addView(lLB5);
					
					weightField = 	(EditText) newSetDialog.findViewById(R.id.editTextRLGewicht);
					// In weight-and-time mode the reps field holds the duration.
					repsField = 	(EditText) newSetDialog.findViewById(R.id.editTextRLDauer);
					commentField = 	(EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
					cancelSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
					saveSetButton = 	(Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
					
					// Übermittlung der Daten der zu ändernden Übung in die Editfelder
	                if(currentEntry.getSetNumber() != 0) {
	                	weightField.setText(database.getWeightOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()) + "");
	                	repsField.setText(database.getIterationCountOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()) + "");
	                	commentField.setText(database.getCommentOfSet(trainingId, currentEntry.getExerciseId(), currentEntry.getSetNumber()));
	                }
					break;
					
				default:
					
					// Logeintrag des gewählten Modus
					Log.d("ttb", getClass() + ": Es wurde kein Exercisemode erkannt!");
									
			}
	        	
			// Der 'ABBRECHEN'-Button des Satz-Dialogs wird abgefragt
			cancelSetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v == cancelSetButton) {
						
						// Verweis an log
            			String tag = "ttb";
            			String msg = ": Button Abbrechen im Dialog wurde gedrückt!";
						Log.d(tag, getClass() + msg);
						
						// Schliessen des Dialoges
						newSetDialog.dismiss();
					}
				}
			});
			
			// Der 'SPEICHERN'-Button des Satz-Dialogs wird abgefragt
			saveSetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any parse failure in the fields, such as an empty or non-numeric entry
					// passed to Long.valueOf or Float.valueOf, ends up in the catch below and only
					// shows a "wrong input" toast. Nothing is stored in that case.
					try {
						if(v == saveSetButton) {

							String summary = "";
							
							// Übung hat noch keine Nummer im Training
					        if(currentEntry.getExerciseNumber() == 0) {
					            currentEntry.setExerciseNumber(1);
					        }
					        
					        // Set number from the stored count: when appending, with 3 sets stored
					        // the new set becomes 4; when editing, the tapped set keeps its number.
					        if(appendMode) {
					            currentEntry.setSetNumber(database.getNumberOfSets(currentEntry.getTrainingId(), currentEntry.getExerciseId()) + 1);
					        } else {
					        	currentEntry.setSetNumber(editedEntry.getSetNumber());
					        }
					        
					        // Beim ersten Satz erhält die Übung die nächste Nummer im Training
					        if(currentEntry.getSetNumber() == 1) {
					            currentEntry.setExerciseNumber(database.getExerciseCountInTraining(currentEntry.getTrainingId(), currentEntry.getExerciseId()) + 1);
					        } else {
					        	currentEntry.setExerciseNumber(database.getExerciseCountInTraining(currentEntry.getTrainingId(), currentEntry.getExerciseId()));
					        }
							
							// Unterscheiden der Trainingsmodi
							switch(currentExercise.getMode()) {
							
								case 1:	// 1 = regular
									
									// Logeintrag des gewählten Modus
									Log.d("ttb", getClass() + ": Es wurde Exercisemode = 1 gewählt!");
									
									// Aufsammeln der Daten
									currentEntry.setIterations(Long.valueOf(repsField.getText().toString()));
									currentEntry.setWeight(Float.valueOf(weightField.getText().toString()));
									currentEntry.setComment(commentField.getText().toString());
									
									// Formatierung des angezeigten Satzes
									summary = "" + currentEntry.getSetNumber() + ". " + getString(R.string.satz) + " " + 
											  currentEntry.getWeight() + " " + weightUnit + " - " +
											  currentEntry.getIterations() + "x";
									
									break;
									
								case 2:	// 2 = without weight
									
									// Logeintrag des gewählten Modus
									Log.d("ttb", getClass() + ": Es wurde Exercisemode = 2 gewählt!");
									
									// Aufsammeln der Daten
									currentEntry.setIterations(Long.valueOf(repsField.getText().toString()));
									// Modes without weight store weight 0 so the row still has a
									// defined value.
									currentEntry.setWeight(0.0F);
									currentEntry.setComment(commentField.getText().toString());
									
									// Formatierung des angezeigten Satzes
									summary = "" + currentEntry.getSetNumber() + ". " + getString(R.string.satz) + " " + 
											  currentEntry.getIterations() + "x";
									
									break;
									
								case 3:	// 3 = distance
									
									// Logeintrag des gewählten Modus
									Log.d("ttb", getClass() + ": Es wurde Exercisemode = 3 gewählt!");
									
									// Aufsammeln der Daten
									currentEntry.setIterations(Long.valueOf(repsField.getText().toString()));
									currentEntry.setWeight(0.0F);
									// Distance is parsed from the weight field, matching how the
									// dialog was built for mode 3.
									currentEntry.setDistance(Float.valueOf(weightField.getText().toString()));
									currentEntry.setComment(commentField.getText().toString());
									
									// Formatierung des angezeigten Satzes
									summary = "" + currentEntry.getSetNumber() + ". " + getString(R.string.satz) + " " + currentEntry.getDistance() + " " +
											  getString(R.string.einheit_km) + " - " + currentEntry.getIterations() + " " +
											  getString(R.string.einheit_zeit);
									
									break;
									
								case 4:	// 4 = time
									
									// Logeintrag des gewählten Modus
									Log.d("ttb", getClass() + ": Es wurde Exercisemode = 4 gewählt!");
									
									// Aufsammeln der Daten
									currentEntry.setIterations(Long.valueOf(repsField.getText().toString()));
									currentEntry.setWeight(0.0F);
									currentEntry.setComment(commentField.getText().toString());
									
									// Formatierung des angezeigten Satzes 
									summary = "" + currentEntry.getSetNumber() + ". " + getString(R.string.satz) + " " + 
											  currentEntry.getIterations() + " " + getString(R.string.einheit_zeit);
									
									break;
									
								case 5: // 5 = weight and time
									
									// Logeintrag des gewählten Modus
									Log.d("ttb", getClass() + ": Es wurde Exercisemode = 5 gewählt!");
									
									// Aufsammeln der Daten
									currentEntry.setIterations(Long.valueOf(repsField.getText().toString()));
									currentEntry.setWeight(Float.valueOf(weightField.getText().toString()));
									currentEntry.setComment(commentField.getText().toString());
									
									// Formatierung des angezeigten Satzes 
									summary = "" + currentEntry.getSetNumber() + ". " + getString(R.string.satz) + " " + currentEntry.getWeight() + " " + 
											  weightUnit + " - " + currentEntry.getIterations() + " " + 
											  getString(R.string.einheit_zeit);
									
									break;
									
								default:
									
									// Logeintrag des gewählten Modus
									Log.d("ttb", getClass() + ": Es wurde kein Exercisemode erkannt!");
												
							}
							
							// Kommentar an die Zusammenfassung anhängen
							if (currentEntry.getComment().length() > 0) {
								summary += " - " + currentEntry.getComment();
					        }
							
							if(appendMode) {
								
								// Speichern des Satzes in der Tabelle Set der Datenbank
					            if (currentEntry.getExerciseId() != 0) {
									
									// Only distance mode uses the insert that also stores the
									// distance column.
									if(currentExercise.getMode() != 3) {
						            	currentEntry.setSetId(database.insertSet(currentEntry.getTrainingId(), currentEntry.getExerciseId(),
															   currentEntry.getSetNumber(), currentEntry.getExerciseNumber(),
															   currentEntry.getIterations(), currentEntry.getWeight(),
															   currentEntry.getComment()));
						            } else {
						            	currentEntry.setSetId(database.insertSetWithDistance(currentEntry.getTrainingId(), currentEntry.getExerciseId(),
																	  	     currentEntry.getSetNumber(), currentEntry.getExerciseNumber(),
																	  	     currentEntry.getIterations(), currentEntry.getWeight(),
																	  	     currentEntry.getDistance(), currentEntry.getComment()));
						            }
									
									// Satz zur Liste hinzufügen
					                setLines.add(summary);
					            } else {
								
									// Ausgabe einer Fehlermeldung im Logcat
									String tag = "ttb";
									String	msg	= ": Speichern des Satzes nicht möglich, da Daten fehlen: ";
									Log.e(tag, getClass() + msg);
									
					            }
							} else {
								
								// Ändern des Satzes in der Datenbank
								if(currentExercise.getMode() != 3) {
					            	database.updateSetWithoutDistance(editedEntry.getSetId(), currentEntry.getIterations(),
																	  currentEntry.getWeight(), currentEntry.getComment());
					            } else {
					            	database.updateSet(editedEntry.getSetId(), currentEntry.getIterations(),
													   currentEntry.getWeight(), currentEntry.getDistance(),
													   currentEntry.getComment());
					            }
								
				                // Geänderten Satz in der Liste ersetzen
								setLines.set(editedRow, summary);
							}
							
			                // Verschwinden des ausgewählten Dialoges
							newSetDialog.dismiss();
			                
			                // Neu setzen des ArrayAdapters
				            setListAdapter(setsAdapter);
				            
				            // After the first saved set the muscle group, exercise and
				            // new-exercise controls are locked, so all further sets belong to this
				            // exercise.
				            muscleGroupSpinner.setEnabled(false);
				            exerciseSpinner.setEnabled(false);
				            newExerciseButton.setEnabled(false);
								
				            }
				        } catch (Exception e) {
				        	Toast.makeText(getApplicationContext(), getString(R.string.meldung_falsche_eingabe), Toast.LENGTH_LONG).show();
				        }
				}
			});

			// Anzeigen des Dialoges
			newSetDialog.show();
			// Focus goes to the first input of the mode: weight or distance for modes 1, 3 and 5,
			// otherwise the reps/duration field.
			if (currentExercise.getMode() == 1 || currentExercise.getMode() == 3 || currentExercise.getMode() == 5) {
				weightField.selectAll();
				weightField.requestFocus();
			} else {
				repsField.selectAll();
				repsField.requestFocus();
			}
			newSetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			
			}
			
		} // onClick für 'Fertig'-Button
		else if (v == finishButton) {
			
			// A nonzero set id means at least one set was stored during this screen, which picks
			// the message.
			if(currentEntry.getSetId() != 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.meldung_uebung_gespeichert), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.meldung_keine_uebung_gespeichert), Toast.LENGTH_LONG).show();
			}
			
			// Schliessen von 'NewSetDialog'
			if(newSetDialog != null) {
				newSetDialog.dismiss();
			}
			
			// Setzen der Resultate
			Intent myResult = new Intent();
			myResult.putExtra("muskelgruppe", muscleGroup.getName());
			
			// Rückgabe der erledigten Übung beim Training nach Plan
			if(fromPlan) {
				
				// In plan mode the exercise id is returned only if a set was actually saved, so
				// the caller can mark it as done.
				if(currentEntry.getSetId() != 0) {
					myResult.putExtra("done_exercise_id", currentEntry.getExerciseId());
					Log.d("ttb", "Ergebnis - zurückgegebene exercise_id: " + currentEntry.getExerciseId());
				}
			}
			// The caller receives result code 1 together with the muscle group name.
			setResult(1, myResult);
			
			finish();
		}
		// onclick für Button (zum Speichern der neuen Übung in Datenbank)
		else if (v == newExerciseButton) {
			// The name field is cleared each time because the dialog is created once and reused.
			newExerciseNameField.setText("");
			newExerciseDialog.show();
			newExerciseDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}		
	}
	
	// Diese Methode liest die gewählten Elemente des Spinners aus
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
    	if(parent == muscleGroupSpinner) {
    		
    		// Muskelgruppe setzen
			muscleGroup.setId(database.getMuscleGroupId(muscleGroupSpinner.getSelectedItem().toString()));
			muscleGroup.setName(database.getMuscleGroupName(muscleGroup.getId()));
			
			// Übernehmen der gewählten Muskelgruppe an currentExercise
			currentExercise.setMuscleGroup(muscleGroup);
			
			// Übernehmen der Übung an currentEntry
			currentEntry.setExercise(currentExercise);
			
			// Logeintrag der ausgewählten Muskelgruppe (Testzwecke)
			String tag = "ttb";
			String msg = ": Muskelgruppe gesetzt: " + muscleGroup.getName();
			Log.d(tag, getClass() + msg);
			
			// Neuladen der Übungen in dieser Muskelgruppe
			reloadExercises();
    		
    	} else if(parent == exerciseSpinner) {
    		
    		// Die Übung setzen
			currentExercise.setName(exerciseAdapter.getItem(position));
			// The exercise id is looked up by name within the current muscle group.
			currentExercise.setId(database.getExerciseId(currentExercise.getName(), currentExercise.getMuscleGroupId()));
			currentExercise.setMode(database.getExerciseMode(currentExercise.getId()));
			
			// Übernehmen der Übung an currentEntry
			currentEntry.setExercise(currentExercise);
			
			// Logeintrag der ausgewählten Übung (Testzwecke)
			String tag = "ttb";
			String msg = ": Übung wurde gesetzt: " + currentExercise.getName() + "(ID=" + currentExercise.getId() + ", Exercisemode = " + currentExercise.getMode() + ")";
			Log.d(tag, getClass() + msg);
			
			// Löschen der grafischen Darstellung der oben gespeicherten Übung
        	setLines.clear();
            setListAdapter(setsAdapter);
        	
        	// beim Start aus dem Plan wird die Übung geladen
        	if(fromPlan && selectionCount == 0) {
        		 exerciseSpinner.setSelection(exerciseNames.indexOf(plannedExerciseName));
            }
        	
        	selectionCount++;
        	
            // Shows the last training summary and best set for the selected exercise in its mode.
            setsLabel.setText(database.getLastTrainingSummary(currentEntry.getExerciseId(), currentExercise.getMode()));
            bestSetLabel.setText(getString(R.string.activity_do_one_exercise_best_set) + "\n" + database.getLastTrainingInfo(currentEntry.getExerciseId(), currentExercise.getMode()));
    	}
	}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    	// Do nothing.
    }
    
    
    // Diese Methode ladet die Liste von Übungen aus der Datenbank
    private void reloadExercises() {
		
		// Belegung des exerciseArrays
		String[] exerciseColumns = {"exercise_id", "exercisename"};
		String whereClauseMusclegroupId = "musclegroup_id=" + muscleGroup.getId();
		exerciseRows = database.queryTable("Exercise", exerciseColumns, whereClauseMusclegroupId, 
				"exercisename", true);
		
		// Belegung des exerciseNames
		exerciseNames.clear();
		for (int i=0; i<exerciseRows.length; i++){
			exerciseNames.add(exerciseRows[i][1]);
		}
		
		// Erstellung des exerciseName arrayadapters
		exerciseAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, exerciseNames);
		exerciseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		exerciseSpinner.setAdapter(exerciseAdapter);
		
		// Löschen der grafischen Darstellung der oben gespeicherten Übung
		setsLabel.setText("");
	}

	/**
	 * Wires the views, loads the muscle groups, reads the intent (training id, plan mode, planned
	 * or passed muscle group) and builds the reusable new-exercise dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_one_exercise);
		
		// onClick-Verinnerlichung für "FERTIG-Button"
		finishButton = (Button) findViewById(R.id.buttonFertig);
		finishButton.setOnClickListener(this);
		
		// Verhaltensdefintion für das Spinner-Element für die Muskelgruppen-Auswahl
		muscleGroupSpinner = (Spinner) findViewById(R.id.spinnerSelectMuscleGroup);
		exerciseSpinner = (Spinner) findViewById(R.id.spinnerSelectExercise);
		exerciseSpinner.setOnItemSelectedListener(this);
		
		// Definition der textView für die letzten Sätze und den besten Satz
    	setsLabel = (TextView) findViewById(R.id.textViewSaetzeEintragen);
        bestSetLabel = (TextView) findViewById(R.id.textViewBestSet);
		
		// onClick-Verinnerlichung für "Neue Übung-Button"
		newExerciseButton = (Button) findViewById(R.id.buttonDOENeueUebung);
		newExerciseButton.setOnClickListener(this);
		
		// onClick-Verinnerlichung für "HINZUFÜGEN-Button"
		newSetButton = (Button) findViewById(R.id.buttonNeuerSatz);
		newSetButton.setOnClickListener(this);
		
		// Referenzieren des Layouts
		adContainer = (LinearLayout) findViewById(R.id.DoOneExerciseLayout);
		
		// Gewichtseinheit setzen
		weightUnit = PreferenceManager.getDefaultSharedPreferences(this).getString("einheiten_gewicht", getString(R.string.gewicht_einheit));
		
		// Abfrage der aktuellen Sekunde (Ergebnis wird nicht verwendet)
		Calendar calendar = Calendar.getInstance();
		// The returned value is discarded.
		calendar.get(Calendar.SECOND);
		
		//Prüfen ob Werbung oder nicht
		SharedPreferences getPrefs = getSharedPreferences("start_pref", MODE_PRIVATE);
	    String ads  = getPrefs.getString("version", "free");
	    
	    // Start der Werbeanzeige
	    if(ads.equals("free")) {
	    	
	    	// Suche nach einer Internetverbindung
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			
			// Ob eine Internetverbindung besteht
			adsEnabled = netInfo != null && netInfo.isConnectedOrConnecting();
			
			// Starten der Werbung, wenn Internet vorhanden
			if(adsEnabled) {	
				loadAd();
			}
	    }
		
		// Öffnen der Dabank, wenn diese noch nicht geöffnet ist
		if(database == null) {
			try {
				// A failure here is only logged. The queries below use the database directly.
				database = new WorkoutDatabase(this);
			} catch(Exception e) {
				Log.e("ttb", getClass() + ": Fehler beim Öffnen der DB: " + e.getMessage());
			}
		}
		
		// Definiton von allen Muskelgruppen und Übungen
		muscleGroup = new MuscleGroup();
		currentExercise = new Exercise();

		// Belegung des muscleGroups
		String[] muscleGroupColumns = {"musclegroup_id", "musclename"};
		// Muscle group names are sorted by name; column 1 holds the name.
		muscleGroupRows = database.queryTable("MuscleGroup", muscleGroupColumns, null, "musclename", true);
		
		muscleGroupNames = new ArrayList<String>();
		for (int i=0; i<muscleGroupRows.length; i++){
			muscleGroupNames.add(muscleGroupRows[i][1]);
		}
		
		// Sammelliste und Adapter für die Sätze
		setLines = new ArrayList<String>();
		setsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, setLines);
		setListAdapter(setsAdapter);	
		
		// Liste für die Übungen anlegen
	    exerciseNames = new ArrayList<String>();
		
		muscleGroupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, muscleGroupNames);
		muscleGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		muscleGroupSpinner.setAdapter(muscleGroupAdapter);
		muscleGroupSpinner.setOnItemSelectedListener(this);
		
		// Übernehmen der Daten aus dem empfangenen Intent
	    try {
	    	Intent myIntent = getIntent();				  //Empfangen des Intents
			trainingId = myIntent.getLongExtra("training_id", 0);
			
			Log.d("ttb", getClass() + ": Empfangen aus TrainingActivity: training_id=" + trainingId);
        	
			// Satzdaten für dieses Training anlegen
        	if(trainingId != 0) {
        		currentEntry = new SetDraft(trainingId);
        	}
			
			fromPlan = myIntent.getBooleanExtra("trainingNachPlan", false);
			Log.d("ttb", getClass() + ": empfangen aus Trainingsactivity --> trainingnachplan = " + fromPlan);
			
			// In plan mode the muscle group of the planned exercise is preselected. Its exercise
			// is then picked on the first exercise selection.
			if(fromPlan) {

				// exercise aus der Datenbank laden, zugehörige Muskelgruppe finden und setzen
				long exerciseId = myIntent.getLongExtra("exercise_id", 0);
				plannedExerciseName = database.getExerciseName(exerciseId);
				String plannedMuscleGroup = database.getMuscleGroupOfExercise(exerciseId);
				muscleGroupSpinner.setSelection(muscleGroupNames.indexOf(plannedMuscleGroup));
			}
			
			else {	
				// Otherwise the muscle group passed by name is preselected.
				String muscleGroupName = myIntent.getStringExtra("muskelgruppe");
				if(!muscleGroupName.equals(null)) {
					muscleGroupSpinner.setSelection(muscleGroupNames.indexOf(muscleGroupName));
				}
			}
			
		} catch(Exception e) {
			String tag = "ttb";
			String msg = ": Fehler beim Empfangen des Intents: " + e.getMessage();
			Log.e(tag, getClass() + msg);
		}
		
		// Definition des Dialogs für neue Übung
		newExerciseDialog = new Dialog(
				DoOneExerciseActivity.this);
		newExerciseDialog.setContentView(R.layout.dialog_neue_uebung);
		newExerciseDialog.setTitle(R.string.title_dialog_neue_uebung);
		
		// Suche nach den Elementen mit den IDs
		newExerciseNameField = (EditText) newExerciseDialog.findViewById(R.id.editTextNeueUebungName);
		cancelExerciseButton = 	(Button) newExerciseDialog.findViewById(R.id.buttonDialogNeueUebungAbbrechen);
		saveExerciseButton = 	(Button) newExerciseDialog.findViewById(R.id.buttonDialogNeueUebungSpeichern);
		
		// Eintragen der Modi in die ArrayAdapter
		modeSpinner = (Spinner) newExerciseDialog.findViewById(R.id.spinnerSelectExercisemode);
		
        modeAdapter = ArrayAdapter.createFromResource(this,
                R.array.array_trainingsarten, android.R.layout.simple_spinner_item);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        modeSpinner.setAdapter(modeAdapter);
        
        // Der mode-Spinner soll auf Änderungen reagieren
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		
        		// Logeintrag des ausgewählten Modus (Testzwecke)
    			String tag = "ttb";
    			String msg = ": Es wurde das Element: " + pos + " - Modus: " + (modeAdapter.getItem(pos)).toString() + " ausgewählt!";
    			Log.d(tag, getClass() + msg);
    			
    			// Spinner positions start at 0 and modes start at 1, so the first entry of the
    			// mode array is mode 1.
    			selectedMode = pos + 1;	// Die Modi beginnen bei 1
        	}

			@Override
        	public void onNothingSelected(AdapterView<?> parent) {
			}
        });
		
			// Der 'ABBRECHEN'-Button des 'DIALOG_NEUE_ÜBUNG' wird abgefragt 
			cancelExerciseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v == cancelExerciseButton) {
						
						// Verweis an log
            			String tag = "ttb";
            			String msg = ": Button Abbrechen im Dialog wurde gedrückt!";
						Log.d(tag, getClass() + msg);
		        
						// Schliessen des Dialoges
						newExerciseDialog.hide();
					}
				}
			});
			// Der 'SPEICHERN'-Button des 'DIALOG_NEUE_ÜBUNG' wird abgefragt
			saveExerciseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v == saveExerciseButton) {
						
						// Verweis an log
            			String tag = "ttb";
            			String msg = ": Button Speichern im Dialog wurde gedrückt!";
						Log.d(tag, getClass() + msg);
						
						// Übertragen des Namens der neuen Übung
		                newExerciseName = newExerciseNameField.getText().toString();
		                Exercise newExercise = new Exercise(newExerciseName, muscleGroup, selectedMode);
		                
		                newExercise.setId(database.insertExercise(newExercise.getMuscleGroupId(), newExercise.getName(), selectedMode));
		          
		                // Logeintrag der neuen Übung (Testzwecke)
						String tag2 = "ttb";
						String msg2 = ": Es wurde eine neue Übung gespeichert: " + newExerciseName;
						Log.d(tag2, getClass() + msg2);
		                
						// Schliessen des Dialoges
						newExerciseDialog.hide();
						
						// Neu laden der Liste mit den Übungen
						reloadExercises();
						
						// Neu gespeicherte Übung auswählen
						exerciseSpinner.setSelection(exerciseNames.indexOf(newExerciseName));
						
					}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_do_one_exercise, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		
		// Zerstören der AdView
		if(adView != null) { adView.destroy(); }
		
		super.onDestroy();
	}
	
	// OnListItemClick Methode
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
    	String tag = "ttb";
    	String msg = ": Es wurde das Element mit der position=" + position + " in der Listview gedrückt!";
		Log.d(tag, getClass() + msg);
		
		// Switches save to update instead of insert.
		appendMode = false;
		
		// Speicherung des gedrückten Satzes in entry
		editedEntry = new SetDraft(currentEntry.getTrainingId());
		editedEntry.setExercise(currentEntry.getExercise());
		editedRow = position;
		// The list holds the last stored sets of this exercise: its last row is the last set.
		editedEntry.setSetNumber(database.getNumberOfSets(currentEntry.getTrainingId(), currentEntry.getExerciseId()) - setLines.size() + position + 1);
		newSetDialog.setTitle(editedEntry.getSetNumber() + ". Satz ändern:");
		
		// Setzen des Kommentars für den editedEntry
		editedEntry.setComment(database.getCommentOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
		commentField.setText("" + editedEntry.getComment());
		
		// Setzen der SetID und der Übungsnummer von entry
		editedEntry.setSetId(database.getSetId(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
		editedEntry.setExerciseNumber(database.getNumberOfExercise(editedEntry.getExerciseId()));
		
		// Unterscheiden der Trainingsmodi
		switch(currentExercise.getMode()) {
		
			case 1:	// 1 = regular
				
				// Logeintrag des gewählten Modus
				Log.d("ttb", getClass() + ": Es wurde Exercisemode = 1 gewählt!");
				
				// Setzen des Gewichtes für den editedEntry
				editedEntry.setWeight(database.getWeightOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
				weightField.setText("" + editedEntry.getWeight());
				
				// Setzen der Wiederholungen
				editedEntry.setIterations(database.getIterationCountOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
				repsField.setText("" + editedEntry.getIterations());
				
				break;
				
			case 2:	// 2 = without weight
				
				// Logeintrag des gewählten Modus
				Log.d("ttb", getClass() + ": Es wurde Exercisemode = 2 gewählt!");
				
				// Setzen der Wiederholungen
				editedEntry.setIterations(database.getIterationCountOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
				repsField.setText("" + editedEntry.getIterations());
				
				break;
				
			// In distance mode the distance goes into the weight field, matching the add-set
			// layout.
			case 3:	// 3 = distance
				
				// Logeintrag des gewählten Modus
				Log.d("ttb", getClass() + ": Es wurde Exercisemode = 3 gewählt!");
				
				// Setzen der Distanz für den editedEntry
				editedEntry.setDistance(database.getDistanceOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
				weightField.setText("" + editedEntry.getDistance());
				
				// Setzen der Wiederholungen
				editedEntry.setIterations(database.getIterationCountOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
				repsField.setText("" + editedEntry.getIterations());
						
				break;
				
			case 4:	// 4 = time
				
				// Logeintrag des gewählten Modus
				Log.d("ttb", getClass() + ": Es wurde Exercisemode = 4 gewählt!");
				
				// Setzen der Wiederholungen
				editedEntry.setIterations(database.getIterationCountOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
				repsField.setText("" + editedEntry.getIterations());
				
				break;
				
			case 5:	// 5 = time and weight
				
				// Logeintrag des gewählten Modus
				Log.d("ttb", getClass() + ": Es wurde Exercisemode = 5 gewählt!");
				
				// Setzen des Gewichtes für den editedEntry
				editedEntry.setWeight(database.getWeightOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
				weightField.setText("" + editedEntry.getWeight());
				
				// Setzen der Zeit
				editedEntry.setIterations(database.getIterationCountOfSet(editedEntry.getTrainingId(), editedEntry.getExerciseId(), editedEntry.getSetNumber()));
				repsField.setText("" + editedEntry.getIterations());
				
				break;
				
			default:
				
				// Logeintrag des gewählten Modus
				Log.d("ttb", getClass() + ": Es wurde kein Exercisemode erkannt!");
							
		}
		
		// Anzeigen des Dialoges
		newSetDialog.show();
		newSetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
    /**
     * Reopens the database that onPause closed and reloads the banner if one exists.
     */
    @Override
    protected void onResume() {
    	
    	// Öffnen der Datenbank
    	try {
    		
    		if(database == null) {
        		database = new WorkoutDatabase(this);
        		String tag = "ttb";
            	String msg = ": Datenbank erfolgreich gestartet!";
        		Log.d(tag, getClass() + msg);
        	}
    			
    		// Starten der AdView
			if(adView != null) {
    			AdRequest adRequest = new AdRequest.Builder().build();
    			adView.loadAd(adRequest);
			}
    		
    	} catch(Exception e) {
    		String tag = "ttb";
        	String msg = ": Fehler beim Starten der Datenbank: " + e.getMessage();
    		Log.e(tag, getClass() + msg);
        }
    	// Errors while opening the database are only logged, so the database can stay null after
    	// resume.
    	super.onResume();
    }
    
    /**
     * The database is closed whenever the screen is not visible and set to null, so onResume knows
     * it must reopen it.
     */
    @Override
	protected void onPause() {
    	
    	// Schliessen der DB, wenn die Activity nicht sichtbar ist
		if(database != null) {
			database.close();
			database = null;
		}
		
		super.onPause();
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = false;
		
		// The stopwatch is only available outside the "free" version. The free version gets an
		// upgrade dialog instead.
		if(item.getItemId() == R.id.menu_stoppuhr) {
				
				//Prüfen ob Version frei ist
				SharedPreferences getPrefs = getSharedPreferences("start_pref", MODE_PRIVATE);
			    String ads  = getPrefs.getString("version", "free");
				
				// Prüfen ob free oder pro
				if(ads.equals("free")) {
					
					// Anzeigen des Dialoges
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					
					builder.setTitle(getString(R.string.activity_do_one_exercise_upgrade_dialog_title));
					builder.setMessage(getString(R.string.activity_do_one_exercise_upgrade_dialog_message));
					
					// Positiver Button
					builder.setPositiveButton(getString(R.string.activity_do_one_exercise_upgrade_dialog_positive_button), new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int id) {
					    	
					    	// A backup of the database is written before leaving for the store
					    	// page.
					    	backupDatabase();
					    	
					    	// Versuchter Start der Playstore Applikation für Google
							Intent myIntent = new Intent(Intent.ACTION_VIEW);
							myIntent.setData(Uri.parse("market://details?id=com.example.ttbpro"));
							
							// Prüfen ob der Playstore gestartet werden kann
							boolean canStart = tryStartActivity(myIntent);
							
							// If no store app handles the market link, the same page is tried over
							// https in a browser; a toast shows if neither can start.
							if(!canStart) {
								
								// Versuchter Start der Browser Applikation als Reserve
								myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.ttbpro"));
								
								// Prüfen ob Browser installiert ist
								canStart = tryStartActivity(myIntent);
								
								// Ausgabe der Fehlermeldung, wenn weder Browser noch Playstore installiert ist
								if(!canStart) {
									Toast.makeText(activity, getString(R.string.dialog_appbewerter_fehlermeldung), Toast.LENGTH_SHORT).show();
								}
							}
					    	dialog.dismiss();
					    }
					});
					
					// Negativer Button
					builder.setNegativeButton(getString(R.string.activity_do_one_exercise_upgrade_dialog_negative_button), new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int id) {
					    	dialog.dismiss();
					    }
					});
					
					// Not cancelable, so the dialog closes only through one of its buttons.
					builder.setCancelable(false);
					
					builder.create().show();
					
					result = true;
					
				} else {
				
					// Definiton von stoppuhrDialog
					stopwatchDialog = new Dialog(DoOneExerciseActivity.this);
					stopwatchDialog.setContentView(R.layout.dialog_stoppuhr);
					stopwatchDialog.setTitle(getString(R.string.activity_do_one_exercise_dialog_stoppuhr_title));
					
					// Each new stopwatch dialog starts at 60 seconds.
					timerSeconds = 60;
					
					// Wenn der Dialog geschlossen wird
					stopwatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				        
						@Override
				        public void onDismiss(DialogInterface dialog) {
				          if(stopwatchDialog != null) {
				            try {

				              if(countDownTimer != null) {
				                countDownTimer.cancel();
				                timerRunning = false;
				              }
				              timerSeconds = 60;
				              storedSeconds = 60;
				              stopwatchTimeField.setText(String.valueOf(timerSeconds));
				              stopwatchDialog.cancel();
				            }
				            catch (Exception e) {
				              Log.e("ttb", getClass() + "Fehler beim Schließen des Dialogs Stoppuhr!");
				            }
				          }
				        }
				      });           
					
					// Suche nach den Elementen mit den IDs
					stopwatchStartButton =  	(Button) stopwatchDialog.findViewById(R.id.buttonStoppuhrStart);
					stopwatchResetButton =  	(Button) stopwatchDialog.findViewById(R.id.buttonStoppuhrReset);
					stopwatchPlusButton = 	 	(ImageButton) stopwatchDialog.findViewById(R.id.buttonStoppuhrPlus);
					stopwatchMinusButton = 	 	(ImageButton) stopwatchDialog.findViewById(R.id.buttonStoppuhrMinus);
					stopwatchTimeField = 		(EditText)    stopwatchDialog.findViewById(R.id.editTextZeit);
					soundCheckBox = 			(CheckBox)	  stopwatchDialog.findViewById(R.id.cbxStoppuhrTon);
					
					soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				        @Override
				        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				            // Only the sound box sets whether the finish tone plays.
				            if(buttonView == soundCheckBox) {
				            	soundEnabled = soundCheckBox.isChecked();
				            }
				        }
				    });
					
					// Setzen der Zeit in das Textfeld
					try {
		              stopwatchTimeField.setText(String.valueOf(timerSeconds)); 
					} catch(Exception e) {
						Log.e("ttb", getClass() + "Fehler beim Setzen der Zeit!");
					}
					
					// TextWatcher zum Auslesen der Zeit aus dem Textfeld
					stopwatchTimeField.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void afterTextChanged(Editable s) {
							// Do nothing.
						}
						
						@Override
					    public void beforeTextChanged(CharSequence s, int start, int count, int after){
					        //Do nothing.
					    }

					     @Override
					     public void onTextChanged(CharSequence s, int start, int before, int count){
					         
					    	 try {
					    		 
						    	 timerSeconds = Long.valueOf(s.toString());
						    	 
						    	 // While running, the ticks rewrite this field. Skipping
						    	 // storedSeconds then keeps the value RESET returns to.
						    	 if(!timerRunning) {
						    		 storedSeconds = Long.valueOf(s.toString());
						    	 }
					    	 } catch(Exception e) {
					        	 Log.e("ttb", getClass() + ": Fehler beim Auslesen der Zeit aus dem Textfeld!");
					         }
					     }
					});	
					
					// Wenn START gedrückt wird
					stopwatchStartButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// START and STOP share one button; timerRunning decides which action a
							// tap performs.
							if(timerRunning == false) {
								
								// Seconds to milliseconds with one tick per second: 60 s gives
								// 60000 ms.
								countDownTimer = new CountDownTimer(timerSeconds * 1000, 1000) {
									
									@Override
									public void onTick(long millisUntilFinished) {
										try {
											// Integer division floors the millisecond count: 59400
											// ms shows 59.
											stopwatchTimeField.setText(String.valueOf(millisUntilFinished/1000));
											remainingSeconds = millisUntilFinished/1000;
										} catch(Exception e) {
											Log.e("ttb", getClass() + ": Fehler beim setzen des Textfelds!");
										}
									}
									
									@Override
									public void onFinish() {
										try {
											stopwatchTimeField.setText(getString(R.string.activity_do_one_exercise_dialog_stoppuhr_message_fertig));
											
											// After the countdown ends only RESET stays enabled;
											// START, PLUS and MINUS stay off until reset.
											stopwatchResetButton.setEnabled(true);
												
											stopwatchStartButton.setEnabled(false);
											stopwatchPlusButton.setEnabled(false);
											stopwatchMinusButton.setEnabled(false);
											timerRunning = false;
											
											if(soundEnabled) {
												// The tone is the device's default notification
												// sound.
												Uri notify = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
												Ringtone ring = RingtoneManager.getRingtone(getApplicationContext(), notify);
													
												ring.play();
											}
										} catch(Exception e) {
											Log.e("ttb", getClass() + ": Fehler beim setzen des Textfelds!");
										}
									}
								};
								
								countDownTimer.start();
								
								timerRunning = true;
								
								stopwatchStartButton.setText(R.string.activity_do_one_exercise_dialog_stoppuhr_stop);
									
								// Reset and adjusting the time are blocked while counting down.
								stopwatchResetButton.setEnabled(false);
								stopwatchPlusButton.setEnabled(false);
								stopwatchMinusButton.setEnabled(false);
								
							} else {
								
								countDownTimer.cancel();
									
								timerRunning = false;
									
								stopwatchStartButton.setText(R.string.activity_do_one_exercise_dialog_stoppuhr_start);
									
								// Stopping keeps the last reported second, so the next START
								// continues from there instead of the original time.
								timerSeconds = remainingSeconds;
								
								stopwatchResetButton.setEnabled(true);
								stopwatchPlusButton.setEnabled(true);
								stopwatchMinusButton.setEnabled(true);
							}
						}
					});
					
					// Wenn RESET gedrückt wird
					stopwatchResetButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Setze timerSeconds wieder auf den gespeicherten Wert zurueck
							timerSeconds = storedSeconds;
								
							// Buttons einschalten
							stopwatchStartButton.setEnabled(true);
							stopwatchPlusButton.setEnabled(true);
							stopwatchMinusButton.setEnabled(true);
							
							// START-Button auf  Anfangszustand setzen
							stopwatchStartButton.setText(getString(R.string.activity_do_one_exercise_dialog_stoppuhr_start));
							 
							// Zeit-Textfeld setzen
							try {
								stopwatchTimeField.setText(String.valueOf(timerSeconds));
							} catch(Exception e) {
								Log.e("ttb", getClass() + ": Fehler beim setzen des Textfelds!");
							}
						}
					});
					
					// Wenn PLUS gedrückt wird
					stopwatchPlusButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// PLUS and MINUS change the time by one second; the text field then
							// mirrors the value.
							timerSeconds += 1;
							
							// Zeit-Textfeld setzen
							try {
								stopwatchTimeField.setText(String.valueOf(timerSeconds));
							} catch(Exception e) {
								Log.e("ttb", getClass() + ": Fehler beim setzen des Textfelds!");
							}
						}
					});
					
					// Wenn MINUS gedrückt wird
					stopwatchMinusButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							timerSeconds -= 1;
							
							// Zeit-Textfeld setzen
							try {
								stopwatchTimeField.setText(String.valueOf(timerSeconds));
							} catch(Exception e) {
								Log.e("ttb", getClass() + ": Fehler beim setzen des Textfelds!");
							}
						}
					});
					
					stopwatchDialog.show();
					stopwatchTimeField.selectAll();
					stopwatchTimeField.requestFocus();
					stopwatchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					
					result = true;
				}
			
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
