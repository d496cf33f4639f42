/*
 * Checks ResultActivity's chart and both ways of sharing under Robolectric with native graphics.
 * The chart test records every drawText call of the layout's last child, the second test reads
 * back the JPEG the activity writes to its external cache and shares it through the menu, and the
 * third taps the main menu's share row with and without a stored score. All three read and write
 * the default SharedPreferences.
 */
package com.lorderia.cpuprimebenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultShareTest {

	private Context context = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	private File screenshot = new File(Environment.getExternalStorageDirectory(), "Android/data/com.lorderia.cpuprimebenchmark/cache/screenshot.jpeg");

	@Test
	public void chartShowsTheOwnScoreSortedAmongTheReferenceDevices() {
		prefs.edit().putLong("Points", 5000).commit();
		LinearLayout layout = (LinearLayout) Robolectric.buildActivity(ResultActivity.class).setup().get().findViewById(R.id.ResultLayout);
		final List<String> texts = new ArrayList<String>();
		final List<Float> xs = new ArrayList<Float>();
		// Draws only the chart, the layout's last child, onto a canvas that records each drawText
		// call's text and x instead of painting.
		layout.getChildAt(layout.getChildCount() - 1).draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				xs.add(x);
			}
		});

		// Each bar's value is drawn over it, at the x of its label.
		TreeMap<Float, String> bars = new TreeMap<Float, String>();
		// Pairs each label, any text not made only of digits, with a number drawn at the same x;
		// keyed by x, the TreeMap lists bars from left to right, so a label and 5000 both at x 300
		// give Your device=5000.
		for (int i = 0; i < texts.size(); i++) {
			for (int j = 0; j < texts.size(); j++) {
				if (!texts.get(i).matches("[0-9]*") && texts.get(j).matches("[0-9]+") && xs.get(i).equals(xs.get(j)))
					bars.put(xs.get(i), texts.get(i) + "=" + texts.get(j));
			}
		}
		// With Points 5000 the own bar falls between the reference values just below and above it,
		// so the bars are sorted by value.
		assertEquals("[HTC Desire=660, Nexus 4=2820, Galaxy S4=4950, Your device=5000, LG G2=6000, Nvidia Shield=8400]", bars.values().toString());
		assertTrue(texts.contains("CPU Prime Benchmark - Points: 5000"));
	}

	@Test
	public void afterABenchmarkTheChartIsSavedAndTheMenuSharesIt() throws Exception {
		// Started as after a benchmark, with fromBenchmark=1; 500 ms of looper time lets posted
		// work, such as saving the chart, run.
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("fromBenchmark", 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.ResultLayout);
		View chart = layout.getChildAt(layout.getChildCount() - 1);
		byte[] jpeg = Files.readAllBytes(screenshot.toPath());
		BitmapFactory.Options saved = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header, giving type and size without decoding pixels.
		saved.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, saved);
		assertEquals("image/jpeg", saved.outMimeType);
		assertEquals(chart.getWidth(), saved.outWidth);
		assertEquals(chart.getHeight(), saved.outHeight);

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
		// The started intent is a chooser; the share intent itself is carried as its EXTRA_INTENT.
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", shared.getType());
		assertEquals(Uri.parse("file://" + screenshot.getAbsolutePath()), shared.getParcelableExtra(Intent.EXTRA_STREAM));
		// One share raises shareCounter from 0 to 1.
		assertEquals(1, prefs.getLong("shareCounter", 0));
	}

	@Test
	public void menuShareSendsTheScoreAsTextOrTellsThatThereIsNone() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listMenue);

		// Without Points the share row shows only a toast, starts nothing and leaves shareCounter
		// at 0.
		shadowOf(list).performItemClick(3);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(context.getString(R.string.menue_no_results), ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs.getLong("shareCounter", 0));

		prefs.edit().putLong("Points", 1234).commit();
		shadowOf(list).performItemClick(3);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", shared.getType());
		// The text must start with menue_result, a colon, the score and a line break; what follows
		// is not checked.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(context.getString(R.string.menue_result) + ": 1234\n"));
		assertEquals(1, prefs.getLong("shareCounter", 0));
	}
}
