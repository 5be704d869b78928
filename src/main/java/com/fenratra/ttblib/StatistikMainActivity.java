/*
 * Shows summary training statistics from a WorkoutDatabase, filtered by a start time picked in a
 * spinner. Choosing a spinner entry sets periodStart and calls refreshStatistics, which queries
 * the database and fills seven text views. Buttons are enabled only when the period holds
 * trainings, and one of them opens EinzelstatistikActivity with periodStart. The database is
 * opened in onCreate, closed and nulled in onPause, and reopened in onResume, so queries work only
 * while the activity is resumed. An ad banner is created only when a network is active at
 * creation.
 */
package com.fenratra.ttblib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenratra.ttb.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as its own click listener for both buttons and its own selection listener for the
 * spinner.
 */
public class StatistikMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	// Datenbank-Objekt:
	private WorkoutDatabase database;
	//Konstanten:
	final long weekMillis = 7 * 86400 * 1000;
	//Variablen, Spinner:
	private Spinner periodSpinner;
	/**
	 * Start of the selected period in epoch milliseconds; 0 means no lower bound (all trainings).
	 */
	private long periodStart = 0;
	//Variablen, Datum und Zeit:
	private Calendar calendar;
	/**
	 * Both dates are reloaded on each refresh.
	 */
	private Date lastTrainingDate, nowDate;
	private long exerciseCount, setCount;
	/**
	 * Float so that partial weeks give a fractional training frequency.
	 */
	private float weeksElapsed;
	//Variablen, Buttons:
	private Button singleStatisticButton, distributionButton;
	//Variablen, aktuelle Uhrzeit / Datum holen:
	private long lastTrainingId, firstTrainingId, daysSinceLastTraining, firstTrainingMillis, lastTrainingMillis, nowMillis;
	/**
	 * Split parts of the summed training duration, all in whole units after integer division.
	 */
	private long totalDuration, durationWeeks, durationDays, durationHours, durationMinutes, avgHours, avgMinutes;
	private TextView trainingCountView, lastTrainingView, frequencyView ;
	private TextView totalDurationView, exercisesView, setsView, avgDurationView;
	private int trainingCount;
	//Variablen, AdMob
	private AdView adView;
	/**
	 * Decides once, in onCreate, whether adView exists; it stays null otherwise.
	 */
	private boolean hasNetwork;	

	public StatistikMainActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistik_main);
		// Each statistic view is looked up once here and set to bold before any value is written.
		trainingCountView = (TextView) findViewById( R.id.textViewAnzTraining);
		trainingCountView.setTypeface(Typeface.DEFAULT_BOLD);
		lastTrainingView = (TextView) findViewById( R.id.textViewLetztesTraining);
		lastTrainingView.setTypeface(Typeface.DEFAULT_BOLD);
		frequencyView = (TextView) findViewById( R.id.textViewTrainingsProWoche);
		frequencyView.setTypeface(Typeface.DEFAULT_BOLD);
		totalDurationView = (TextView) findViewById( R.id.textViewDauerAllerTrainings);
		totalDurationView.setTypeface(Typeface.DEFAULT_BOLD);
		exercisesView = (TextView) findViewById( R.id.textViewAnzDurchgefUebungen);
		exercisesView.setTypeface(Typeface.DEFAULT_BOLD);
		setsView = (TextView) findViewById( R.id.textViewAnzDurchgefSets);
		setsView.setTypeface(Typeface.DEFAULT_BOLD);
		avgDurationView = (TextView) findViewById( R.id.textViewDSDauerEinesTrainings);
		avgDurationView.setTypeface(Typeface.DEFAULT_BOLD); 
		
		//Button-Start:
		singleStatisticButton = (Button) this.findViewById(R.id.buttonEinzelstatistik);
		// onClick tells the buttons apart by reference, so both must be assigned before any click
		// arrives.
		singleStatisticButton.setOnClickListener(this);
		distributionButton = (Button) this.findViewById(R.id.buttonDiagrammTrainingsverteilung);
		distributionButton.setOnClickListener(this);	

		//AdMob-View erzeugen:
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.StatistikMainRelativeLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This rule takes no anchor; any non-zero value, here the layout's own id, turns it on.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.StatistikMainRelativeLayout);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		//Spinner:
		periodSpinner = (Spinner) findViewById(R.id.spinnerSelectZeitraum);
		ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(this, R.array.spinner_statistik_dauer, android.R.layout.simple_spinner_item);
		periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodSpinner.setAdapter(periodAdapter);
		// Position 0 means "all", matching periodStart's initial value of 0.
		periodSpinner.setSelection(0);
		periodSpinner.setOnItemSelectedListener(this);
		//Kalender-Objekt:
		calendar = Calendar.getInstance();
		//AdMob:
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connecting network counts as available.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			hasNetwork = true;
		} else {
			hasNetwork = false;
		}
		if (hasNetwork) {
			// Create the adView.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);		
			layout.addView(adView, params);
		}
		// Datenbank öffnen:
		if (database == null) {
			// If opening fails, the error is logged and database stays null, and onResume tries
			// again.
			try {
				database = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", getClass() + ": Fehler beim Öffnen der DB: " + e.getMessage());
			}	
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	@Override
	public void onClick(View theButton) {
		if (theButton == singleStatisticButton) {
			//Liste öffnen und gewünschte Zeitspanne übergeben:
			Intent singleStatisticIntent = new Intent(this, EinzelstatistikActivity.class);
			// EinzelstatistikActivity receives the period start under the key "date"; 0 stands for
			// all trainings.
			singleStatisticIntent.putExtra("date", periodStart);
			startActivity(singleStatisticIntent);
		} else if( theButton == distributionButton) {
			Toast.makeText(getApplicationContext(), getString(R.string.meldung_gratis_version_nicht_vorhanden02), Toast.LENGTH_LONG).show();
		}
	}	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long durationId) {
		// Only positions 0, 4 and 7 select a usable period. The other listed positions show a
		// message and reset the spinner to 0.
		switch (pos) {
		case 0://Alles:
			periodStart = 0;
			break;

		case 1:
			// Changing the selection to position 0 triggers onItemSelected again, and that call
			// refreshes with periodStart 0.
			Toast.makeText(getApplicationContext(), getString(R.string.meldung_gratis_version_nicht_vorhanden), Toast.LENGTH_LONG).show();
			periodSpinner.setSelection(0);
			break;

		case 2:
			Toast.makeText(getApplicationContext(), getString(R.string.meldung_gratis_version_nicht_vorhanden), Toast.LENGTH_LONG).show();
			periodSpinner.setSelection(0);
			periodStart = 0;
			break;

		case 3:
			Toast.makeText(getApplicationContext(), getString(R.string.meldung_gratis_version_nicht_vorhanden), Toast.LENGTH_LONG).show();
			periodSpinner.setSelection(0);
			periodStart = 0;
			break;

		case 4://4 Wochen:
			// calendar is read only once, in onCreate, so "now" is the activity's creation time.
			// Four weeks is 4 × 604,800,000 = 2,419,200,000 ms before it.
			periodStart = calendar.getTimeInMillis() - 4 * weekMillis;
			break;

		case 5:
			Toast.makeText(getApplicationContext(), getString(R.string.meldung_gratis_version_nicht_vorhanden), Toast.LENGTH_LONG).show();
			periodSpinner.setSelection(0);
			periodStart = 0;
			break;

		case 6:
			Toast.makeText(getApplicationContext(), getString(R.string.meldung_gratis_version_nicht_vorhanden), Toast.LENGTH_LONG).show();
			periodSpinner.setSelection(0);
			periodStart = 0;
			break;

		case 7: //1 Jahr
			// One year here is 52 weeks, 31,449,600,000 ms, not a calendar year.
			periodStart = calendar.getTimeInMillis() - 52 * weekMillis;
			break;

		case 8:
			Toast.makeText(getApplicationContext(), getString(R.string.meldung_gratis_version_nicht_vorhanden), Toast.LENGTH_LONG).show();
			periodSpinner.setSelection(0);
			periodStart = 0;
			break;

		default:
			periodStart = 0;
			break;
		}//Switch
		// Runs for every branch, including the resets, so the views always match periodStart.
		refreshStatistics(periodStart);

	}//onItemSelected()
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	// Statistiken aktualisiern:
	private void refreshStatistics(long sinceMillis) {
		// A count of 0 skips all other queries and leaves the other views holding their earlier
		// text.
		trainingCount = database.countTrainingsSince(sinceMillis);
		trainingCountView.setText("" + trainingCount);
		// With no trainings in the period, both buttons are disabled; with trainings, enabled again.
		distributionButton.setEnabled(trainingCount != 0);
		singleStatisticButton.setEnabled(trainingCount != 0);

		if (trainingCount != 0) {
			//Zeile 2, Datum des letzten Trainings:
			lastTrainingId = database.getIdOfLastTraining();		
			// getStartDate must not return null, or getTime() fails.
			lastTrainingDate = database.getStartDate(lastTrainingId);
			lastTrainingMillis = lastTrainingDate.getTime();
			nowDate = calendar.getTime();
			nowMillis = nowDate.getTime();
			// Whole days between the last training and the calendar time.
			daysSinceLastTraining = ((nowMillis - lastTrainingMillis) / 86400000);
			// The shown date text comes from the database, while the day count is computed from
			// the start-time millis.
			lastTrainingView.setText(database.getDateOfTraining(lastTrainingId) + ", " + getString(R.string.statistikmain_letztestraining_eins) + " " + daysSinceLastTraining +  " " + getString(R.string.statistikmain_letztestraining_zwei));
			//Zeile 3: Trainingsfrequenz
			firstTrainingId = database.getIdOfFirstTraining();	
			// With no lower bound, frequency is measured from the first training. Otherwise it is
			// measured from the period start, even if the first training falls later.
			if (sinceMillis == 0) {
				firstTrainingMillis = database.getStartDate(firstTrainingId).getTime();
			} else {
				firstTrainingMillis = sinceMillis;
			}			
			// Example: 8 trainings over 4 weeks gives 2.0 per week. The counts are capped by the
			// period, but the span runs to the creation-time "now".
			weeksElapsed = (float) (nowMillis - firstTrainingMillis) / weekMillis;
			NumberFormat formatter = NumberFormat.getInstance();
			formatter.setMaximumFractionDigits(2);		
			// Shows at most two decimals in the device locale, e.g. 1.3333 becomes "1.33".
			frequencyView.setText("" + formatter.format(new BigDecimal(trainingCount / weeksElapsed)));
			//Zeile 4: Trainingsdauer:
			totalDuration = database.getTotalTrainingDuration(sinceMillis);
			// Each part is taken modulo the next unit. Example: 90,000,000 ms gives 0 min, 1 H, 1
			// T, 0 W, so "0W 1T 1H 0min". Whole 52-week years are dropped.
			durationMinutes = (totalDuration / 60000) % 60;
			durationHours = (totalDuration / 3600000) % 24;
			durationDays = (totalDuration / 86400000) % 7;
			durationWeeks = (totalDuration / weekMillis) % 52;
			totalDurationView.setText(durationWeeks + "W " + durationDays + "T " + durationHours + "H " + durationMinutes + "min");

			//Zeile 5: Anzahl durchgefuehrter Uebungen:
			exerciseCount = database.countTrainingExercisesSince(sinceMillis);
			exercisesView.setText(""+ exerciseCount);

			//Zeile 6: Anzahl durchgefuehrter Sets:
			setCount = database.countSetsSince(sinceMillis);
			setsView.setText("" + setCount);
			//Zeile 7: Durchschnittliche Trainingsdauer:
			avgHours = ((totalDuration / trainingCount) / 3600000) % 24;
			avgMinutes = ((totalDuration / trainingCount) / 60000) % 60;
			avgDurationView.setText(avgHours + "H " + avgMinutes + "min");			
		} else {
			// Tells the user there is nothing to show for this period. The buttons were already
			// disabled above.
			Toast.makeText(this, getString(R.string.meldung_noch_keine_daten_vorhanden), Toast.LENGTH_LONG).show();

		}


	}
	@Override
	protected void onPause() {
		// Closing and nulling here makes onResume open a fresh instance.
		if (database != null) {
			database.close();
			database = null;
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		try {
			// Also covers a failed open in onCreate.
			if (database == null) {
				database = new WorkoutDatabase(this);	
				Log.d("ttb", getClass() + ": Datenbank erfolgreich gestartet!");
			} 
			// Requests a new ad on each resume, but only if the banner was created in onCreate.
			if (adView != null) adView.loadAd(new AdRequest.Builder().build()); 
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage());
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// adView is null when no network was present at creation.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}	

}
