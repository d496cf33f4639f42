/*
 * Replacement for AChartEngine's chart view, which no registry here serves: a view that draws its
 * chart over the whole view.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.BarChart;

public class GraphicalView extends View {

	private BarChart mChart;

	public GraphicalView(Context context, BarChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mChart.draw(canvas, getWidth(), getHeight());
	}

	public void repaint() {
		postInvalidate();
	}
}
