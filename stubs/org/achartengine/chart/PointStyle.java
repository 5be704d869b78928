// Small replacement for AChartEngine (not served): the shape of a series' points.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only CIRCLE here; AChartEngine has more shapes.
     */
    CIRCLE
}
