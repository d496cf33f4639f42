/*
 * Replacement for AChartEngine's category series, which no registry here serves: named values
 * that become an XY series at x = 1..n.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private List<Double> mValues = new ArrayList<Double>();

	// The title would only name the series in a legend, which is not drawn.
	public CategorySeries(String title) {
	}

	// The category names are not drawn; the chart's x text labels name the bars.
	public void add(String category, double value) {
		mValues.add(value);
	}

	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries();
		for (int i = 0; i < mValues.size(); i++) {
			series.add(i + 1, mValues.get(i));
		}
		return series;
	}
}
