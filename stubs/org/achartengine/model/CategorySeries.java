// Small replacement for AChartEngine (not served): the named values of a pie chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The title is only stored; unlike AChartEngine's class, there is no getTitle.
 */
public class CategorySeries {
    private final String title;
    private final List<String> categories = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public String getCategory(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
