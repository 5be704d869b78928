// Small replacement for AChartEngine (not served): a view that draws a chart plainly from its data:
// lines and points or bars for XY series, wedges for a pie.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import java.util.Map;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Unlike AChartEngine's view, which hands drawing to a chart object and handles touches for pan
 * and zoom, this one draws only the data, the x text labels and the pie labels, with no axes,
 * legend, title or touch handling.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final CategorySeries categories;
    private final DefaultRenderer renderer;
    private final boolean bars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Draws the dataset when it is given, else the categories as a pie. */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset, CategorySeries categories,
            DefaultRenderer renderer, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.categories = categories;
        this.renderer = renderer;
        this.bars = bars;
    }

    /** Draws the chart again. */
    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        if (dataset != null) {
            drawXY(canvas, (XYMultipleSeriesRenderer) renderer);
        } else {
            drawPie(canvas);
        }
    }

    private void drawPie(Canvas canvas) {
        double total = 0;
        for (int i = 0; i < categories.getItemCount(); i++) {
            total += categories.getValue(i);
        }
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        RectF oval = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius,
                getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.FILL);
        float start = 0;
        for (int i = 0; i < categories.getItemCount(); i++) {
            float sweep = (float) (categories.getValue(i) / total * 360);
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            canvas.drawText(categories.getCategory(i), oval.centerX() + (float) (1.2 * radius * Math.cos(middle)),
                    oval.centerY() + (float) (1.2 * radius * Math.sin(middle)), paint);
            start += sweep;
        }
    }

    private void drawXY(Canvas canvas, XYMultipleSeriesRenderer xyRenderer) {
        int[] margins = xyRenderer.getMargins();
        float left = margins[1];
        float bottom = getHeight() - margins[2];
        float width = getWidth() - margins[1] - margins[3];
        float height = bottom - margins[0];
        // Half a step of room either side of the x values, so a single point or a bar fits.
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i) - 0.5);
                maxX = Math.max(maxX, series.getX(i) + 0.5);
            }
        }
        float step = (float) (width / (maxX - minX));
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) xyRenderer.getSeriesRendererAt(s);
            // The y range comes only from the limits set on the renderer; AChartEngine works out
            // unset limits from the data, but here an unset limit stays 0.
            double minY = xyRenderer.getYAxisMin(series.getScaleNumber());
            double maxY = xyRenderer.getYAxisMax(series.getScaleNumber());
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) (series.getX(i) - minX) * step;
                float y = bottom - (float) ((series.getY(i) - minY) / (maxY - minY)) * height;
                if (bars) {
                    float halfBar = step / (1 + (float) xyRenderer.getBarSpacing()) / 2;
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x - halfBar, y, x + halfBar, bottom, paint);
                } else {
                    if (i > 0) {
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                    paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, xyRenderer.getPointSize() / 2, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        for (Map.Entry<Double, String> label : xyRenderer.getXTextLabels().entrySet()) {
            canvas.drawText(label.getValue(), left + (float) (label.getKey() - minX) * step,
                    bottom + paint.getTextSize(), paint);
        }
    }
}
