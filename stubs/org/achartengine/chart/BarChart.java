/*
 * Replacement for AChartEngine's bar chart, which no registry here serves: draws each series as
 * bars at its x values inside the axis ranges and margins, with the values over the bars, the x
 * text labels, the y labels, the grid, the axes and the titles.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Shader.TileMode;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart {

	/**
	 * DEFAULT draws the bars of several series side by side.
	 */
	public enum Type {
		DEFAULT
	}

	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void draw(Canvas canvas, int width, int height) {
		// A title that is not empty takes a line of its own outside the margins.
		float chartTitleSize = mRenderer.getChartTitle().length() > 0 ? mRenderer.getChartTitleTextSize() : 0;
		float xTitleSize = mRenderer.getXTitle().length() > 0 ? mRenderer.getAxisTitleTextSize() : 0;
		float yTitleSize = mRenderer.getYTitle().length() > 0 ? mRenderer.getAxisTitleTextSize() : 0;
		int[] margins = mRenderer.getMargins();
		float left = margins[1] + yTitleSize;
		float top = margins[0] + chartTitleSize;
		float right = width - margins[3];
		float bottom = height - margins[2] - xTitleSize;
		double xMin = mRenderer.getXAxisMin();
		double yMin = mRenderer.getYAxisMin();
		float xScale = (float) ((right - left) / (mRenderer.getXAxisMax() - xMin));
		float yScale = (float) ((bottom - top) / (mRenderer.getYAxisMax() - yMin));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mRenderer.getMarginsColor());
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);

		// Grid lines and labels at evenly spaced y values
		paint.setTextSize(mRenderer.getLabelsTextSize());
		paint.setTextAlign(mRenderer.getYLabelsAlign());
		int yLabels = mRenderer.getYLabels();
		for (int i = 0; i <= yLabels; i++) {
			float y = bottom - (bottom - top) * i / yLabels;
			if (mRenderer.isShowGrid()) {
				paint.setColor(mRenderer.getGridColor());
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(mRenderer.getYLabelsColor());
			canvas.drawText(format(yMin + (mRenderer.getYAxisMax() - yMin) * i / yLabels), left - mRenderer.getYLabelsPadding(), y + paint.getTextSize() / 3, paint);
		}

		// Text labels under the x axis, turned by the labels angle
		paint.setTextAlign(mRenderer.getXLabelsAlign());
		for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
			float x = left + (float) ((label.getKey() - xMin) * xScale);
			if (mRenderer.isShowGrid()) {
				paint.setColor(mRenderer.getGridColor());
				canvas.drawLine(x, top, x, bottom, paint);
			}
			float y = bottom + mRenderer.getXLabelsPadding() + paint.getTextSize();
			paint.setColor(mRenderer.getXLabelsColor());
			canvas.save();
			canvas.rotate(mRenderer.getXLabelsAngle(), x, y);
			canvas.drawText(label.getValue(), x, y, paint);
			canvas.restore();
		}

		paint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		int seriesCount = mDataset.getSeriesCount();
		float barWidth = (float) (xScale / ((1 + mRenderer.getBarSpacing()) * seriesCount));
		for (int s = 0; s < seriesCount; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(s);
			float offset = (s - (seriesCount - 1) / 2f) * barWidth;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) ((series.getX(i) - xMin) * xScale) + offset;
				float y = bottom - (float) ((series.getY(i) - yMin) * yScale);
				if (r.isGradientEnabled()) {
					paint.setShader(new LinearGradient(0, bottom - (float) ((r.getGradientStartValue() - yMin) * yScale), 0, bottom - (float) ((r.getGradientStopValue() - yMin) * yScale),
							r.getGradientStartColor(), r.getGradientStopColor(), TileMode.CLAMP));
				} else {
					paint.setColor(r.getColor());
				}
				canvas.drawRect(x - barWidth / 2, y, x + barWidth / 2, bottom, paint);
				paint.setShader(null);

				if (r.isDisplayChartValues()) {
					paint.setColor(r.getColor());
					paint.setTextSize(r.getChartValuesTextSize());
					paint.setTextAlign(r.getChartValuesTextAlign());
					canvas.drawText(format(series.getY(i)), x, y - r.getChartValuesSpacing(), paint);
				}
			}
		}

		paint.setColor(mRenderer.getLabelsColor());
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(mRenderer.getChartTitleTextSize());
		canvas.drawText(mRenderer.getChartTitle(), width / 2, chartTitleSize * 3 / 4, paint);
		paint.setTextSize(mRenderer.getAxisTitleTextSize());
		canvas.drawText(mRenderer.getXTitle(), (left + right) / 2, height - xTitleSize / 4, paint);
		canvas.rotate(-90, yTitleSize * 3 / 4, (top + bottom) / 2);
		canvas.drawText(mRenderer.getYTitle(), yTitleSize * 3 / 4, (top + bottom) / 2, paint);
		canvas.rotate(90, yTitleSize * 3 / 4, (top + bottom) / 2);
	}

	private String format(double value) {
		return Long.toString(Math.round(value));
	}
}
