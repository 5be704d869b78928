// Small replacement for AChartEngine (not served): the settings of an XY chart, some per y scale.
package org.achartengine.renderer;

import android.graphics.Paint.Align;
import java.util.Map;
import java.util.TreeMap;

/**
 * Most setters here only store their value: GraphicalView reads just the y limits, margins, point
 * size, bar spacing, x text labels and label text size, so titles, alignments, colors, zoom, pan,
 * antialiasing and label counts change nothing, unlike AChartEngine.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private final double[] yAxisMin;
    private final double[] yAxisMax;
    private final Align[] yLabelsAlign;
    private final Align[] yAxisAlign;
    private final int[] yLabelsColor;
    private final String[] yTitle;
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private int marginsColor;
    private boolean zoomX;
    private boolean zoomY;
    private int[] margins = { 0, 0, 0, 0 };
    private float pointSize = 3;
    private float axisTitleTextSize;
    private boolean showLabels;
    private boolean antialiasing;
    private boolean panEnabled;
    private String xTitle;
    private Align xLabelsAlign;
    private int xLabels;
    private int yLabels;
    private double barSpacing;
    private boolean panX;
    private boolean panY;

    public XYMultipleSeriesRenderer(int scaleCount) {
        yAxisMin = new double[scaleCount];
        yAxisMax = new double[scaleCount];
        yLabelsAlign = new Align[scaleCount];
        yAxisAlign = new Align[scaleCount];
        yLabelsColor = new int[scaleCount];
        yTitle = new String[scaleCount];
    }

    public void setYAxisMin(double min, int scale) {
        yAxisMin[scale] = min;
    }

    public double getYAxisMin(int scale) {
        return yAxisMin[scale];
    }

    public void setYAxisMax(double max, int scale) {
        yAxisMax[scale] = max;
    }

    public double getYAxisMax(int scale) {
        return yAxisMax[scale];
    }

    public void setYLabelsAlign(Align align, int scale) {
        yLabelsAlign[scale] = align;
    }

    public void setYAxisAlign(Align align, int scale) {
        yAxisAlign[scale] = align;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColor[scale] = color;
    }

    public void setYTitle(String title, int scale) {
        yTitle[scale] = title;
    }

    /** Puts a text label at the x value. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setXLabelsAlign(Align align) {
        xLabelsAlign = align;
    }

    /** How many numeric x labels to show; 0 leaves only the text labels. */
    public void setXLabels(int count) {
        // The count is only stored, and no numeric x labels are drawn whatever it is.
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    /** Sets the gap between bars, as a share of a bar's width. */
    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    /** Sets whether the chart pans along x and along y. */
    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }
}
