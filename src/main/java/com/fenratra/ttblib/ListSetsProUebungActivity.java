/*
 * Shows every set recorded for one exercise within one training, and lets the user add, edit and
 * delete those sets through dialogs. onCreate reads training_id and exercise_id from the intent
 * into a SetDraft and an Exercise. The exercise mode (1 to 5) then decides three things: which
 * input rows are inflated into the set dialog, how loadSets formats each list row, and which
 * columns the save handler reads and writes. setRows and rowList always come from the same
 * loadSets query, so a list position maps to a database row. The database is closed in onPause and
 * reopened in onResume, which then reloads the list.
 */
package com.fenratra.ttblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ListSetsProUebungActivity extends Activity
{
	/**
	 * Closed and set to null in onPause, then recreated in onResume, so every handler that runs
	 * while the screen is visible has an open instance.
	 */
	private WorkoutDatabase database;
	/**
	 * Kept so that anonymous listeners, where this is the listener, can still pass the activity as
	 * a context.
	 */
	private Activity activity;
	private ListView listView;
	private String weightUnit, muscleGroupName;
	private long trainingId, exerciseId;
	/**
	 * Result of the last loadSets query, one row per list item in display order. Columns follow
	 * columnNames, so index 0 is set_id, 3 iterationcount, 4 weight, 5 distance and 9 kommentar.
	 */
	private String[][] setRows = null;
	private String[] columnNames;
	/**
	 * Backing data for the SimpleAdapter; each map holds one entry under listElementText.
	 */
	private ArrayList<Map<String, String>> rowList;
	/**
	 * Paired position by position with listViewIds: the map key listElementText is bound to the
	 * TextView in the list item layout.
	 */
	private String[] listFieldNames = {"listElementText"};
	private int[] listViewIds = {R.id.listElementTextListSetsProUebung};
	private AlertDialog deleteDialog;
	/**
	 * Holds the set currently being deleted, edited or created. It is shared by the delete
	 * handler, the item click listener and the save listener, so each of them overwrites fields
	 * the others read.
	 */
	private SetDraft setDraft;
	private Dialog newSetDialog;
	/**
	 * weightInput holds the weight in modes 1 and 5 and the distance in mode 3. repsInput holds
	 * repetitions in modes 1 and 2 and the duration in modes 3, 4 and 5. weightInput is never
	 * assigned in modes 2 and 4.
	 */
	private EditText weightInput, repsInput, commentInput;
	private Button saveButton, cancelButton;
	/**
	 * The item click listener sets this to false and the menu item sets it to true; the save
	 * listener reads it to choose between insert and update.
	 */
	private boolean addingNewSet = true;					// Satz-Dialog wurde ueber Item Satz hinzufügen aufgerufen.
	/**
	 * Id and mode of the shown exercise; the mode is read once in onCreate and then drives every
	 * mode switch in this activity.
	 */
	private Exercise exerciseConfig;
	private boolean adsEnabled;								// Werbung eingeblendet?
	/**
	 * Stays null unless showAdBanner built a banner; onResume and onDestroy check for null before
	 * using it.
	 */
	private AdView adView;									// Anzeigen einbauen

/**
 * Erstellt fuer einen String eine HashMap.
 * @param inputString
 * 		String fuer den die HashMap erstellt werden soll
 * @return Rueckgabe
 * 		HashMap mit String als Eintrag
 */
	private HashMap<String, String> toListItem(String inputString)
	{
		HashMap<String, String> item = new HashMap<String, String>();
		// The key must equal the entry in listFieldNames, otherwise SimpleAdapter binds nothing to
		// the row's TextView.
		item.put("listElementText", inputString);
		return item;
	}

	/**
	 * Laedt die Saetze mit der uebergebenen exerciseId aus dem Training der uebergebenen trainingID
	 */
	private void loadSets()
	{
		String listItemText;
		// Cleared first so each call rebuilds the list from the database instead of appending
		// duplicates.
		rowList.clear();
		// Filters by both the training and the exercise. The order of the returned rows sets the
		// numbering shown, because row i is labelled i+1 no matter what numberofset holds.
		setRows = database.queryTable("Sets", columnNames, "training_id=" + trainingId + " AND exercise_id="
				+ exerciseId, null, true);
		for (int i = 0; i < setRows.length; i++)
		{
			// Example for mode 1 with weight 80.0, iterationcount 10 and weightUnit kg: the first
			// row reads 1., the set label, then 80.0 kg - 10x.
			switch (database.getExerciseMode(exerciseId))
			{
			case 1:
				listItemText = (i + 1) + ". " + getString(R.string.satz) + " " + setRows[i][4] + " " + weightUnit
						+ " - " + setRows[i][3] + "x";
				break;
			case 2:
				listItemText = (i + 1) + ". " + getString(R.string.satz) + " " + setRows[i][3] + "x";
				break;
			// Distance from column 5 with the km unit, followed by column 3 shown as a duration
			// with the time unit.
			case 3:
				listItemText = (i + 1) + ". " + getString(R.string.satz) + " " + setRows[i][5] + " "
						+ getString(R.string.einheit_km) + " - " + setRows[i][3] + " " + getString(R.string.einheit_zeit);
				break;
			// Duration only, taken from the iterationcount column.
			case 4:
				listItemText = (i + 1) + ". " + getString(R.string.satz) + " " + setRows[i][3] + " "
						+ getString(R.string.einheit_zeit);
				break;
			// Weight from column 4 followed by column 3 as a duration.
			case 5:
				listItemText = (i + 1) + ". " + getString(R.string.satz) + " " + setRows[i][4] + " " + weightUnit
						+ " - " + setRows[i][3] + " " + getString(R.string.einheit_zeit);
				break;
			// Unknown modes are formatted like mode 1.
			default:
				listItemText = (i + 1) + ". " + getString(R.string.satz) + " " + setRows[i][4] + " " + weightUnit
						+ " - " + setRows[i][3] + "x";
				break;
			}
			// The comment column can be null or empty; it is appended after " - " only when it has
			// text.
			if (setRows[i][9] != null)
			{
				if (setRows[i][9].length() > 0)
				{
					listItemText += " - " + setRows[i][9];
				}
			}
			rowList.add(toListItem(listItemText));
		}

		// A new adapter is built on every call so the ListView shows the rebuilt rowList.
		SimpleAdapter adapter = new SimpleAdapter(this, rowList, R.layout.listitem_list_sets_pro_uebung, listFieldNames, listViewIds);
		listView.setAdapter(adapter);
	}

	/**
	 * Adds a bottom-aligned, horizontally centred banner to the ads container, but only when
	 * adsEnabled is true.
	 */
	private void showAdBanner()
	{
		/*
		 * Implement AdMob
		 */
		if (adsEnabled == true)
		{
			// Relativen Container holen, damit wir Bildschirmanzeige steuern koennen
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.listSetsProUebungActivityRLAds);

			// Konfiguration der Werbeeinblendung vornehmen
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// For parent-alignment verbs RelativeLayout only checks whether the value is non-zero,
			// so passing the container id acts like TRUE.
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.listSetsProUebungActivityRLAds);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			// Erzeuge den Werbebanner, setze die Groesse und die ID
			adView = new AdView(this);
			// The ad size and ad unit id must both be set before loadAd is called.
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			// Erstelle Werbeanzeige
			AdRequest adRequest = new AdRequest.Builder().build();

			// Starte Ladevorgang der Anzeige
			adView.loadAd(adRequest);

			// Fuege View zum Layout hinzu
			layout.addView(adView);
		}
	}

	/** Methode wird von onClickListener fuer den Button buttonDelete in den ListItems von ListSetsProUebungActivity
	 * aufgerufen <br>
	 * Hier ist aber nur ein AlertDialog hinterlegt, der das Loeschen des Satzes bestaetigen laesst.
	 */
	public void buttonDeleteSetClickHandler(View view)
	{
		// Maps the delete button inside a list item back to that item's position. The position
		// indexes setRows, which loadSets rebuilds together with the displayed rows.
		final int positionOfItem = listView.getPositionForView(view);
		// Column 0 is set_id; it is parsed to a long and parked in setDraft so the positive
		// button's listener can read it later.
		setDraft.setSetId(Long.valueOf(setRows[positionOfItem][0]));

		Log.d("ttb", this.getClass() + ": Auswahl in der Liste: pos=" + positionOfItem + " set_id=" + setDraft.getSetId());
		// Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.dialog_satzloeschen_title));
		builder.setMessage(getString(R.string.dialog_satzloeschen_message));

		builder.setPositiveButton(getString(R.string.dialog_satzloeschen_positive_button),
				new DialogInterface.OnClickListener()
				{
					// Deletes by set id, then reloads the list. Because labels come from position,
					// deleting the second of three sets leaves rows labelled 1 and 2.
					public void onClick(DialogInterface dialog, int id)
					{
						// Satz in der Datenbank loeschen
						database.deleteSet(setDraft.getSetId());
						Toast.makeText(activity, getString(R.string.dialog_satzloeschen_meldung_satz_geloescht),
								Toast.LENGTH_LONG).show();

						// Satzliste neu laden
						loadSets();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_satzloeschen_negative_button),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
		// Back key and outside touches cannot close the dialog, so the user must choose one of the
		// two buttons.
		builder.setCancelable(false);
		deleteDialog = builder.create();

		/*
		 * Jetzt hat der AlertDialog.Builder alle Informationen angesammelt und es wird der Dialog anhand der
		 * Informationen erstellt.
		 */
		deleteDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_sets_pro_uebung);

		// Link zur Activity speichern
		activity = this;

		// Referenz auf die einzelnen Elemente erstellen
		listView = (ListView) findViewById(R.id.listViewSetsProUebung);

		// Get the preference for default weightUnit
		weightUnit = PreferenceManager.getDefaultSharedPreferences(this).getString("einheiten_gewicht",
				getString(R.string.gewicht_einheit));

		// On a first creation the field is null. A failure here is only logged.
		if (database == null)
		{
			try
			{
				database = new WorkoutDatabase(this);
			}
			catch (Exception ex)
			{
				Log.e("ttb", this.getClass() + ": Fehler beim Öffnen der DB: " + ex.getMessage());
			}
		}

		try
		{
			// Empfange den Intent mit dem Namen der Übung
			Intent intent = this.getIntent();
			// A missing extra gives 0, and setDraft is created only for a non-zero training id.
			trainingId = intent.getLongExtra("training_id", 0L);
			if (trainingId != 0)
			{
				setDraft = new SetDraft(trainingId);
			}
			exerciseId = intent.getLongExtra("exercise_id", 0L);
			exerciseConfig = new Exercise();
			exerciseConfig.setId(exerciseId);
			// The mode comes from the database once, here; the dialog layout below and the save
			// parsing depend on it.
			exerciseConfig.setMode(database.getExerciseMode(exerciseId));
			setDraft.setExercise(exerciseConfig);
			muscleGroupName = database.getMuscleGroupOfExercise(exerciseId);
		}
		catch (Exception e)
		{
			// Any failure while reading the intent or querying exercise data is only logged, and
			// onCreate continues.
			Log.e("ttb", this.getClass() + ": Fehler beim Empfangen des Intents: " + e.getMessage());
		}

		// Nur bei eingebauter Werbung wird der Screen mit AdMob versehen
		if (getSharedPreferences("start_pref", MODE_PRIVATE).getString("version", "free").equals("free"))
		{
			// Ads are shown only when the stored version is "free" (also the default when nothing
			// is stored) and a network is active or connecting.
			ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();

			// Gibt es eine Internetverbindung?
			if (networkInfo != null && networkInfo.isConnectedOrConnecting() == true)
			{
				adsEnabled = true;
			}
			else
			{
				adsEnabled = false;
			}

			// AdMob aktivieren oder nicht?
			if (adsEnabled == true)
			{
				showAdBanner();
			}
		}

		// The activity title is the exercise name, read through the database.
		setTitle(database.getExerciseName(exerciseId));

		// The order of these columns fixes the setRows indices used in loadSets and in the delete
		// handler.
		columnNames = new String[] {"set_id", "numberofset", "numberofexercise", "iterationcount", "weight",
				"distance", "av_power", "av_heartrate", "max_heartrate", "kommentar"};

		// Created here, and loadSets first runs in onResume, which follows onCreate, so the list
		// exists by then.
		rowList = new ArrayList<Map<String, String>>();

		// Tapping a row opens the shared dialog in edit mode. Set number pos+1 together with the
		// training and exercise ids is the key for every lookup below; tapping the third row (pos
		// 2) loads set 3.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
			{
				addingNewSet = false;
				// This title text is a fixed string, not a resource.
				newSetDialog.setTitle((pos + 1) + ". Satz ändern:");
				setDraft.setSetNumber(pos + 1);
				setDraft.setComment(database.getCommentOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber()));
				commentInput.setText(setDraft.getComment()); 							/* Dialog mit Kommentar füllen */
				// The set id found here is what the save listener later passes to the update call.
				setDraft.setSetId(database.getSetId(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber()));
				// The save listener recomputes the exercise number before writing, so this value
				// is overwritten.
				setDraft.setExerciseNumber(database.getNumberOfExercise(setDraft.getExerciseId()));
				// Fills only the fields that exist for the mode. In mode 3 the distance goes into
				// weightInput and the duration into repsInput.
				switch (exerciseConfig.getMode())
				{
				case 1:
					Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 1 gewählt!");
					float thisWeight = database.getWeightOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber());
					setDraft.setWeight(thisWeight);
					weightInput.setText(setDraft.getWeight() + ""); 			/* Dialog mit Gewicht füllen */
					int numberOfIterations = database.getIterationCountOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber());
					setDraft.setIterations(numberOfIterations);
					repsInput.setText(setDraft.getIterations() + ""); 				/* Dialog mit Wiederholungen füllen */
					break;
				case 2:
					Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 2 gewählt!");
					numberOfIterations = database.getIterationCountOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber());
					setDraft.setIterations(numberOfIterations);
					repsInput.setText(setDraft.getIterations() + ""); 				/* Dialog mit Wiederholungen füllen */
					break;
				case 3:
					Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 3 gewählt!");
					float distance = database.getDistanceOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber());
					setDraft.setDistance(distance);
					weightInput.setText(setDraft.getDistance() + ""); 			/* Dialog mit Distance füllen */
					numberOfIterations = database.getIterationCountOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber());
					setDraft.setIterations(numberOfIterations);
					repsInput.setText(setDraft.getIterations() + ""); 				/* Dialog mit Zeit füllen */
					break;
				case 4:
					Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 4 gewählt!");
					numberOfIterations = database.getIterationCountOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber());
					setDraft.setIterations(numberOfIterations);
					repsInput.setText(setDraft.getIterations() + ""); 				/* Dialog mit Zeit füllen */
					break;
				case 5:
					Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 5 gewählt!");
					thisWeight = database.getWeightOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber());
					setDraft.setWeight(thisWeight);
					weightInput.setText(setDraft.getWeight() + ""); 			/* Dialog mit Gewicht füllen */
					numberOfIterations = database.getIterationCountOfSet(setDraft.getTrainingId(), setDraft.getExerciseId(), setDraft.getSetNumber());
					setDraft.setIterations(numberOfIterations);
					repsInput.setText(setDraft.getIterations() + ""); 				/* Dialog mit Zeit füllen */
					break;
				default:
					Log.d("ttb", this.getClass() + ": Es wurde kein Exercisemode erkannt!");
					break;
				}

				newSetDialog.show();
				// Set after show so the keyboard opens with the dialog.
				newSetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});

		/******************** Dialog Satz erstellen **********************/
		newSetDialog = new Dialog(this);
		// This layout contains an empty LinearLayout, which the mode switch below fills with rows.
		newSetDialog.setContentView(R.layout.dialog_neuer_satz);
		newSetDialog.setTitle(R.string.dialog_neuer_satz_title);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Rows are added in display order: the value rows, then the comment, then the button bar.
		final LinearLayout linearLayout = (LinearLayout) newSetDialog.findViewById(R.id.dialogNeuerSatzLinLayout);

		View rlGewicht, rlWiederholungen, rlComment, linLayoutButtons, rlDistance, rlDauer;
		long numberOfIterations;
		float savedWeight;

		// Setup the Activity depending on the exercise mode
		switch (exerciseConfig.getMode())
		{
		case 1:
			Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 1 gewählt!");
			// Inflated without a parent; the rows get attached to linearLayout just after.
			rlGewicht = inflater.inflate(R.layout.relativelayoutgewicht, null);
			rlWiederholungen = inflater.inflate(R.layout.relativelayoutwiederholungen, null);
			rlComment = inflater.inflate(R.layout.relativelayoutcomment, null);
			linLayoutButtons = inflater.inflate(R.layout.linearlayoutbuttons, null);

			linearLayout.addView(rlGewicht);
			linearLayout.addView(rlWiederholungen);
			linearLayout.addView(rlComment);
			linearLayout.addView(linLayoutButtons);

			// Initialisierung der Variablen als Referenzen auf die Views im Dialog
			weightInput = (EditText) newSetDialog.findViewById(R.id.editTextRLGewicht);
			// The ids can be looked up on the dialog only after the rows are attached to it.
			repsInput = (EditText) newSetDialog.findViewById(R.id.editTextRLWiederholungen);
			commentInput = (EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
			cancelButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
			saveButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
			// Prefill runs only when the draft already carries a non-zero set number.
			if (setDraft.getSetNumber() != 0)
			{
				// values[0] is the weight and values[1] the repetitions; the long cast drops any
				// fraction, so 10.0 becomes 10.
				float[] values = database.getWeightAndIterations(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber());

				numberOfIterations = (long) values[1];

				weightInput.setText(values[0] + ""); 				/* Dialog mit Gewicht füllen */
				repsInput.setText(numberOfIterations + ""); 		/* Dialog mit Wiederholungen füllen */
				commentInput.setText(database.getCommentOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber()));
			}
			break;

		// Mode 2 has only a repetitions row, so weightInput stays unassigned.
		case 2:
			Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 2 gewählt!");
			rlWiederholungen = inflater.inflate(R.layout.relativelayoutwiederholungen, null);
			rlComment = inflater.inflate(R.layout.relativelayoutcomment, null);
			linLayoutButtons = inflater.inflate(R.layout.linearlayoutbuttons, null);

			linearLayout.addView(rlWiederholungen);
			linearLayout.addView(rlComment);
			linearLayout.addView(linLayoutButtons);

			repsInput = (EditText) newSetDialog.findViewById(R.id.editTextRLWiederholungen);
			commentInput = (EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
			cancelButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
			saveButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
			if (setDraft.getSetNumber() != 0)
			{
				float[] values = database.getWeightAndIterations(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber());

				numberOfIterations = (long) values[1];

				repsInput.setText(numberOfIterations + ""); 		/* Dialog mit Wiederholungen füllen */
				commentInput.setText(database.getCommentOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber()));
			}
			break;

		// The distance and duration rows are mapped onto weightInput and repsInput, so the edit
		// and save code can treat them like weight and repetitions.
		case 3:
			Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 3 gewählt!");
			rlDistance = inflater.inflate(R.layout.relativelayoutdistance, null);
			rlDauer = inflater.inflate(R.layout.relativelayoutdauer, null);
			rlComment = inflater.inflate(R.layout.relativelayoutcomment, null);
			linLayoutButtons = inflater.inflate(R.layout.linearlayoutbuttons, null);

			linearLayout.addView(rlDistance);
			linearLayout.addView(rlDauer);
			linearLayout.addView(rlComment);
			linearLayout.addView(linLayoutButtons);

			// Initialisierung der Variablen als Referenzen auf die Views im Dialog
			weightInput = (EditText) newSetDialog.findViewById(R.id.editTextRLDistance);
			repsInput = (EditText) newSetDialog.findViewById(R.id.editTextRLDauer);
			commentInput = (EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
			cancelButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
			saveButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
			if (setDraft.getSetNumber() != 0)
			{
				// savedWeight holds a distance in this mode.
				savedWeight = database.getDistanceOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber());
				weightInput.setText(savedWeight + ""); 				/* Dialog mit Distanz füllen */

				numberOfIterations = database.getIterationCountOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber());
				repsInput.setText(numberOfIterations + ""); 		/* Dialog mit Zeit füllen */

				commentInput.setText(database.getCommentOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber()));
			}
			break;

		// Mode 4 has only a duration row.
		case 4:
			Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 4 gewählt!");
			rlDauer = inflater.inflate(R.layout.relativelayoutdauer, null);
			rlComment = inflater.inflate(R.layout.relativelayoutcomment, null);
			linLayoutButtons = inflater.inflate(R.layout.linearlayoutbuttons, null);

			linearLayout.addView(rlDauer);
			linearLayout.addView(rlComment);
			linearLayout.addView(linLayoutButtons);

			// Initialisierung der Variablen als Referenzen auf die Views im Dialog
			repsInput = (EditText) newSetDialog.findViewById(R.id.editTextRLDauer);
			commentInput = (EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
			cancelButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
			saveButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
			if (setDraft.getSetNumber() != 0)
			{
				numberOfIterations = database.getIterationCountOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber());
				repsInput.setText(numberOfIterations + ""); 		/* Dialog mit Zeit füllen */

				commentInput.setText(database.getCommentOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber()));
			}
			break;

		// Mode 5 combines a weight row with a duration row.
		case 5:
			Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 5 gewählt!");
			rlGewicht = inflater.inflate(R.layout.relativelayoutgewicht, null);
			rlDauer = inflater.inflate(R.layout.relativelayoutdauer, null);
			rlComment = inflater.inflate(R.layout.relativelayoutcomment, null);
			linLayoutButtons = inflater.inflate(R.layout.linearlayoutbuttons, null);

			linearLayout.addView(rlGewicht);
			linearLayout.addView(rlDauer);
			linearLayout.addView(rlComment);
			linearLayout.addView(linLayoutButtons);

			// Initialisierung der Variablen als Referenzen auf die Views im Dialog
			weightInput = (EditText) newSetDialog.findViewById(R.id.editTextRLGewicht);
			repsInput = (EditText) newSetDialog.findViewById(R.id.editTextRLDauer);
			commentInput = (EditText) newSetDialog.findViewById(R.id.editTextNewSetKommentar);
			cancelButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzAbbrechen);
			saveButton = (Button) newSetDialog.findViewById(R.id.buttonDialogNeuerSatzSpeichern);
			if (setDraft.getSetNumber() != 0)
			{
				savedWeight = database.getWeightOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber());
				weightInput.setText(savedWeight + ""); 				/* Dialog mit Gewicht füllen */

				numberOfIterations = database.getIterationCountOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber());
				repsInput.setText(numberOfIterations + ""); 		/* Dialog mit Zeit füllen */

				commentInput.setText(database.getCommentOfSet(trainingId, setDraft.getExerciseId(), setDraft.getSetNumber()));
			}
			break;

		// No rows are inflated, so neither input nor button reference is assigned here.
		default:
			Log.d("ttb", this.getClass() + ": Es wurde kein Exercisemode erkannt!");
			break;
		}

		// Cancel hides the dialog instead of dismissing it, so the same dialog and its inflated
		// rows are reused on the next open; onDestroy dismisses it for good.
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v == cancelButton)
				{
					Log.d("ttb", this.getClass() + ": Button Abbrechen im Dialog wurde gedrückt!");
					newSetDialog.hide();
				}
			}
		});

		// Save parses the inputs, works out the set and exercise numbers, inserts or updates the
		// row, then reloads the list.
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String listItemText = "";
				try
				{
					if (v == saveButton)
					{
						if (addingNewSet)
						{
							// A new set is numbered after the stored ones: with 3 stored sets, the
							// new one becomes set 4.
							setDraft.setSetNumber(database.getNumberOfSets(setDraft.getTrainingId(), setDraft.getExerciseId()) + 1);
						}

						// Find out the new exercisecount
						if (setDraft.getSetNumber() == 1)
						{
							// The first set of an exercise takes the next exercise number in the
							// training (a count of 2 gives 3); later sets keep the current count.
							setDraft.setExerciseNumber(database.getExerciseCountInTraining(setDraft.getTrainingId(), setDraft.getExerciseId()) + 1);
						}
						else
						{
							setDraft.setExerciseNumber(database.getExerciseCountInTraining(setDraft.getTrainingId(), setDraft.getExerciseId()));
						}

						switch (exerciseConfig.getMode())
						{
						case 1:
							Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 1 gewählt!");
							// Long.valueOf and Float.valueOf throw on empty or non-numeric text.
							// Parsing happens before any insert or update, so bad input reaches
							// the catch block and nothing is written.
							setDraft.setIterations(Long.valueOf(repsInput.getText().toString()));
							setDraft.setWeight(Float.valueOf(weightInput.getText().toString()));
							setDraft.setComment(commentInput.getText().toString());

							listItemText = setDraft.getSetNumber() + ". " + getString(R.string.satz) + " " + setDraft.getWeight() + " "
									+ weightUnit + " - " + setDraft.getIterations() + "x";
							break;

						case 2:
							Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 2 gewählt!");
							setDraft.setIterations(Long.valueOf(repsInput.getText().toString()));
							// Modes 2, 3 and 4 store a weight of 0.
							setDraft.setWeight(0);
							setDraft.setComment(commentInput.getText().toString());

							listItemText = setDraft.getSetNumber() + ". " + getString(R.string.satz) + " " + setDraft.getIterations() + "x";
							break;

						case 3:
							Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 3 gewählt!");
							// In mode 3 the duration is stored in the iterations field and the
							// distance is stored separately.
							setDraft.setIterations(Long.valueOf(repsInput.getText().toString()));
							setDraft.setWeight(0);
							setDraft.setDistance(Float.valueOf(weightInput.getText().toString()));
							setDraft.setComment(commentInput.getText().toString());

							listItemText = setDraft.getSetNumber() + ". " + getString(R.string.satz) + " " + setDraft.getDistance()
									+ " " + getString(R.string.einheit_km) + " - " + setDraft.getIterations() + " "
									+ getString(R.string.einheit_zeit);
							break;

						case 4:
							Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 4 gewählt!");
							setDraft.setIterations(Long.valueOf(repsInput.getText().toString()));
							setDraft.setWeight(0);
							setDraft.setComment(commentInput.getText().toString());

							listItemText = setDraft.getSetNumber() + ". " + getString(R.string.satz) + " " + setDraft.getIterations()
									+ " " + getString(R.string.einheit_zeit);
							break;

						case 5:
							Log.d("ttb", this.getClass() + ": Es wurde Exercisemode = 5 gewählt!");
							setDraft.setIterations(Long.valueOf(repsInput.getText().toString()));
							setDraft.setWeight(Float.valueOf(weightInput.getText().toString()));
							setDraft.setComment(commentInput.getText().toString());

							listItemText = setDraft.getSetNumber() + ". " + getString(R.string.satz) + " " + setDraft.getWeight()
									+ " " + weightUnit + " - " + setDraft.getIterations() + " " + getString(R.string.einheit_zeit);
							break;

						default:
							Log.d("ttb", this.getClass() + ": Es wurde kein Exercisemode erkannt!");
							break;
						}

						// Only a non-empty comment is appended to the row text, after " - ", the
						// same way loadSets does it.
						if (setDraft.getComment().length() > 0)
							listItemText += " - " + setDraft.getComment();

						// Je nach Modus, speichere oder aktualisiere die Werte in die DB bzw. die Liste
						if (addingNewSet)
						{
							// Nothing is inserted when the exercise id is 0; that case is only
							// logged.
							if (setDraft.getExerciseId() != 0)
							{
								// Only mode 3 writes a distance, through its own insert method.
								if (exerciseConfig.getMode() != 3)
								{
									// The id returned by the insert is kept in the draft.
									setDraft.setSetId(database.insertSet(setDraft.getTrainingId(), setDraft.getExerciseId(),
											setDraft.getSetNumber(), setDraft.getExerciseNumber(), setDraft.getIterations(), setDraft.getWeight(),
											setDraft.getComment()));
								}
								else
								{
									setDraft.setSetId(database.insertSetWithDistance(setDraft.getTrainingId(), setDraft.getExerciseId(),
											setDraft.getSetNumber(), setDraft.getExerciseNumber(), setDraft.getIterations(), setDraft.getWeight(),
											setDraft.getDistance(), setDraft.getComment()));
								}
								// The row is shown at once, although loadSets below rebuilds the
								// whole list from the database.
								rowList.add(toListItem(listItemText));
							}
							else
							{
								Log.e("ttb", this.getClass() + ": Speichern des Satzes nicht möglich, da Daten fehlen: ");
							}
						}
						else
						{
							// Updates by the set id that the item click listener looked up.
							if (exerciseConfig.getMode() != 3)
							{
								database.updateSetWithoutDistance(setDraft.getSetId(), setDraft.getIterations(), setDraft.getWeight(),
										setDraft.getComment());
							}
							else
							{
								database.updateSet(setDraft.getSetId(), setDraft.getIterations(), setDraft.getWeight(),
										setDraft.getDistance(), setDraft.getComment());
							}
							// Replaces the row at set number minus one, so set 3 replaces index 2.
							rowList.set((int) setDraft.getSetNumber() - 1, toListItem(listItemText));
						}
						// Hide first, then reload, so setRows matches the list again for later
						// delete clicks.
						newSetDialog.hide();
						loadSets();
					}
				}
				catch (Exception e)
				{
					// Any exception, including parse errors, shows the invalid-input message; hide
					// has not run yet, so the dialog stays open for correction.
					Toast.makeText(getApplicationContext(), getString(R.string.meldung_falsche_eingabe),
							Toast.LENGTH_LONG).show();
				}
			}
		});

	} // onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_list_sets_pro_uebung, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Dismiss the newSet-Dialog to prevent memory leaks
		if (newSetDialog != null)
		{
			// Dismissing releases the window of the reused dialog before the activity goes away.
			newSetDialog.dismiss();
		}

		/**
		 * Called before the activity is destroyed. <br>
		 * Call the AdView in this activity onDestroy() method.
		 */
		if (adView != null)
			adView.destroy();

		// Called after the dialog and banner cleanup.
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The single menu item opens the shared dialog in add mode.
		if (item.getItemId() == R.id.item_list_sets_pro_uebung)
		{
			// Hier wird ein neuer Satz erstellt.
			// Der Dialog wird hier aufgerufen, damit der Nutzer die Werte eintragen kann.
			// Auch muss er wissen, dass er einen Satz eintragen will (daher das Flag addingNewSet)
			addingNewSet = true;
			// The title is reset because edit mode may have replaced it with a set-specific title.
			newSetDialog.setTitle(R.string.dialog_neuer_satz_title);
			newSetDialog.show();
			// Modes 1, 3 and 5 have a first row bound to weightInput (weight or distance); modes 2
			// and 4 only have repsInput.
			if (exerciseConfig.getMode() == 1 || exerciseConfig.getMode() == 3 || exerciseConfig.getMode() == 5)
			{
				// Selecting all lets typing replace values left over from earlier use of the
				// reused dialog.
				weightInput.selectAll();
				weightInput.requestFocus();
			}
			else
			{
				repsInput.selectAll();
				repsInput.requestFocus();
			}
			newSetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		// The selection still passes to the superclass, which handles any other item.
		return super.onOptionsItemSelected(item);
	}

	/** Hook method called by Android when this activity will stop visual interaction with the user, such as another
	 * activity has been resumed and is partially visible
	 */

	@Override
	protected void onPause()
	{
		// Closing the database
		if (database != null)
		{
			// Setting the field to null after closing makes onResume open a new instance.
			database.close();
			database = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		try
		{
			if (database == null)
			{
				// Runs on each resume after a pause, and is skipped right after onCreate when that
				// already opened the database.
				database = new WorkoutDatabase(this);
				Log.d("ttb", this.getClass() + ": Datenbank erfolgreich gestartet!");
			}

			// AdView reactivate
			if (adView != null)
			{
				// Each resume requests a new ad for an existing banner.
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				adView.loadAd(adRequest);
			}
		}
		catch (Exception e)
		{
			Log.e("ttb", this.getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		// Outside the try block, so the list is reloaded on every resume, including the first one
		// after onCreate, and picks up changes made while paused.
		loadSets();
		// The superclass call comes after the reload.
		super.onResume();
	}

}
