/*
 * Replacement for AChartEngine's chart renderer, which no registry here serves: the axes, labels,
 * titles, grid and margins of a chart, and one renderer per series.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private String mChartTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	private float mChartTitleTextSize = 15;
	private float mAxisTitleTextSize = 12;
	private float mLabelsTextSize = 10;
	private double mXAxisMin;
	private double mXAxisMax;
	private double mYAxisMin;
	private double mYAxisMax;
	private int mAxesColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private int mXLabelsColor = Color.LTGRAY;
	private int mYLabelsColor = Color.LTGRAY;
	private int mYLabels = 5;
	private TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private float mXLabelsAngle;
	private Align mXLabelsAlign = Align.CENTER;
	private Align mYLabelsAlign = Align.CENTER;
	private float mXLabelsPadding;
	private float mYLabelsPadding;
	private double mBarSpacing;
	private int[] mMargins = { 20, 30, 10, 20 };
	private int mMarginsColor = Color.TRANSPARENT;
	private boolean mShowGrid;
	private int mGridColor = Color.argb(75, 200, 200, 200);

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { mRenderers.add(renderer); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }

	public void setChartTitle(String title) { mChartTitle = title; }
	public String getChartTitle() { return mChartTitle; }

	public void setXTitle(String title) { mXTitle = title; }
	public String getXTitle() { return mXTitle; }

	public void setYTitle(String title) { mYTitle = title; }
	public String getYTitle() { return mYTitle; }

	public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
	public float getChartTitleTextSize() { return mChartTitleTextSize; }

	public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return mAxisTitleTextSize; }

	public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
	public float getLabelsTextSize() { return mLabelsTextSize; }

	public void setXAxisMin(double min) { mXAxisMin = min; }
	public double getXAxisMin() { return mXAxisMin; }

	public void setXAxisMax(double max) { mXAxisMax = max; }
	public double getXAxisMax() { return mXAxisMax; }

	public void setYAxisMin(double min) { mYAxisMin = min; }
	public double getYAxisMin() { return mYAxisMin; }

	public void setYAxisMax(double max) { mYAxisMax = max; }
	public double getYAxisMax() { return mYAxisMax; }

	public void setAxesColor(int color) { mAxesColor = color; }
	public int getAxesColor() { return mAxesColor; }

	public void setLabelsColor(int color) { mLabelsColor = color; }
	public int getLabelsColor() { return mLabelsColor; }

	public void setXLabelsColor(int color) { mXLabelsColor = color; }
	public int getXLabelsColor() { return mXLabelsColor; }

	// One y scale is drawn, so the scale index is not kept.
	public void setYLabelsColor(int scale, int color) { mYLabelsColor = color; }
	public int getYLabelsColor() { return mYLabelsColor; }

	// Numeric x labels are not drawn: the bars are named by the x text labels.
	public void setXLabels(int xLabels) { }

	public void setYLabels(int yLabels) { mYLabels = yLabels; }
	public int getYLabels() { return mYLabels; }

	public void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
	public TreeMap<Double, String> getXTextLabels() { return mXTextLabels; }

	public void setXLabelsAngle(float angle) { mXLabelsAngle = angle; }
	public float getXLabelsAngle() { return mXLabelsAngle; }

	public void setXLabelsAlign(Align align) { mXLabelsAlign = align; }
	public Align getXLabelsAlign() { return mXLabelsAlign; }

	public void setYLabelsAlign(Align align) { mYLabelsAlign = align; }
	public Align getYLabelsAlign() { return mYLabelsAlign; }

	public void setXLabelsPadding(float padding) { mXLabelsPadding = padding; }
	public float getXLabelsPadding() { return mXLabelsPadding; }

	public void setYLabelsPadding(float padding) { mYLabelsPadding = padding; }
	public float getYLabelsPadding() { return mYLabelsPadding; }

	public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
	public double getBarSpacing() { return mBarSpacing; }

	/**
	 * Top, left, bottom and right margin in pixels.
	 */
	public void setMargins(int[] margins) { mMargins = margins; }
	public int[] getMargins() { return mMargins; }

	public void setMarginsColor(int color) { mMarginsColor = color; }
	public int getMarginsColor() { return mMarginsColor; }

	public void setShowGrid(boolean showGrid) { mShowGrid = showGrid; }
	public boolean isShowGrid() { return mShowGrid; }

	public void setGridColor(int color) { mGridColor = color; }
	public int getGridColor() { return mGridColor; }

	// The chart takes no touch input, so there is nothing to pan, zoom or show in a legend.
	public void setShowLegend(boolean showLegend) { }
	public void setPanEnabled(boolean x, boolean y) { }
	public void setZoomEnabled(boolean x, boolean y) { }
}
