/*
 * Shows a pie chart of how training sets since a given time divide among muscle groups. onCreate
 * opens the workout database, reads the start time from the launching intent, counts all sets and
 * each group's sets since then, and turns each group's count into a labeled slice. The onPause and
 * onResume methods close and reopen the database helper, which these fields share. The chart is
 * built only once, in onCreate.
 */
package com.fenratra.ttblib;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;

import com.fenratra.ttb.R;

import java.text.DecimalFormat;

public class DiagrammMuskelgruppenActivity extends Activity {
	private WorkoutDatabase mDbHelper;
	//Aus Datenbank ausgelesene Daten
	private long datum;
	/**
	 * Each row holds a numeric id at index 0, which is parsed with Long.valueOf, and a display
	 * name at index 1.
	 */
	private String[][] muskelgruppen;
	//für die Chartanzeige verlegte Daten
	private String[][] daten;
	private long totalCount;
	private GraphicalView mChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagramm_muskelgruppen);
		if (mDbHelper == null) {
			try {
				mDbHelper = new WorkoutDatabase(this);
			} catch (Exception e) {
				Log.e("ttb", getClass() + ": Fehler beim Öffnen der DB: "
						+ e.getMessage());
			}
		}
		try {
			// Falls back to 0 when the intent carries no "date" extra.
			datum = getIntent().getLongExtra("date", 0);;
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": Fehler beim Empfangen des Intents: "
					+ e.getMessage());
		}
		// If opening the database failed, mDbHelper is null here; the NullPointerException, and
		// any parse or query failure, is caught at the end and only logged, so no chart is shown.
		try {

			// Daten für das Diagramm aus der Datenbank lesen

			muskelgruppen = mDbHelper.getAllMuscleGroups();
			daten = new String[muskelgruppen.length][3];
			// This is the denominator for every share. With a total of zero, the float and double
			// divisions below give NaN instead of throwing.
			totalCount = mDbHelper.countSetsSince(datum);
			for (int i = 0; i < muskelgruppen.length; i++) {
				daten[i][0] = muskelgruppen[i][0];
				daten[i][1] = muskelgruppen[i][1];
				daten[i][2] = String.valueOf((float) mDbHelper
						.countSetsOfMuscleGroupSince(datum,
								Long.valueOf(muskelgruppen[i][0])) / totalCount);
			}
			// Farben festlegen
			int[] colors = new int[] { getResources().getColor(R.color.defaultblue), 
					getResources().getColor(R.color.defaultviolet), 
					getResources().getColor(R.color.defaultgreen), 
					getResources().getColor(R.color.defaultorange),  
					getResources().getColor(R.color.defaultred),
					getResources().getColor(R.color.defaultblue_dark), 
					getResources().getColor(R.color.defaultviolet_dark), 
					getResources().getColor(R.color.defaultgreen_dark),
					getResources().getColor(R.color.defaultorange_dark),
					getResources().getColor(R.color.defaultred_dark),
					Color.YELLOW, 
					Color.BLUE, 
					Color.GREEN, 
					Color.RED, 
					Color.WHITE};
			
			// Datenreihe erstellen und mit Anteilen füllen
			CategorySeries series = new CategorySeries("Trainingsverteilung");

			for (int i = 0; i < daten.length; i++) {
				DecimalFormat df = new DecimalFormat("0");
				// Shares are fractions of 1. For example, 3 of 12 sets gives 0.25 and the label
				// "Name (25 %)". DecimalFormat rounds half-even, so 0.125 appears as "12 %".
				double value = ((double) mDbHelper.countSetsOfMuscleGroupSince(datum, Long.valueOf(muskelgruppen[i][0]))/(double) totalCount);
				series.add(daten[i][1] + " (" + df.format(value*100) + " %)", value);
				Log.d("ttb", this.getClass() + "Daten: " + daten[i][1] + ", " + value);
			}
			
			// create the renderer for the chart
			DefaultRenderer simpleChartRenderer = new DefaultRenderer();
			// Adds one renderer per category, in the same order as the series; the pie chart pairs
			// slices with renderers by index.
			for (int i = 0; i < daten.length; i++) {
				// create a new renderer for the new series
				SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
				// There are 15 colors; a sixteenth muscle group starts over with the first.
				seriesRenderer.setColor(colors[i % colors.length]);
				seriesRenderer.setDisplayChartValues(true);
				simpleChartRenderer.addSeriesRenderer(seriesRenderer);
			}
			simpleChartRenderer.setLabelsTextSize(20f);
			simpleChartRenderer.setLegendTextSize(20f);
			simpleChartRenderer.setChartTitleTextSize(20f);
			// Each slice label already names the group and its percentage.
			simpleChartRenderer.setShowLegend(false);

			mChart = ChartFactory.getPieChartView(this, series, simpleChartRenderer);
			// Graphen anzeigen
			LinearLayout layout = (LinearLayout) findViewById(R.id.tortendiagramm_muskelgruppen);
			// Index 0 places the chart before any other child of the layout.
			layout.addView(mChart, 0);
			mChart.repaint();
		} catch (Exception e) {
			Log.e("ttb", getClass() + "Fehler beim erzeugen der Tortenstatistik: "
					+ e.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Releases the database whenever the activity leaves the foreground. Nulling the field lets
	 * onResume detect that it must reopen it.
	 */
	@Override
	protected void onPause() {
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}

		super.onPause();
	}

	/**
	 * The chart data was read in onCreate, so reopening here does not refresh the chart.
	 */
	@Override
	protected void onResume() {
		try {
			if (mDbHelper == null) {
				// Die Datenbank initialisieren
				mDbHelper = new WorkoutDatabase(this);
				Log.d("ttb", getClass() + ": Datenbank erfolgreich gestartet!");
			}
		} catch (Exception e) {
			Log.e("ttb", getClass() + ": Fehler beim Starten der Datenbank: "
					+ e.getMessage());
		}
		super.onResume();
	}
}
