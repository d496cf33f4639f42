/*
 * Shows a bar chart that ranks the score saved under "Points" in the default shared preferences
 * against a fixed list of reference scores, and lets the user share that result. The chart is
 * built once on the first onResume, sorted ascending by score, and scaled to the display size.
 * When the launching intent carries fromBenchmark = 1, a JPEG of the chart is written to the app's
 * external cache folder. share() later sends that image if it exists, and otherwise falls back to
 * sending text or showing a toast.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ResultActivity extends Activity {

	/**
	 * Display size in pixels. These stay 0 until initChart fills them in, and initChart must do
	 * that before it calls buildBarRenderer, which reads them.
	 */
	int height = 0;
	int width = 0;

	private AdView adView;
	/**
	 * Created once by the first onResume and kept for later resumes. The delayed screenshot task
	 * also reads it.
	 */
	private GraphicalView mChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);

		// The banner view comes from the layout and is loaded with a default request; onDestroy
		// releases it.
		adView = (AdView) this.findViewById(R.id.adView2);
		AdRequest request = new AdRequest();

		adView.loadAd(request);
	}

	@Override
	protected void onResume() {
		super.onResume();

		LinearLayout layout = (LinearLayout) findViewById(R.id.ResultLayout);

		// The chart is built and added to the layout only on the first resume of this instance, so
		// the view is never added twice. Later resumes just redraw it.
		if (mChart == null) {

			initChart();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			SetBackground.setDarkBackgroundChart(mChart, wm.getDefaultDisplay());
			layout.addView(mChart);
		} else {
			mChart.repaint();
		}

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			// A missing fromBenchmark extra reads as 0, so no screenshot is taken. Each resume
			// with the value 1 rewrites the same file.
			if (bundle.getInt("fromBenchmark") == 1)
				makeAndSaveScreenshot();
		}

	}

	private void makeAndSaveScreenshot() {

		// This is the same folder share() looks in, so the file written here is what share() later
		// sends as an image.
		String filepath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.lorderia.cpuprimebenchmark/cache/";
		File dirname = new File(filepath);

		if (!dirname.exists()) {
			dirname.mkdirs();
		}

		final File file = new File(dirname, "screenshot.jpeg");

		Handler handler = new Handler();

		// The capture runs 400 ms after this resume, once the chart view added above has had a
		// chance to be laid out and drawn.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {

						// Enabling the drawing cache first is what makes getDrawingCache return a
						// rendered bitmap of the chart.
						mChart.setDrawingCacheEnabled(true);
						mChart.buildDrawingCache();

						try {
							Bitmap realImage = null;

							realImage = Bitmap.createBitmap(mChart.getDrawingCache());
							FileOutputStream fout = new FileOutputStream(file);
							realImage.compress(Bitmap.CompressFormat.JPEG, 100, fout);
							fout.flush();
							fout.close();

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						// Turning the cache off afterwards releases the cached bitmap; the copy
						// made by createBitmap has already been saved.
						mChart.setDrawingCacheEnabled(false);

					}
				});
			}
		}, 400);

	}

	@Override
	protected void onDestroy() {
		// adView is only null if onCreate did not get as far as finding the view.
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	private void initChart() {

		// The five fixed reference scores plus the user's own entry, added below.
		List<DeviceClass> PointList = new ArrayList<DeviceClass>();

		PointList.add(new DeviceClass("Nvidia Shield", 8400L));
		PointList.add(new DeviceClass("Galaxy S4", 4950L));
		PointList.add(new DeviceClass("LG G2", 6000L));
		PointList.add(new DeviceClass("Nexus 4", 2820L));
		PointList.add(new DeviceClass("HTC Desire", 660L));

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// This is 0 when no score has been stored yet, so the user's bar then sorts to the far
		// left.
		Long savedPoints = mPrefs.getLong("Points", 0);
		PointList.add(new DeviceClass(getString(R.string.results_your_device), savedPoints));

		ScoreComparator comparator = new ScoreComparator();
		// Sorts ascending by score. The sort is stable, so equal scores keep the order they were
		// added in.
		Collections.sort(PointList, comparator);

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries mCategorySeries = new CategorySeries("MyDevice");
		int i = 0;
		int PointListSize = PointList.size();

		for (i = 0; i < PointListSize; i++) {
			DeviceClass mDevice = PointList.get(i);
			// Bars follow the sorted order. The category names are only indexes; the visible names
			// come from the x text labels added further down.
			mCategorySeries.add(Integer.toString(i), mDevice.getScore());
		}

		// After the ascending sort, the last entry holds the largest score, which sets the top of
		// the y axis and the end of the bar gradient.
		Double yMax = (double) PointList.get(PointList.size() - 1).getScore();

		dataset.addSeries(mCategorySeries.toXYSeries());

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();

		// These must be set before buildBarRenderer runs, because it sizes the axis title text
		// from them.
		height = d.getHeight();
		width = d.getWidth();

		XYMultipleSeriesRenderer renderer = buildBarRenderer(new int[] { Color.WHITE });

		// The x range is 0.5 to n + 0.5 and the y range is 0 to 1.1 × yMax. For example, with six
		// entries and 8400 as the highest score, x spans 0.5 to 6.5 and y spans 0 to about 9240.
		// The x-axis title carries the user's points.
		setChartSettings(renderer, "", "CPU Prime Benchmark - " + getString(R.string.results_points) + ": " + Long.toString(savedPoints), "", 0.5, PointList.size() + 0.5, 0, yMax * 1.1, Color.WHITE, Color.WHITE);
		renderer.setBarSpacing(0.5);
		renderer.setXLabels(1);
		renderer.setYLabels(10);

		for (i = 0; i < PointListSize; i++) {
			DeviceClass mDevice = PointList.get(i);
			// Labels sit at x = 1..n, one per sorted entry, inside the 0.5 to n + 0.5 axis range.
			renderer.addXTextLabel(i + 1, mDevice.getDeviceName());
		}
		renderer.setLabelsColor(Color.WHITE);
		renderer.setXLabelsColor(Color.WHITE);

		renderer.setYLabelsColor(0, Color.WHITE);

		// Create Scalable layout
		if (width < 500 && height < 500)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// If both dimensions are under 500 px, landscape is forced first. Label size and angle
		// then step by width: 600 px gives 16 and 13°, 720 gives 20 and 10°, and 1200 gives 25
		// with the default angle.
		if (width < 700) {
			renderer.setLabelsTextSize(16);
			renderer.setXLabelsAngle(13);
		} else {
			if (width < 1000) {
				renderer.setLabelsTextSize(20);
				renderer.setXLabelsAngle(10);
			} else {
				renderer.setLabelsTextSize(25);
			}
		}

		renderer.setShowLegend(false);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		// Margins are top, left, bottom, right. For example, a 720×1280 portrait display gives 64,
		// 102, 85 and 36.
		renderer.setMargins(new int[] { height / 20, width / 7, height / 15, width / 20 });

		// An alpha of 0 makes the margin area transparent, so the radial background set in
		// onResume shows around the plot.
		renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsPadding(3);

		// X-label padding grows with screen height, for example 1280 / 35 = 36.
		renderer.setXLabelsPadding(height / 35);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.GRAY);

		SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(0);
		seriesRenderer.setDisplayChartValues(true);
		seriesRenderer.setChartValuesTextSize(20);
		seriesRenderer.setChartValuesSpacing(3);
		seriesRenderer.setChartValuesTextAlign(Align.RIGHT);
		seriesRenderer.setGradientEnabled(true);
		seriesRenderer.setGradientStart(0f, Color.rgb(33, 60, 181));
		// The gradient spans 0 to the highest score, so only the tallest bar reaches the stop
		// color.
		seriesRenderer.setGradientStop(yMax, Color.rgb(51, 135, 238));
		// The resulting view is what onResume adds to the layout and what the screenshot code
		// captures.
		mChart = ChartFactory.getBarChartView(getApplicationContext(), dataset, renderer, BarChart.Type.DEFAULT);
	}

	/**
	 * Sets titles, axis ranges and colors. initChart passes an empty chart and y title and puts
	 * the score text in the x title.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * Creates one series renderer per color; initChart passes one color, so series index 0 exists
	 * there. Axis title size is the larger display side / 30, for example 1280 / 30 = 42.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		if (height > width) {
			renderer.setAxisTitleTextSize(height / 30);

		} else {
			renderer.setAxisTitleTextSize(width / 30);
		}
		renderer.setChartTitleTextSize(40);

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		share();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	/**
	 * Chooses what to share from two facts: whether the screenshot file exists, and the stored
	 * score.
	 */
	public void share() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Long points = mPrefs.getLong("Points", 0);

		Intent share = new Intent(Intent.ACTION_SEND);
		final String shareText = getString(R.string.menue_result) + ": " + Long.toString(points) + "\n" + getString(R.string.menue_tested) + ": " + "\n"
				+ "https://play.google.com/store/apps/details?id=com.lorderia.cpuprimebenchmark";

		String filepath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.lorderia.cpuprimebenchmark/cache/";
		File dirname = new File(filepath);

		File file = new File(dirname, "screenshot.jpeg");
		// With no screenshot and a positive score, only text is sent. With no screenshot and a
		// score of 0, a toast is shown and nothing is sent. If the file exists, the JPEG is sent
		// whatever the score. The share counter goes up only when a chooser opens.
		if (!file.exists() && points > 0) {
			share.setType("text/plain");
			incShareCounter();
			share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(share, getString(R.string.menue_share)));
		} else if (!file.exists() && points == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.menue_no_results), Toast.LENGTH_SHORT).show();
		} else {
			// Builds a file: URI that points straight at the cached screenshot path.
			String filepath2 = "file://" + file.getAbsolutePath();
			share.setType("image/jpeg");
			incShareCounter();
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(filepath2));
			startActivity(Intent.createChooser(share, getString(R.string.menue_share)));

		}

	}

	/**
	 * Reloads the persisted count into BenchmarkActivity's static field, adds one, and writes it
	 * back synchronously with commit. The stored value and the field therefore match after each
	 * share.
	 */
	private void incShareCounter() {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		BenchmarkActivity.shareCounter = mPrefs.getLong("shareCounter", 0);
		BenchmarkActivity.shareCounter++;
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong("shareCounter", BenchmarkActivity.shareCounter);
		editor.commit();

	}

	/**
	 * A bar entry pairing a display name with a boxed score.
	 */
	public class DeviceClass {

		private Long devicePoints;
		private String deviceName;

		public Long getScore() {
			return devicePoints;
		}

		public String getDeviceName() {
			return deviceName;
		}

		public DeviceClass(String deviceName, Long savedPoints) {
			this.devicePoints = savedPoints;
			this.deviceName = deviceName;
		}

	}

	public class ScoreComparator implements Comparator<DeviceClass> {

		/**
		 * Orders entries by score in ascending order. The Long values are unboxed for the
		 * comparison, so equal scores return 0.
		 */
		public int compare(DeviceClass point1, DeviceClass point2) {
			Long p1 = point1.getScore();
			Long p2 = point2.getScore();

			return (p1 > p2 ? 1 : (p1 < p2 ? -1 : 0));

		}

	}

}
