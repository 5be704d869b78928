// Small replacement for AChartEngine (not served): holds the kind of bar chart ChartFactory.getBarChartView draws.
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        /**
         * Only DEFAULT here; AChartEngine also has STACKED.
         */
        DEFAULT
    }
}
