package com.fenratra.ttblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenratra.ttb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TrainingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {

	private WorkoutDatabase database = null;
	private Activity activity;
	private TrainingRecord training;
	private GregorianCalendar startCalendar;
	private GregorianCalendar endCalendar;
	private DatePickerDialog startDatePicker, endDatePicker;
	private TimePickerDialog startTimePicker, endTimePicker;
	DatePickerDialog.OnDateSetListener dateSetListener;
	TimePickerDialog.OnTimeSetListener timeSetListener;
	private Button finishButton, newExerciseButton, startDateButton;
	private Button startTimeButton, endDateButton, endTimeButton;
	private EditText bodyWeightInput, commentInput;
	private CheckBox buddyCheckBox;
	private int startYear, startMonth, startDay, startHour, startMinute;
	private int endYear, endMonth, endDay, endHour, endMinute;
	private Date openedAt;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private String datePickerTarget;
	private String timePickerTarget;
	private TextView trainingInfoView;
	private String muscleGroup = null;
	private ArrayList<String> planNames;
	private ArrayAdapter<String> planAdapter;
	private Spinner planSpinner;
	private long doneExerciseId = 0;
	private int exerciseIndex = 0;
	private String[][] workoutRows, exerciseRows;
	private long workoutId;
	private boolean planMode;

	private void finishTraining() {
		// alle Werte holen
		startCalendar.set(startYear, startMonth, startDay, startHour,
				startMinute);
		endCalendar.set(endYear, endMonth, endDay, endHour, endMinute);

		// Nachschauen ob es zu diesem Training auch Übungen gibt
		if (database.hasExercisesInTraining(training.getTrainingId())) { 
																			
			// Überprüfen ob EndZeit nach der StartZeit ist
			// wenn Ja, training speichern und beenden
			if (startCalendar.before(endCalendar)) {

				// Dialog mit "Training wirklich beenden" starten
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dialog_trainingbeenden_title));
				builder.setMessage(getString(R.string.dialog_trainingbeenden_message));
				builder.setPositiveButton(getString(R.string.dialog_trainingbeenden_positive_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								training.setStartDate(startCalendar.getTime());
								training.setEndDate(endCalendar.getTime());
								training.setComment(commentInput.getText().toString());
								// Body weight is optional. Empty or non-numeric input leaves the
								// earlier value on the training unchanged.
								try {
									training.setBodyWeight(Float.valueOf(bodyWeightInput
											.getText().toString()));
								} catch (Exception e) {
									Log.e("ttb",
											"Es wurde kein Körpergewicht eingegeben!");
								}
								// Training mit allen Infos in die DB schreiben
								database.updateTrainingInfo(training
										.getTrainingId(),
										training.getStartDate(),
										training.getEndDate(),
										training.getBuddy(),
										training.getComment(),
										training.getBodyWeight());
								Toast.makeText(
										activity,
										getString(R.string.meldung_training_gespeichert),
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								activity.finish();
							}
						});
				builder.setNegativeButton(getString(R.string.dialog_trainingbeenden_negative_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The user has to pick one of the buttons. Tapping outside the dialog or pressing
				// back does not dismiss it.
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
			} else { // Endzeit nicht nach der Startzeit->TimePickerDialog(EndTime) starten
				Log.e("tty", getClass()
						+ ": Fehler - Endzeit vor der Startzeit!");
				Toast.makeText(this, getString(R.string.meldung_zeit_korrigieren),
						Toast.LENGTH_SHORT).show();
				Calendar calendar = Calendar.getInstance();
				endTimePicker.updateTime(calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));
				timePickerTarget = "endTimePicker";
				endTimePicker.show();
			}
		} else { // es gibt keine Übungen zu diesem Training->Training gar nicht erst speichern
			// The record was already inserted in onCreate, so it has to be removed explicitly
			// here.
			database.deleteTrainingInfo(training.getTrainingId());
			Toast.makeText(this, getString(R.string.meldung_kein_training_gespeichert),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	// result der DoOneExerciseActivity wird hier empfangen
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The database may have been closed in onPause while the exercise screen was in front.
		// onActivityResult can run before onResume, so it is reopened here.
		try {
			if (database == null) {
				database = new WorkoutDatabase(this);
			}
		} catch (Exception e) {
			Log.e("ttb", getClass()
					+ ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		try {
			// Backing out of the exercise screen hands back no intent: nothing was done there, so the
			// last muscle group stays and in plan mode the plan entry counts as not done.
			Bundle extras = data != null ? data.getExtras() : new Bundle();
			// empfangene Muskelgruppe wird zwischengeschpeichert
			this.muscleGroup = extras.getString("muskelgruppe", muscleGroup);
			// wenn im Trainingsplanmodus, dann müssen die Info über die nun
			// aktuelle Übung geliefert werden
			if (planMode) {
				try {
					doneExerciseId = extras.getLong("done_exercise_id");
					// Plan mode only. The plan entry just handed out sits at exerciseIndex - 1,
					// because onClick increments the index before starting the exercise screen. A
					// different done_exercise_id means the user did some other exercise, so the
					// user is asked whether the plan entry was skipped.
					if (doneExerciseId != Long
							.valueOf(exerciseRows[exerciseIndex - 1][0])) // eine Übung wurde nicht ausgeführt, sd ausgeslassen wurde/wird
					{
						// Dialog erzeugen -> "Wollen Sie die Übung xy wirklich auslassen?"
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle(getString(R.string.dialog_skip_exercise_title));
						builder.setMessage(getString(R.string.dialog_skip_exercise_text_part1) + " " + database
										.getExerciseName(Long
												.valueOf(exerciseRows[exerciseIndex - 1][0]))
										+ " " + getString(R.string.dialog_skip_exercise_text_part2));
						builder.setPositiveButton(
								getString(R.string.dialog_skip_exercise_button_pos),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Zähler und Buttonbeschriftung
										// wieder auf die ürsprüngliche Übung
										// setzen
										exerciseIndex = exerciseIndex - 1;
										planMode = true;
										newExerciseButton
												.setText(database
														.getExerciseName(Long
																.valueOf(exerciseRows[exerciseIndex][0]))
														+ " ("
														+ exerciseRows[exerciseIndex][1]
														+ "/"
														+ exerciseRows.length
														+ ")");
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(getString(R.string.dialog_skip_exercise_button_neg),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setCancelable(false);
						AlertDialog alert = builder.create();
						alert.show();
					}
				} catch (Exception e) {
					Log.e("ttb",
							getClass()
									+ ": Fehler beim Empfangen der Exercise_id aus der DoOneExerciseActivtiy: "
									+ e.getMessage());
				}
			}
			// Beschriftugn des UebungButton aktualisieren - nach Traingsplan
			if (exerciseIndex < exerciseRows.length) {
				newExerciseButton
						.setText(database
								.getExerciseName(Long
										.valueOf(exerciseRows[exerciseIndex][0]))
								+ " ("
								+ exerciseRows[exerciseIndex][1]
								+ "/"
								+ exerciseRows.length
								+ ")");
			} else { // ende des Trainingsplans erreicht -> auf normalen Modus zurückschalten
				newExerciseButton
						.setText(getString(R.string.string_button_beschriftung_trainingsplan_2));
				planMode = false;
			}
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": Fehler beim Ändern der Buttonbeschriftung: "
							+ e.getMessage());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == buddyCheckBox) {
			training.setBuddy(buddyCheckBox.isChecked()); // setzten des
															// TrainingteilnehmerStatus
															// an hand der
															// Checkbox
		}
	}

	@Override
	public void onClick(View v) {
		// Klick auf StartDatumButton (startet Dialog für die Datumsauswahl)
		if (v == startDateButton) {
			// datePickerTarget tells the shared dateSetListener which of the two dates to update.
			// It must be set before the dialog is shown.
			datePickerTarget = "startDatePicker";
			startDatePicker.show();
		}
		// Klick auf startZeitButton (startet Dialog für die Zeitauswahl)
		if (v == startTimeButton) {
			timePickerTarget = "startTimePicker";
			startTimePicker.show();
		}
		// Klick auf EndDatumButton (startet Dialog für die Datumsauswahl)
		if (v == endDateButton) {
			datePickerTarget = "endDatePicker";
			endDatePicker.show();
		}
		// Klick auf EndZeitButton(startet Dialog für die Zeitauswahl)
		if (v == endTimeButton) {
			// The end-time picker always opens at the current time, not at the previously chosen
			// end time.
			Calendar time = Calendar.getInstance();
			endTimePicker.updateTime(time.get(Calendar.HOUR_OF_DAY),
					time.get(Calendar.MINUTE));
			timePickerTarget = "endTimePicker";
			endTimePicker.show();
		}
		// Klick auf NeueUebungButton(Intent zum starten der DoOneExcerisenActivity)
		if (v == newExerciseButton) {
			// Start and end are rebuilt from the separate field values, so a date chosen without a
			// time, or a time without a date, is still combined correctly before it is handed to
			// the exercise screen.
			startCalendar.set(startYear, startMonth, startDay, startHour,
					startMinute);
			endCalendar.set(endYear, endMonth, endDay, endHour, endMinute);

			training.setStartDate(startCalendar.getTime());
			training.setEndDate(endCalendar.getTime());
			Intent trainingIntent = new Intent(this, DoOneExerciseActivity.class);
			trainingIntent.putExtra("training_id", training.getTrainingId());
			trainingIntent.putExtra("trainingNachPlan", planMode);
			// A plan exercise id is only passed while entries remain. Otherwise the exercise
			// screen gets the last muscle group it returned, which is null until the first result
			// arrives.
			if (planMode && exerciseIndex < exerciseRows.length) // wenn im Plan Modus und noch Übungen offen
			{
				trainingIntent.putExtra("exercise_id",
						Long.valueOf(exerciseRows[exerciseIndex][0]));
				Log.d("ttb", getClass() + ": es wird übergeben: Übungscounter = "
								+ exerciseIndex + " - exercise_id="
								+ exerciseRows[exerciseIndex][0]);
				// The index counts entries already handed out, not entries completed.
				// onActivityResult relies on this by reading exerciseIndex - 1.
				exerciseIndex++;
				planSpinner.setEnabled(false); // blockiere des
												// Spinners
			} else {
				trainingIntent.putExtra("muskelgruppe", muscleGroup); // übergibt
																		// die
																		// aktuelle
																		// Muskelgruppe
																		// an
																		// die
																		// Activity
			}
			startActivityForResult(trainingIntent, 1);
		}
		// klick auf TrainingBeendenButton
		if (v == finishButton) {
			finishTraining();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training);

		activity = this;
		// öffnen der Datenbankverbindung
		if (database == null) {
			try {
				this.database = new WorkoutDatabase(this);
			} catch (Exception e1) {
				Log.e("ttb", getClass() + ": Fehler beim Öffnen der DB: "
								+ e1.getMessage());
			}
		}
		// Keeps the keyboard hidden when the screen opens, even though the screen has input
		// fields.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // Tastatur
																					// standardmäßig
																					// ausgeblendet
		// Listener für die Auswahl eines Datums
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Button und DatePicker anspassen
				if (datePickerTarget.equals("startDatePicker")) {
					// Only the date part of the calendar changes here. The hour and minute fields
					// are taken from the calendar's existing values.
					startCalendar.set(year, monthOfYear, dayOfMonth);
					startDateButton.setText(dateFormat.format(startCalendar
							.getTime()));
					startYear = year;
					startMonth = monthOfYear;
					startDay = dayOfMonth;
				} else {
					if (datePickerTarget.equals("endDatePicker")) {
						endCalendar.set(year, monthOfYear, dayOfMonth);
						endDateButton.setText(dateFormat.format(endCalendar
								.getTime()));
						endYear = year;
						endMonth = monthOfYear;
						endDay = dayOfMonth;
					}
				}
			}
		};

		// Listener für die Auswahl der Zeit
		timeSetListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Button und TimePicker anpassen
				if (timePickerTarget.equals("startTimePicker")) {
					// an den Kalendar den gleichen Startzeit + Datum
					// übertragen
					startCalendar.set(startYear, startMonth, startDay,
							hourOfDay, minute);
					// passe startZeitButton an
					startTimeButton.setText(timeFormat.format(startCalendar
							.getTime()));
					startHour = hourOfDay;
					startMinute = minute;
					// uebergebe die Startzeit an das Training
					training.setStartDate(startCalendar.getTime());
				} else {
					if (timePickerTarget.equals("endTimePicker")) {
						// an den Kalendar alle Enddatum- und Zeitdaten
						// übertragen
						endCalendar.set(endYear, endMonth, endDay, hourOfDay,
								minute);
						// passe endZeitButton an
						endTimeButton.setText(timeFormat.format(endCalendar
								.getTime()));
						endHour = hourOfDay;
						endMinute = minute;
						// uebergebe die Endzeit an das Training
						training.setEndDate(endCalendar.getTime());
					}
				}
			}
		};

		// init des aktuellen Datums+Zeit aus dem eingebauten Kalendar
		final Calendar c = Calendar.getInstance();
		// openedAt is stored here, but nothing in this class reads it.
		this.openedAt = c.getTime();
		// Button initialisieren
		startDateButton = (Button) findViewById(R.id.buttonStartDatum);
		startDateButton.setOnClickListener(this);
		startTimeButton = (Button) findViewById(R.id.buttonStartZeit);
		startTimeButton.setOnClickListener(this);
		endDateButton = (Button) findViewById(R.id.buttonEndeDatum);
		endDateButton.setOnClickListener(this);
		endTimeButton = (Button) findViewById(R.id.buttonEndeZeit);
		endTimeButton.setOnClickListener(this);
		newExerciseButton = (Button) findViewById(R.id.buttonNeueUebung);
		newExerciseButton.setOnClickListener(this);
		finishButton = (Button) findViewById(R.id.buttonTrainingBeenden);
		finishButton.setOnClickListener(this);
		buddyCheckBox = (CheckBox) findViewById(R.id.checkBoxBuddy);
		buddyCheckBox.setOnCheckedChangeListener(this);
		trainingInfoView = (TextView) findViewById(R.id.textViewTrainingInfo);
		bodyWeightInput = (EditText) findViewById(R.id.editTextKoerpergewicht);
		commentInput = (EditText) findViewById(R.id.editTextKommentarTraining);
		planSpinner = (Spinner) findViewById(R.id.spinnerSelectTrainingsplan);
		planSpinner.setOnItemSelectedListener(this);

		// init der Datumsdialogfelder
		startDatePicker = new DatePickerDialog(this, dateSetListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		endDatePicker = new DatePickerDialog(this, dateSetListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		// init der Zeitdialogfelder
		startTimePicker = new TimePickerDialog(this, timeSetListener,
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true); // 24h
																			// Format
		endTimePicker = new TimePickerDialog(this, timeSetListener,
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true); // 24h
																			// Format
		/*
		 * init der GreorianCalendar für das setzen des Datums+Zeit
		 */
		// korrekten Kalendar erzeugen
		startCalendar = new GregorianCalendar();
		endCalendar = new GregorianCalendar();
		// Kalender mit korrekte Zeit+Datum befüllen
		startCalendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE));
		endCalendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE));
		// kopiere alle Zeit+Datum Werte in die Variablen
		startYear = c.get(Calendar.YEAR);
		startMonth = c.get(Calendar.MONTH);
		startDay = c.get(Calendar.DAY_OF_MONTH);
		startHour = c.get(Calendar.HOUR_OF_DAY);
		startMinute = c.get(Calendar.MINUTE);
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);
		endHour = c.get(Calendar.HOUR_OF_DAY);
		endMinute = c.get(Calendar.MINUTE);
		Log.d("ttb", getClass() + ": Endzeit: " + endCalendar.getTime());
		// Buttons auf die aktuelle Zeit+Datum anpassen
		startDateButton.setText(dateFormat.format(startCalendar.getTime()));
		startTimeButton.setText(timeFormat.format(startCalendar.getTime()));
		endDateButton.setText(dateFormat.format(endCalendar.getTime()));
		// The end time is shown as a placeholder until the user picks one, even though endCalendar
		// already holds the current time.
		endTimeButton.setText("--:--");

		// Init Training und dessen ID
		training = new TrainingRecord(startCalendar.getTime(),
				endCalendar.getTime(), buddyCheckBox.isChecked());
		// Erzeige einen Trainingsdatensatz in der DB
		training.setTrainingId(database.insertTrainingInfo(
				training.getStartDate(), training.getBuddy()));
		// Dem Spinner die Namen der auswählbaren Trainingspläne hinzufügen
		String columns[] = { "workout_id", "workoutname" };
		workoutRows = database.queryTable("Workout", columns, null, null, true);

		planNames = new ArrayList<String>();
		// Entry 0 is the "no plan" choice. Spinner position p maps to workoutRows[p - 1].
		planNames.add(getString(R.string.string_spinner_kein_trainingsplan));
		for (int i = 0; i < workoutRows.length; i++) {
			planNames.add(workoutRows[i][1]);
		}
		planAdapter = new ArrayAdapter<String>(this.getActionBar()
				.getThemedContext(), android.R.layout.simple_spinner_item,
				planNames);
		planAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		planSpinner.setAdapter(planAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Wählen eine TrainingsPlans aus
		if (parent == planSpinner) {
			// Kein Trainingsplan ausgewählt
			if (position == 0) {
				newExerciseButton
						.setText(getString(R.string.stringbuttonNeueUebung));
				planMode = false;
			} else { // 1ner und alle anderen Trainingspläne -> workout_id
						// ermitteln
				try {
					// If parsing fails, workoutId keeps its previous value, which starts at 0, and
					// that value is still used in the query below.
					workoutId = Long.valueOf(workoutRows[position - 1][0]);
					Log.d("ttb", getClass() + ": workout_id = " + workoutId);
				} catch (Exception e) {
					Log.e("ttb", this.getClass() + ": Fehler beim ermitteln der workout_id: " + e.getMessage());
				}
				planMode = true;
				String columns[] = { "exercise_id", "numberofexercise" };
				// Rows are ordered by numberofexercise, so exerciseIndex walks through the plan in
				// that order.
				exerciseRows = database.queryTable("Workoutdaten", columns, "workout_id="
								+ workoutId, "numberofexercise", true);
				for (int i = 0; i < exerciseRows.length; i++) {
					Log.d("ttb", this.getClass() + "Trainingsplan: "
									+ "Exercise_id=" + exerciseRows[i][0]
									+ " Name=" + database.getExerciseName(Long
											.valueOf(exerciseRows[i][0]))
									+ " - numerofexercise=" + exerciseRows[i][1]);
				}
				// Setze den Button auf den Namen der aktuellen Übung
				try {
					// exerciseIndex is not reset when a plan is chosen. Switching plans continues
					// from the current index, and an out-of-range index falls back to the plain
					// label in the catch block.
					newExerciseButton
							.setText(database.getExerciseName(Long
									.valueOf(exerciseRows[exerciseIndex][0]))
									+ " ("
									+ exerciseRows[exerciseIndex][1]
									+ "/"
									+ exerciseRows.length + ")");
				} catch (Exception e) {
					Log.e("ttb", getClass() + ": Fehler beim Ändern der Buttonbeschriftung: " + e.getMessage());
					newExerciseButton
							.setText(getString(R.string.stringbuttonNeueUebung));
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Trainingsportal beenden
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key runs the same save-or-delete flow as the finish button, which finishes
			// the screen itself once the training is saved or deleted.
			finishTraining();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Beim Pausieren der Activity -> übertrage die letzten Daten an
		// die Datenbank
		database.updateTrainingInfo(training.getTrainingId(),
				training.getStartDate(), training.getEndDate(),
				training.getBuddy(), training.getComment(),
				training.getBodyWeight());
		// Datenbank schließen
		if (database != null) {
			// The connection is released on every pause and reopened in onResume or
			// onActivityResult.
			database.close();
			database = null;
		}
		// Und am schluss super
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			if (database == null) {
				database = new WorkoutDatabase(this);
				Log.d("ttb", getClass() + ": Datenbank erfolgreich gestartet!");
			}
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": Fehler beim Starten der Datenbank: "
					+ e.getMessage());
		}
		// Auffüllen des Felds mit den UebungsAnzeige
		String columns[] = { "Exercise.exercisename" };

		// Lists an exercise name once for each recorded set, so an exercise with several sets
		// appears several times. With no rows, the text view keeps its previous content.
		String[][] rows = database.queryTable("Sets,  Exercise", columns,
				"Sets.training_id=" + training.getTrainingId()
						+ " "
						+ "AND Sets.exercise_id=Exercise.exercise_id", null,
				true);
		String viewText = getString(R.string.string_durchgefuehrte_uebungen)
				+ "\n";
		if (rows.length > 0) {
			for (int i = 0; i < rows.length; i++) {
				viewText = viewText + "   - " + rows[i][0] + "\n";
			}
			trainingInfoView.setText(viewText);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
