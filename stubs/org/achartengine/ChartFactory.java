/*
 * Replacement for AChartEngine's chart factory, which no registry here serves: builds the view of
 * a bar chart.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}
}
