// Small replacement for AChartEngine (not served): the settings of a chart and the renderers of its series (or pie slices).
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<>();
    private float labelsTextSize = 10;
    private float legendTextSize;
    private float chartTitleTextSize;
    private boolean showLegend;

    /** Adds the renderer of the next series or slice. */
    public void a(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /** Sets the labels' text size. */
    public void a(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    /** Sets the legend's text size. */
    public void b(float size) {
        legendTextSize = size;
    }

    /** Sets the chart title's text size. */
    public void c(float size) {
        chartTitleTextSize = size;
    }

    /** Sets whether the legend is shown. */
    public void e(boolean show) {
        showLegend = show;
    }
}
