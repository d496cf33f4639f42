/*
 * Replacement for AChartEngine's XY series, which no registry here serves: the points of one
 * series, in the order they were added.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private List<Double> mX = new ArrayList<Double>();
	private List<Double> mY = new ArrayList<Double>();

	public void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index);
	}

	public double getY(int index) {
		return mY.get(index);
	}
}
