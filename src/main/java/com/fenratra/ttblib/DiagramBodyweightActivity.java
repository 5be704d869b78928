/*
 * Shows the user's body weight from training sessions after a given start time as a bar chart,
 * with a banner ad in the free version. onCreate reads the start time from the launching intent
 * and queries the TrainingInfo table through WorkoutDatabase. It then scales the y axis from the
 * maximum weight and adds one bar per row, with only a few date labels. The database is opened in
 * onCreate, closed in onPause and reopened in onResume. The ad view is reloaded in onResume and
 * destroyed in onDestroy.
 */
package com.fenratra.ttblib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenratra.ttb.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiagramBodyweightActivity extends AppCompatActivity
{
    private WorkoutDatabase database;
    private long chosenDate;
    private String[][] bodyweightData;
    private XYMultipleSeriesDataset chartData;
    private XYSeries bodyweightSeries;
    private XYMultipleSeriesRenderer chartRenderer;
    private XYSeriesRenderer lineFormat;
    private GraphicalView chartView;
    /**
     * Day and month only, so sessions from different years get identical labels.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.");
    private boolean hasNetwork;
    private AdView adView;

    /**
     * Builds a smart banner centred at the bottom of the ads layout and requests an ad. It does
     * nothing without a network, and onCreate checks the same flag before calling it.
     */
    private void addAdBanner()
    {
        if (hasNetwork)
        {
            RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.diagram_bodyweight_Ads);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.diagram_bodyweight_Ads);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // AdMob-Banner erstellen
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // Banner beantragen und anzeigen
            AdRequest request = new AdRequest.Builder().build();

            adView.loadAd(request);
            adsLayout.addView(adView);
        }
        // end of "if hasNetwork"
    }

    // end of "private void addAdBanner()"


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagram_bodyweight);

        // so kann die "Zurück-Taste" der Toolbar reagieren
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Datenbank starten
        if (database == null)
        {
            try
            {
                database = new WorkoutDatabase(this);
            } catch (Exception e)
            {
                Log.e("ttb", String.valueOf(DiagramBodyweightActivity.class) + ": Fehler beim Öffnen der DB: " + e.getMessage());
            }
        }

        // Starting / Chosen date of training session
        try
        {
            // Without a "date" extra this is 0, so both queries below take every row whose
            // starttime is above 0.
            chosenDate = getIntent().getLongExtra("date", 0);
            Log.d("ttb", getClass() + ": receive time duration: chosenDuration = " + chosenDate);
        }
        catch (Exception e)
        {
            Log.e("ttb", String.valueOf(DiagramBodyweightActivity.class) + ": Error while receiving time duration: " + e.getMessage());
        }

        // Falls Free-Version vorliegt, wird ein Werbebanner erstellt
        SharedPreferences sp = getSharedPreferences("start_pref", MODE_PRIVATE);
        // A missing "version" preference counts as free, so ads are shown unless it holds some
        // other value.
        String version = sp.getString("version", "free");

        if (version.equals("free"))
        {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null info means there is no active network. For non-free versions hasNetwork stays
            // false and adView stays null.
            hasNetwork = info != null && info.isConnectedOrConnecting();

            if (hasNetwork) addAdBanner();
        }


        // Any exception below is caught at the end and only logged, which leaves the screen
        // without a chart. Examples are a null database after a failed open, or an unparseable
        // maximum.
        try
        {
            // Each row returned below holds the session start at index 0 and the weight at index
            // 1, both as strings.
            int dateInterval = 1;

            // Daten für aktuelles Training aus DB abfragen
            bodyweightData = database.queryTable("TrainingInfo", new String[]{"starttime", "gewicht"}, "starttime > " + chosenDate,
                    "starttime", false);

            // Wenn keine Messdaten vorhanden sind, wird ein Toast ausgegeben und der Vorgang abgebrochen
            if (bodyweightData.length <= 0)
            {
                // With no rows after the chosen time, the user gets a toast and the chart layout
                // stays empty.
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.diagram_bodyweight_toast_text), Toast.LENGTH_LONG);
                toast.show();

                return;
            }
            else
            {
                // DataSet initialisieren
                chartData = new XYMultipleSeriesDataset();

                // Renderer erstellen und konfigurieren
                chartRenderer = new XYMultipleSeriesRenderer(1);

                // Ermitteln des Max.-Gewichts für Y-Achsenbereich
                String[][] maximumWeight = database.query(false, "TrainingInfo", new String[]{"MAX(gewicht)"}, "starttime > "
                        + chosenDate, null, null, null, null, null);

                // MAX uses the same filter as the row query. A null result makes parseDouble
                // throw, and the outer catch handles it.
                Log.d("ttb", getClass() + ": max. bodyweight = " + maximumWeight[0][0]);
                double maxWeight = Double.parseDouble(maximumWeight[0][0]);
                // The y axis runs from 0.7 to 1.1 times the maximum, so a maximum of 80 gives 56
                // to 88. minWeight (56 here) is also drawn for zero or unreadable weights, which
                // puts them at the bottom of the axis.
                double minWeight = 0.7 * maxWeight;

                // legt das maximale anzuzeigende Körpergewicht fest
                chartRenderer.setYAxisMax(1.1 * maxWeight, 0);

                // legt das minimale anzuzeigende Körpergewicht fest
                chartRenderer.setYAxisMin(0.7 * maxWeight, 0);

                // festlegen der Ausrichtung
                chartRenderer.setYLabelsAlign(Paint.Align.LEFT, 0);
                chartRenderer.setYAxisAlign(Paint.Align.RIGHT, 0);

                chartRenderer.setYLabelsColor(0, Color.WHITE);

                chartRenderer.setBarSpacing(0.5);

                chartRenderer.setPanEnabled(true, false);

                // Konfiguration für Detail-Plot-Datenreihe
                lineFormat = new XYSeriesRenderer();
                // This is the only series renderer, matching the single series that
                // XYMultipleSeriesRenderer(1) was sized for, and its settings style the one series
                // added below.
                lineFormat.setLineWidth(3.0f);
                lineFormat.setColor(Color.BLUE);

                lineFormat.setFillPoints(true);
                lineFormat.setPointStyle(PointStyle.CIRCLE);
                lineFormat.setPointStrokeWidth(5.0f);

                chartRenderer.addSeriesRenderer(lineFormat);

                // Achseneinstellungen
                bodyweightSeries = new XYSeries(getString(R.string.diagram_bodyweight_title_y_axis), 0);

                // X values are row positions 0..n-1, not times, so bars are evenly spaced whatever
                // the gaps between sessions. Dates appear only as the text labels added
                // afterwards.
                for (int i = 0; i < bodyweightData.length; i++)
                {
                    try
                    {
                         // falls der Wert Null ist, wird das Gewicht auf zuvor definiertes Minimalgewicht gesetzt
                        if (Double.parseDouble(bodyweightData[i][1]) == 0.0)
                        {
                            bodyweightSeries.add(i, minWeight);
                        }
                        // ...andernfalls wird das gemessene Gewicht eingetragen
                        else
                        {
                            bodyweightSeries.add(i, Double.parseDouble(bodyweightData[i][1]));
                        }
                    }
                    catch (Exception e)
                    {
                        // A weight that fails to parse, including a null value, is plotted at
                        // minWeight so the rest of the chart is still built.
                        bodyweightSeries.add(i, minWeight);
                    }
                }

                // x-Achsenintervall abhängig von Anzahl der Datensätze anpassen
                if (bodyweightData.length <= 7)
                {
                    dateInterval = 1;
                }
                else
                {
                    // Keeps the date labels to at most seven. For example, 20 rows give round(20/7
                    // + 0.5) = round(3.36) = 3, which labels rows 0, 3, ..., 18 (seven labels),
                    // and 8 rows give an interval of 2.
                    dateInterval = (int) Math.round(bodyweightData.length / 7.0 + 0.5);
                }
                for (int i = 0; i < bodyweightData.length; i = i + dateInterval)
                {
                    // starttime is read as epoch milliseconds. A non-numeric value throws here,
                    // which ends chart building through the outer catch.
                    Date labelDate = new Date(Long.valueOf(bodyweightData[i][0]));
                    chartRenderer.addXTextLabel(i, dateFormat.format(labelDate));
                }

                // mit allen Sachen belegten Achsen an chartData übergeben
                chartData.addSeries(bodyweightSeries);

                // Alpha 0 makes the margins transparent, so the layout background shows around the
                // plot.
                chartRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
                chartRenderer.setZoomEnabled(false, false);
                chartRenderer.setMargins(new int[]{0, 60, 40, 60});
                chartRenderer.setPointSize(24);
                chartRenderer.setAxisTitleTextSize(10);
                chartRenderer.setLegendTextSize(10);
                chartRenderer.setShowLabels(true);
                chartRenderer.setShowLegend(true);
                chartRenderer.setAntialiasing(true);
                chartRenderer.setPanEnabled(false);
                chartRenderer.setChartTitleTextSize(30);
                chartRenderer.setXTitle(getString(R.string.diagram_bodyweight_title_x_axis));
                chartRenderer.setXLabelsAlign(Paint.Align.CENTER);
                chartRenderer.setLabelsTextSize(30);
                // Zero numeric x labels means only the date text labels added above appear under
                // the bars.
                chartRenderer.setXLabels(0);
                chartRenderer.setYLabels(10);

                // läd die Grafik in der Activity
                chartView = ChartFactory.getBarChartView(this, chartData, chartRenderer, BarChart.Type.DEFAULT);
                LinearLayout chartLayout = (LinearLayout) findViewById(R.id.diagram_bodyweight_lin_layout);
                // Index 0 places the chart before any other children of the linear layout.
                chartLayout.addView(chartView, 0);
            }



        }
        catch (Exception e)
        {
            Log.e("ttb", String.valueOf(DiagramBodyweightActivity.class) + ": Error: " + e.getMessage());
        }
    }

    // end of "onCreate"


    @Override
    protected void onDestroy()
    {
        // adView is only set when the free version had a network in onCreate.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    // end of "onDestroy"


    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow, enabled in onCreate, only closes this screen.
            case android.R.id.home:
                finish(); // schließt die Activity
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // end of "onOptionsItemSelected(MenuItem item)"


    @Override
    protected void onPause()
    {
        // Datenbank-Objekt schließen
        if (database != null)
        {
            database.close();
            // Clearing the field lets onResume reopen the database when the activity returns.
            database = null;
        }

        super.onPause();
    }

    // end of "onPause()"


    @Override
    protected void onResume()
    {
        // DB wieder starten
        try
        {
            if (database == null)
            {
                // onResume also runs right after onCreate, where the database opened there is
                // reused, so a new one is only created after onPause has closed it.
                database = new WorkoutDatabase(this);
                Log.d("ttb", getClass() + ": Datenbank erfolgreich gestartet!");
            }

            // Werbebanner starten
            if (adView != null)
            {
                // Requests a fresh ad each time the screen comes back to the foreground.
                adView.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e)
        {
            Log.e("ttb", String.valueOf(DiagramBodyweightActivity.class) + ": Fehler beim Starten der Datenbank: " + e.getMessage());
        }
        super.onResume();
    }

    // end of "onResume()"

}

// end of "DiagramBodyweightActivity" class
