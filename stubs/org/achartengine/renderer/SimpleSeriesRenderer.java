/*
 * Replacement for AChartEngine's series renderer, which no registry here serves: how one series'
 * bars and values are drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

public class SimpleSeriesRenderer {

	private int mColor = Color.BLUE;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 10;
	private float mChartValuesSpacing = 5;
	private Align mChartValuesTextAlign = Align.CENTER;
	private boolean mGradientEnabled;
	private double mGradientStartValue;
	private int mGradientStartColor;
	private double mGradientStopValue;
	private int mGradientStopColor;

	public void setColor(int color) { mColor = color; }
	public int getColor() { return mColor; }

	public void setDisplayChartValues(boolean display) { mDisplayChartValues = display; }
	public boolean isDisplayChartValues() { return mDisplayChartValues; }

	public void setChartValuesTextSize(float size) { mChartValuesTextSize = size; }
	public float getChartValuesTextSize() { return mChartValuesTextSize; }

	public void setChartValuesSpacing(float spacing) { mChartValuesSpacing = spacing; }
	public float getChartValuesSpacing() { return mChartValuesSpacing; }

	public void setChartValuesTextAlign(Align align) { mChartValuesTextAlign = align; }
	public Align getChartValuesTextAlign() { return mChartValuesTextAlign; }

	public void setGradientEnabled(boolean enabled) { mGradientEnabled = enabled; }
	public boolean isGradientEnabled() { return mGradientEnabled; }

	public void setGradientStart(double value, int color) {
		mGradientStartValue = value;
		mGradientStartColor = color;
	}
	public double getGradientStartValue() { return mGradientStartValue; }
	public int getGradientStartColor() { return mGradientStartColor; }

	public void setGradientStop(double value, int color) {
		mGradientStopValue = value;
		mGradientStopColor = color;
	}
	public double getGradientStopValue() { return mGradientStopValue; }
	public int getGradientStopColor() { return mGradientStopColor; }
}
