/*
 * Shows a line chart of one exercise's recorded sets since a start time passed in the launching
 * intent. The user picks a muscle group, whose selection refills the exercise spinner, and then an
 * exercise, whose selection queries the joined TrainingInfo and Sets rows, trims them with
 * countSets and buildSetRows and plots one or two value series chosen by the exercise mode. All
 * steps share one database handle: onCreate or onResume opens it, and onPause closes it and sets
 * it to null. Free installs with an active network also get a banner ad at the bottom.
 */
package com.fenratra.ttblib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenratra.ttb.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as listener for both spinners; onItemSelected tells them apart by comparing the parent with
 * the stored spinner fields.
 */
public class EinzelstatistikActivity extends Activity implements AdapterView.OnItemSelectedListener  {
	
	private Activity activity;
	private WorkoutDatabase database;
	/**
	 * Rows of musclegroup_id and musclename as returned by queryTable; column 1 fills muscleNames
	 * in the same order.
	 */
	private String muscleGroupRows[][] = null;
	private String spareRows[][] = null;
	private List<String> muscleNames = null;
	private List<String> exerciseNames = null;
	/**
	 * Set by a muscle-group selection and needed later to resolve an exercise name to its id,
	 * since the name is looked up together with the group.
	 */
	private int muscleId;
	private long exerciseId;
	private String muscleName;
	private ArrayAdapter<String> exerciseAdapter;
	/**
	 * Ids of the current group's exercises; exerciseNames holds their names at the same positions.
	 */
	private long exerciseIds[];
	/**
	 * One row per recorded set of the chosen exercise, nine columns in the order of
	 * trainingInfoColumns: 0 starttime, 3 iterationcount, 4 weight, 8 distance.
	 */
	private String trainingRows[][];
	/**
	 * The last setCount rows of trainingRows, with null cells replaced by "0", which the chart
	 * plots.
	 */
	private String setRows[][];
	
	private ArrayAdapter<String> muscleAdapter;
	private GraphicalView chartView;
	
	/**
	 * Formats x-axis labels as day and month only.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.");
		
	/**
	 * Number of rows plotted, from countSets; a value of 1 leads to the no-data toast instead of a
	 * chart.
	 */
	private int setCount;
	/**
	 * Trainings since sinceDate, passed to countSets as its limit.
	 */
	private int trainingCount;
	private Spinner muscleSpinner;
	private Spinner exerciseSpinner;
	
	/**
	 * The int given to each series constructor picks the y scale it is drawn against, 0 or 1.
	 */
	private XYSeries repsSeries; private XYSeries weightSeries; private XYSeries durationSeries; private XYSeries distanceSeries;
	private XYSeriesRenderer repsRenderer; private XYSeriesRenderer weightRenderer; 
	private XYSeriesRenderer durationRenderer; private XYSeriesRenderer distanceRenderer; 
	private XYMultipleSeriesDataset chartDataset;
	private XYMultipleSeriesRenderer chartRenderer;
	
	/**
	 * Exclusive lower bound on TrainingInfo.starttime, read from the "date" intent extra.
	 */
	private long sinceDate;
	/**
	 * Exercise mode from the database; values 1 to 5 select which series are drawn.
	 */
	private int chartType;
	
	/**
	 * Reset in onCreate and incremented each time a chart view is added to the layout.
	 */
	private int chartsShown;
	
	// Gibt die Anzahl an angezeigten Sätzen zurück
	private int countSets(int trainingLimit) {
		// With trainingLimit 0 the break is never reached, because trainingsCounted starts at 1,
		// so the result becomes trainingRows.length. An empty trainingRows skips the loop and also
		// returns 1.
		int count = 1;
		int trainingsCounted = 1;
		// Walks the rows from the last one back to the first. A row whose starttime is greater
		// than the row before it marks a boundary between two trainings. The count starts at 1 for
		// the last row and grows by one per step. With starttimes 100,100,200,300,300 and
		// trainingLimit 2, the walk breaks at i=2 and returns 4. A single row returns 1.
		for(int i=trainingRows.length-1; i>=1;i--) {
			count++;
			if(Long.valueOf(trainingRows[i][0]) > Long.valueOf(trainingRows[i-1][0]) ) {
				
				// The loop stops at the boundary that reaches trainingLimit, so at most
				// trainingLimit trainings are counted back from the end.
				if(trainingsCounted == trainingLimit) 
					break;
				trainingsCounted++;
			}
		}
		
		Log.d("ttb",getClass() + ": Bei den letzten 5 Trainings wurden "+count+" Sets durchgeführt!");
		return count;
	}
	
	// Ermöglicht die Anzahl an verfügbaren Übungen begrenzen zu können
	private String[][] buildSetRows(int size) {
		// Size 0 hands back trainingRows itself, without the null-to-"0" replacement below.
		if(size==0)
			return trainingRows;
		
		// Nine columns match the nine queried columns. size must not exceed trainingRows.length;
		// countSets never returns more than the row count for a non-empty array.
		String[][] returnArray = new String[size][9];
		
		// Fills from the back so the copied rows keep their order. Example: with 5 rows and size
		// 3, rows 4, 3 and 2 go to slots 2, 1 and 0.
		int k=size;
		for (int i = trainingRows.length-1; i >= trainingRows.length-size; i--) {
			for (int j=0; j<9;j++) {
				// Null cells become "0" so the later Double.parseDouble calls on columns 3, 4 and
				// 8 always get a number.
				if(trainingRows[i][j]!=null)
					returnArray[k-1][j] = trainingRows[i][j];
				else
					returnArray[k-1][j] = "0";
			}
			k--;
		}
		return returnArray;
	}
	
	private boolean adsEnabled = false;
	private AdView adView;
	
	/**
	 * Adds a smart banner to the ads layout; the view is kept in adView so onResume can request a
	 * new ad and onDestroy can release it.
	 */
	private void loadAd() {
		if(adsEnabled) {
			RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.einzelstatistikActivityRLAds);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.einzelstatistikActivityRLAds); 
			params.addRule(RelativeLayout.CENTER_HORIZONTAL); 
			
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
			relativeLayout.addView(adView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_einzelstatistik);
		
		activity = this;
				
		// Setting an adapter later makes a spinner report its selection to onItemSelected, which
		// drives the rest of the screen.
		muscleSpinner = (Spinner)findViewById(R.id.spinnerMuskel);
		muscleSpinner.setOnItemSelectedListener(this);
		exerciseSpinner = (Spinner)findViewById(R.id.spinnerUebung);
		exerciseSpinner.setOnItemSelectedListener(this);
		
		chartsShown = 0;
		
		// Starte Datenbank
		if(database == null) { try { database = new WorkoutDatabase(this); } catch (Exception e) { Log.e("ttb",getClass() + ": Fehler beim Öffnen der DB: " + e.getMessage()); } }
		
		
		// empfange sinceDate
		try {
			// getLongExtra returns 0 when no "date" extra is present, so then every training with
			// a positive starttime is included.
			sinceDate = getIntent().getLongExtra("date", 0);
			Log.d("ttb",getClass() + ": Empfangen aus com.fenratra.ttblib.StatistikMainActivity: chosenZeitraum = "+sinceDate);
		} catch (Exception e ) { Log.e("ttb",getClass() + ": Fehler beim Empfangen des Intents: " + e.getMessage()); }
		
		String muscleGroupColumns[] = { "musclegroup_id", "musclename"};
		muscleGroupRows = database.queryTable("MuscleGroup", muscleGroupColumns, null, "musclename", true);
		muscleNames = new ArrayList<String>();
		// Only names go into the spinner; the group id is looked up again by name when one is
		// selected.
		for(int i=0; i<muscleGroupRows.length; i++) {
			muscleNames.add(muscleGroupRows[i][1]);
		}
		
		muscleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, muscleNames);
		muscleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		muscleSpinner.setAdapter(muscleAdapter);
		// Opened from ListUebungenStatistikActivity: the group of the passed exercise is chosen
		if(getIntent().hasExtra("exercise_id"))
			muscleSpinner.setSelection(muscleNames.indexOf(database.getMuscleGroupOfExercise(getIntent().getLongExtra("exercise_id", 0))));
		
		// Ads are only considered when the stored version is "free", which is also the default
		// when the key is absent.
		SharedPreferences prefs = getSharedPreferences("start_pref", 0);
		if(prefs.getString("version", "free").equals("free"))
		{
			ConnectivityManager cm = (ConnectivityManager)getSystemService(this.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			// A null NetworkInfo means no active network, so no ad view is created and adView
			// stays null; onResume and onDestroy check for that.
			adsEnabled = (networkInfo != null && networkInfo.isConnectedOrConnecting());
			if(adsEnabled)
				loadAd();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu has no entries.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// adView is null when ads were never enabled, so there is nothing to release then.
		if (adView != null) {
		      adView.destroy();
		    }
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long id) {

		// Reference comparison separates the two spinners, since both use this listener.
		if(parent == muscleSpinner) {
			// The group id is resolved from the displayed name, not taken from muscleGroupRows by
			// position.
			muscleId = database.getMuscleGroupId(muscleSpinner.getItemAtPosition(position).toString());
			muscleName = muscleSpinner.getItemAtPosition(position).toString();
			
			exerciseIds = database.getExerciseIdsOfMuscleGroup(muscleId);
			// A fresh list and adapter replace the previous group's exercises; the exercise
			// spinner then reports its selection, which builds the chart.
			exerciseNames = new ArrayList<String>();
			for(int i=0; i<exerciseIds.length; i++) {
				exerciseNames.add(database.getExerciseName(exerciseIds[i]));
			}
			exerciseAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, exerciseNames);
			exerciseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			exerciseSpinner.setAdapter(exerciseAdapter);
			// ... and, once, the passed exercise itself
			if(getIntent().hasExtra("exercise_id"))
				exerciseSpinner.setSelection(exerciseNames.indexOf(database.getExerciseName(getIntent().getLongExtra("exercise_id", 0))));
			// Removed every time, so the passed exercise is only preselected once.
			getIntent().removeExtra("exercise_id");
			
		} else if(parent == exerciseSpinner) {
			String exerciseName = exerciseSpinner.getItemAtPosition(position).toString();
			// The lookup uses muscleId, so a group selection must have happened before any
			// exercise selection.
			exerciseId = database.getExerciseId(exerciseName, muscleId);
			chartType = database.getExerciseMode(exerciseId);
			
			String trainingInfoColumns[] = { "TrainingInfo.starttime", "Sets.numberofset", "Sets.numberofexercise", "Sets.iterationcount", "Sets.weight", "Sets.av_power", "av_heartrate", "max_heartrate", "distance"};
			// The where clause joins Sets to TrainingInfo by training_id and keeps sets of this
			// exercise whose training started after sinceDate; starttime is passed as the ordering
			// column.
			trainingRows = database.queryTable("TrainingInfo, Sets", trainingInfoColumns, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, "TrainingInfo.starttime", false);
			
			
			// The result bounds how many trainings countSets walks back from the newest row.
			trainingCount = database.countTrainingsSince(sinceDate);
			
			setCount = countSets(trainingCount);
			
			Log.d("ttb",getClass() + ": Anzahl Sätze = " + setCount);
			
			// One label per x step unless there are more than seven points.
			int xLabelsCount = 1;
			
			// With zero or one matching row countSets returns 1, so a single set is treated like
			// no data and only the toast is shown.
			if (setCount>1) {
				setRows = buildSetRows(setCount);
				// Für das bessere Darstellen der Beschriftung im Charts
				if (setCount>7) {
					// Spaces labels so at most about seven appear: setCount 10 gives round(1.43 +
					// 0.5) = 2, labels at 0, 2, 4, 6, 8; setCount 15 gives round(2.64) = 3, labels
					// at 0, 3, 6, 9, 12.
					xLabelsCount = (int)Math.round((double)setCount/7 + 0.5);
				}
						
				chartDataset = new XYMultipleSeriesDataset();
				
				
				// Each case queries the maxima it needs, builds a renderer with one or two y
				// scales, and fills series whose x value is the row index in setRows.
				switch (chartType) {
				case 1 : // Wiederholungen und Gewicht
					// The maximum is taken over all matching sets, not only the plotted tail, and
					// only sets the top of the y axis.
					String[][] maxWiederholungenArrays = database.query(false, "TrainingInfo, Sets", new String[] { "MAX(Sets.iterationcount)"}, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, null, null, null, null, null);
					Log.d("ttb",getClass() + ": Maximale Wiederholungen = " + maxWiederholungenArrays[0][0]);
					String[][] maxWeightArrays = database.query(false, "TrainingInfo, Sets", new String[] { "MAX(Sets.weight)"}, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, null, null, null, null, null);
					Log.d("ttb",getClass() + ": Maximales Gewicht = " + maxWeightArrays[0][0]);
					
					// Two scales: scale 0 for reps in red has its axis on the right, scale 1 for
					// weight in green on the left.
					chartRenderer = new XYMultipleSeriesRenderer(2);
					
					chartRenderer.setYAxisMin(0, 0);
					chartRenderer.setYLabelsAlign(Align.LEFT, 0);
					chartRenderer.setYAxisAlign(Align.RIGHT, 0);
					chartRenderer.setYLabelsColor(0, Color.RED);
					chartRenderer.setYTitle(getString(R.string.einzelstatistik_beschriftung_wiederholungen), 0);
					
					chartRenderer.setYAxisMin(0, 1);
					chartRenderer.setYLabelsAlign(Align.RIGHT, 1);
					chartRenderer.setYAxisAlign(Align.LEFT, 1);
					chartRenderer.setYLabelsColor(1, Color.GREEN);
					chartRenderer.setYTitle(getString(R.string.einzelstatistik_beschriftung_gewicht), 1);
					
					repsRenderer = new XYSeriesRenderer(); 
					weightRenderer = new XYSeriesRenderer(); 
					
					repsRenderer.setLineWidth(3);
					repsRenderer.setColor(Color.RED);
					repsRenderer.setFillPoints(true);
					repsRenderer.setPointStyle(PointStyle.CIRCLE);					
					repsRenderer.setPointStrokeWidth(5);
					
					weightRenderer.setLineWidth(3);
					weightRenderer.setColor(Color.GREEN);
					weightRenderer.setFillPoints(true);
					weightRenderer.setPointStyle(PointStyle.CIRCLE);
					weightRenderer.setPointStrokeWidth(5);
					
					// ChartRenderer added
					chartRenderer.addSeriesRenderer(repsRenderer);
					chartRenderer.addSeriesRenderer(weightRenderer);
					
					// Dataset erzeugen und mit Daten füllen
					repsSeries = new XYSeries(getString(R.string.einzelstatistik_beschriftung_wiederholungen), 0);
					weightSeries = new XYSeries(getString(R.string.einzelstatistik_beschriftung_gewicht), 1);

					// Leaves 20 percent headroom: a maximum of 10 reps gives an axis top of 12.
					chartRenderer.setYAxisMax(Double.parseDouble(maxWiederholungenArrays[0][0]) * 1.2, 0);
					chartRenderer.setYAxisMax(Double.parseDouble(maxWeightArrays[0][0]) * 1.2, 1);
					
					// Column 3 is iterationcount and column 4 weight.
					for (int zahl=0; zahl<setRows.length; zahl++) {
						repsSeries.add(zahl, Double.parseDouble(setRows[zahl][3]));
						weightSeries.add(zahl, Double.parseDouble(setRows[zahl][4]));
					}
					
					// Only every xLabelsCount-th point gets a date label, built from its starttime
					// in milliseconds.
					for (int zahl=0; zahl<setCount; zahl+=xLabelsCount) {	
						Date date = new Date(Long.valueOf(setRows[zahl][0]));
						chartRenderer.addXTextLabel(zahl, dateFormat.format(date));
					}
					// Added in the same order as the series renderers, reps first, because the
					// chart pairs series and renderers by index.
					chartDataset.addSeries(repsSeries);
					chartDataset.addSeries(weightSeries);
					
					break;
				case 2 : // Wiederholungen
					// Same layout as case 1 with the reps scale only.
					String[][] maxRepsArrays = database.query(false, "TrainingInfo, Sets", new String[] { "MAX(Sets.iterationcount)"}, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, null, null, null, null, null);
					Log.d("ttb",getClass() + ": Maximale Wiederholungen = " + maxRepsArrays[0][0]);
					
					chartRenderer = new XYMultipleSeriesRenderer(1);
					
					chartRenderer.setYAxisMin(0, 0);
					chartRenderer.setYLabelsAlign(Align.LEFT, 0);
					chartRenderer.setYAxisAlign(Align.RIGHT, 0);
					chartRenderer.setYLabelsColor(0, Color.RED);
					chartRenderer.setYTitle(getString(R.string.einzelstatistik_beschriftung_wiederholungen), 0);
					
					repsRenderer = new XYSeriesRenderer(); 
					
					repsRenderer.setLineWidth(3);
					repsRenderer.setColor(Color.RED);
					repsRenderer.setFillPoints(true);
					repsRenderer.setPointStyle(PointStyle.CIRCLE);					
					repsRenderer.setPointStrokeWidth(5);
					
					// ChartRenderer added
					chartRenderer.addSeriesRenderer(repsRenderer);

					// Dataset erzeugen und mit Daten füllen
					repsSeries = new XYSeries(getString(R.string.einzelstatistik_beschriftung_wiederholungen), 0);
					
					chartRenderer.setYAxisMax(Double.parseDouble(maxRepsArrays[0][0]) * 1.2, 0);
					
					for (int zahl=0; zahl<setRows.length; zahl++) {
						repsSeries.add(zahl, Double.parseDouble(setRows[zahl][3]));
					}
					
					for (int zahl=0; zahl<setCount; zahl+=xLabelsCount) {	
						Date date = new Date(Long.valueOf(setRows[zahl][0]));
						chartRenderer.addXTextLabel(zahl, dateFormat.format(date));
					}
					chartDataset.addSeries(repsSeries);
					break;
				case 3 : // Dauer und Distanz
					// Duration is read from the iterationcount column here and in cases 4 and 5,
					// both for the axis maximum and for the plotted values.
					String[][] maxDurationDistanceArrays = database.query(false, "TrainingInfo, Sets", new String[] { "MAX(Sets.iterationcount)"}, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, null, null, null, null, null);
					Log.d("ttb",getClass() + ": Maximale Dauer = " + maxDurationDistanceArrays[0][0]);
					// Distance maximum for scale 1; the plotted distance values come from column
					// 8.
					String[][] maxDistanceArrays = database.query(false, "TrainingInfo, Sets", new String[] { "MAX(Sets.distance)"}, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, null, null, null, null, null);
					Log.d("ttb",getClass() + ": Maximale Distanz = " + maxDistanceArrays[0][0]);
					
					chartRenderer = new XYMultipleSeriesRenderer(2);
					
					chartRenderer.setYAxisMin(0, 0);
					chartRenderer.setYLabelsAlign(Align.LEFT, 0);
					chartRenderer.setYAxisAlign(Align.RIGHT, 0);
					chartRenderer.setYLabelsColor(0, Color.RED);
					chartRenderer.setYTitle(getString(R.string.einzelstatistik_beschriftung_dauer), 0);
					
					chartRenderer.setYAxisMin(0, 1);
					chartRenderer.setYLabelsAlign(Align.RIGHT, 1);
					chartRenderer.setYAxisAlign(Align.LEFT, 1);
					chartRenderer.setYLabelsColor(1, Color.GREEN);
					chartRenderer.setYTitle(getString(R.string.einzelstatistik_beschriftung_distanz), 1);
					
					durationRenderer = new XYSeriesRenderer(); 
					distanceRenderer = new XYSeriesRenderer(); 
					
					durationRenderer.setLineWidth(3);
					durationRenderer.setColor(Color.RED);
					durationRenderer.setFillPoints(true);
					durationRenderer.setPointStyle(PointStyle.CIRCLE);					
					durationRenderer.setPointStrokeWidth(5);
					
					distanceRenderer.setLineWidth(3);
					distanceRenderer.setColor(Color.GREEN);
					distanceRenderer.setFillPoints(true);
					distanceRenderer.setPointStyle(PointStyle.CIRCLE);
					distanceRenderer.setPointStrokeWidth(5);
					
					// ChartRenderer added
					chartRenderer.addSeriesRenderer(durationRenderer);
					chartRenderer.addSeriesRenderer(distanceRenderer);
					
					// Dataset erzeugen und mit Daten füllen
					durationSeries = new XYSeries(getString(R.string.einzelstatistik_beschriftung_dauer), 0);
					distanceSeries = new XYSeries(getString(R.string.einzelstatistik_beschriftung_distanz), 1);
					
					chartRenderer.setYAxisMax(Double.parseDouble(maxDurationDistanceArrays[0][0]) * 1.2, 0);
					chartRenderer.setYAxisMax(Double.parseDouble(maxDistanceArrays[0][0]) * 1.2, 1);
					
					for (int zahl=0; zahl<setRows.length; zahl++) {
						durationSeries.add(zahl, Double.parseDouble(setRows[zahl][3]));
						distanceSeries.add(zahl, Double.parseDouble(setRows[zahl][8]));
					}
					
					for (int zahl=0; zahl<setCount; zahl+=xLabelsCount) {	
						Date date = new Date(Long.valueOf(setRows[zahl][0]));
						chartRenderer.addXTextLabel(zahl, dateFormat.format(date));
					}
					chartDataset.addSeries(durationSeries);
					chartDataset.addSeries(distanceSeries);
					
					break;
				case 4 : // Dauer
					// Single-scale variant of case 3 showing duration only.
					String[][] maxDurationArrays = database.query(false, "TrainingInfo, Sets", new String[] { "MAX(Sets.iterationcount)"}, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, null, null, null, null, null);
					Log.d("ttb",getClass() + ": Maximale Dauer = " + maxDurationArrays[0][0]);
					
					chartRenderer = new XYMultipleSeriesRenderer(1);
					
					chartRenderer.setYAxisMin(0, 0);
					chartRenderer.setYLabelsAlign(Align.LEFT, 0);
					chartRenderer.setYAxisAlign(Align.RIGHT, 0);
					chartRenderer.setYLabelsColor(0, Color.RED);
					chartRenderer.setYTitle(getString(R.string.einzelstatistik_beschriftung_dauer), 0);
					
					durationRenderer = new XYSeriesRenderer(); 
					
					durationRenderer.setLineWidth(3);
					durationRenderer.setColor(Color.RED);
					durationRenderer.setFillPoints(true);
					durationRenderer.setPointStyle(PointStyle.CIRCLE);					
					durationRenderer.setPointStrokeWidth(5);
					
					// ChartRenderer added
					chartRenderer.addSeriesRenderer(durationRenderer);

					// Dataset erzeugen und mit Daten füllen
					durationSeries = new XYSeries(getString(R.string.einzelstatistik_beschriftung_dauer), 0);
					
					chartRenderer.setYAxisMax(Double.parseDouble(maxDurationArrays[0][0]) * 1.2, 0);
					
					for (int zahl=0; zahl<setRows.length; zahl++) {
						durationSeries.add(zahl, Double.parseDouble(setRows[zahl][3]));
					}
					
					for (int zahl=0; zahl<setCount; zahl+=xLabelsCount) {	
						Date date = new Date(Long.valueOf(setRows[zahl][0]));
						chartRenderer.addXTextLabel(zahl, dateFormat.format(date));
					}
					chartDataset.addSeries(durationSeries);
					break;
				case 5 : // Dauer und Gewicht
					// Combines the duration scale of case 3 with the weight scale of case 1.
					String[][] maxDurationDurationWeightArrays = database.query(false, "TrainingInfo, Sets", new String[] { "MAX(Sets.iterationcount)"}, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, null, null, null, null, null);
					Log.d("ttb",getClass() + ": Maximale Dauer = " + maxDurationDurationWeightArrays[0][0]);
					String[][] maxWeightDurationWeightArrays = database.query(false, "TrainingInfo, Sets", new String[] { "MAX(Sets.weight)"}, "Sets.exercise_id="+exerciseId+" AND TrainingInfo.training_id=Sets.training_id AND TrainingInfo.starttime > "+sinceDate, null, null, null, null, null);
					Log.d("ttb",getClass() + ": Maximales Gewicht = " + maxWeightDurationWeightArrays[0][0]);
					
					chartRenderer = new XYMultipleSeriesRenderer(2);
					
					chartRenderer.setYAxisMin(0, 0);
					chartRenderer.setYLabelsAlign(Align.LEFT, 0);
					chartRenderer.setYAxisAlign(Align.RIGHT, 0);
					chartRenderer.setYLabelsColor(0, Color.RED);
					chartRenderer.setYTitle(getString(R.string.einzelstatistik_beschriftung_dauer), 0);
					
					chartRenderer.setYAxisMin(0, 1);
					chartRenderer.setYLabelsAlign(Align.RIGHT, 1);
					chartRenderer.setYAxisAlign(Align.LEFT, 1);
					chartRenderer.setYLabelsColor(1, Color.GREEN);
					chartRenderer.setYTitle(getString(R.string.einzelstatistik_beschriftung_gewicht), 1);
					
					durationRenderer = new XYSeriesRenderer(); 
					weightRenderer = new XYSeriesRenderer(); 
					
					durationRenderer.setLineWidth(3);
					durationRenderer.setColor(Color.RED);
					durationRenderer.setFillPoints(true);
					durationRenderer.setPointStyle(PointStyle.CIRCLE);					
					durationRenderer.setPointStrokeWidth(5);
					
					weightRenderer.setLineWidth(3);
					weightRenderer.setColor(Color.GREEN);
					weightRenderer.setFillPoints(true);
					weightRenderer.setPointStyle(PointStyle.CIRCLE);
					weightRenderer.setPointStrokeWidth(5);
					
					// ChartRenderer added
					chartRenderer.addSeriesRenderer(durationRenderer);
					chartRenderer.addSeriesRenderer(weightRenderer);
					
					// Dataset erzeugen und mit Daten füllen
					durationSeries = new XYSeries(getString(R.string.einzelstatistik_beschriftung_dauer), 0);
					weightSeries = new XYSeries(getString(R.string.einzelstatistik_beschriftung_gewicht), 1);
					
					chartRenderer.setYAxisMax(Double.parseDouble(maxDurationDurationWeightArrays[0][0]) * 1.2, 0);
					chartRenderer.setYAxisMax(Double.parseDouble(maxWeightDurationWeightArrays[0][0]) * 1.2, 1);
					
					for (int zahl=0; zahl<setRows.length; zahl++) {
						durationSeries.add(zahl, Double.parseDouble(setRows[zahl][3]));
						weightSeries.add(zahl, Double.parseDouble(setRows[zahl][4]));
					}
					
					for (int zahl=0; zahl<setCount; zahl+=xLabelsCount) {	
						Date date = new Date(Long.valueOf(setRows[zahl][0]));
						chartRenderer.addXTextLabel(zahl, dateFormat.format(date));
					}
					
					chartDataset.addSeries(durationSeries);
					chartDataset.addSeries(weightSeries);
					break;
				default :
					break;
				}
				
				// The settings from here on apply to whichever renderer the chosen case built.
				chartRenderer.setMarginsColor(Color.argb(0, 255, 0, 0)); // Erstellt einen transparenten Hintergrund
				chartRenderer.setZoomEnabled(false, false);
				// Margins are top, left, bottom, right; the 60 on both sides leave room for the y
				// axes drawn at the left and right.
				chartRenderer.setMargins(new int[] { 0, 60, 40, 60});
				
				chartRenderer.setPointSize(24); // Klasse XYMultipleSeriesRenderer
				chartRenderer.setAxisTitleTextSize(10);
				chartRenderer.setLegendTextSize(10);
				chartRenderer.setShowLabels(true);
				chartRenderer.setShowLegend(true);
				chartRenderer.setAntialiasing(true);
				chartRenderer.setPanEnabled(false);
				chartRenderer.setChartTitleTextSize(20);
				chartRenderer.setXTitle(getString(R.string.einzelstatistik_beschriftung_datum));
				chartRenderer.setXLabelsAlign(Align.CENTER);
				chartRenderer.setLabelsTextSize(20);
				// Zero numeric x labels leaves only the date text labels added in the case.
				chartRenderer.setXLabels(0);
				// Asks for about six y labels per axis.
				chartRenderer.setYLabels(6);
				
				
				// Anzeigen
				chartView = ChartFactory.getLineChartView(this, chartDataset, chartRenderer);
				LinearLayout layout = (LinearLayout)findViewById(R.id.einzelstatistik_linearlayoutZeichenView);
				// Inserted at index 0 so the newest chart comes first; views from earlier
				// selections are not removed here.
				layout.addView(chartView, 0);
				chartsShown++;
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.meldung_keine_daten_vorhanden), Toast.LENGTH_LONG).show();
			}	
		} 
	}

	/**
	 * Closing and nulling the handle lets onResume detect that it must open a new one; spinner
	 * callbacks query through this handle.
	 */
	@Override
	protected void onPause() {
		// Schließe die Datenbank
		if(database != null) { database.close(); database = null;  }
		super.onPause();
	}

	/**
	 * Also runs right after onCreate, where the database is already open, so it only reopens after
	 * a pause; it also requests a fresh ad if a banner exists. Errors from either step are only
	 * logged.
	 */
	@Override
	protected void onResume() {
		// Starte Datenbank
		try {
			if(database == null) { database = new WorkoutDatabase(this); Log.d("ttb",getClass() + ": Datenbank erfolgreich gestartet!");  }
			if( adView != null ) {
				AdRequest adRequest = new AdRequest.Builder()
				.build();
				 adView.loadAd(adRequest);
			 }
		} catch (Exception e) { Log.e("ttb",getClass() + ": Fehler beim Starten der Datenbank: " + e.getMessage()); };
		super.onResume();
	}
	
	/**
	 * Nothing happens when a spinner loses its selection; the last chart stays.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
