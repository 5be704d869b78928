// Small replacement for AChartEngine (not served): the settings of a chart and the renderers of its series (or pie slices).
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<>();
    private float labelsTextSize = 10;
    /**
     * Legend and title settings are only stored; nothing draws them here, unlike AChartEngine.
     */
    private float legendTextSize;
    private float chartTitleTextSize;
    private boolean showLegend;

    /** Adds the renderer of the next series or slice. */
    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }
}
