// Small replacement for AChartEngine (not served): how one series (or one pie slice) is drawn.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    private int color;
    private boolean showValues;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Whether this series' values are shown. */
    public void setDisplayChartValues(boolean showValues) {
        // Only stored; values are never drawn here.
        this.showValues = showValues;
    }
}
