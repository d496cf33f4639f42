/*
 * Drives BenchmarkActivity under Robolectric until its upload dialog shows, answers it, and checks
 * the stored scores, the started ResultActivity and the rows the local ResultsServer received; the
 * ranking tests seed that server directly through JSONParser and read OnlineActivity's list. Every
 * test gets a new server in startServer, with the JVM's HTTP proxy pointed at it, and stopServer
 * clears the proxy before stopping the server.
 */
package com.lorderia.cpuprimebenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import resultsserver.ResultsServer;

/**
 * Runs the benchmark, the upload and the online ranking against the replacement results server,
 * which the JVM's proxy setting puts in place of the app's hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkUploadTest {

	private ResultsServer server;
	private Context context = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	@Before
	public void startServer() throws Exception {
		// The port is not fixed here; it is read back with getPort for the proxy setting.
		server = new ResultsServer(0);
		// HttpURLConnection sends plain-http requests for any host through this proxy, so host
		// names that do not resolve still reach the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	@Test
	public void okStoresTheScoresUploadsThemAndOpensTheResults() throws Exception {
		// Cycles starts at 4 so the run must leave 5, one added per finished benchmark.
		prefs.edit().putLong("Cycles", 4).commit();
		BenchmarkActivity activity = runUntilUploadDialog();
		click(AlertDialog.BUTTON_POSITIVE);

		long points = prefs.getLong("Points", 0);
		// Each of the three partial scores must be positive, and Points must equal their sum.
		assertTrue(prefs.getLong("Points1", 0) > 0 && prefs.getLong("Points2", 0) > 0 && prefs.getLong("Points3", 0) > 0);
		assertEquals(prefs.getLong("Points1", 0) + prefs.getLong("Points2", 0) + prefs.getLong("Points3", 0), points);
		assertEquals(5, prefs.getLong("Cycles", 0));

		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
		// OK opens ResultActivity with fromBenchmark=1, the extra ResultShareTest uses to make it
		// save its chart.
		assertEquals(1, results.getIntExtra("fromBenchmark", 0));

		JSONArray data = null;
		// The upload happens off the main thread, so select is polled every 100 ms, up to 100
		// times or 10 s, until the reply has a data array.
		for (int i = 0; i < 100 && data == null; i++) {
			Thread.sleep(100);
			data = select().optJSONArray("data");
		}
		assertEquals(1, data.length());
		// The uploaded row names the device as its name, a space and Build.PRODUCT, and carries
		// the total as punkte4.
		assertEquals(new DatabaseManager().getDeviceName() + " " + Build.PRODUCT, data.getJSONObject(0).getString("handy"));
		assertEquals(points, data.getJSONObject(0).getLong("punkte4"));
	}

	@Test
	public void cancelOrNoNetworkUploadsNothing() throws Exception {
		BenchmarkActivity activity = runUntilUploadDialog();
		click(AlertDialog.BUTTON_NEGATIVE);
		// Cancel finishes the activity without storing Points, yet the run is still counted:
		// Cycles goes from nothing to 1.
		assertTrue(activity.isFinishing());
		assertFalse(prefs.contains("Points"));
		assertEquals(1, prefs.getLong("Cycles", 0));

		// With no active network, OK must show the no-internet dialog and start no results screen.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity = runUntilUploadDialog();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.benchmark_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(prefs.contains("Points"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The wait gives a stray upload time to arrive before the server must answer select with
		// success 0.
		Thread.sleep(500);
		assertEquals(0, select().getInt("success"));
	}

	@Test
	public void onlineRankingListsTheResultsAndTheOwnDeviceHighestFirst() throws Exception {
		insert("Phone A", "1234");
		insert("Phone B", "300");
		// The own score comes from Points in the preferences, not from the server, yet it is
		// ranked among the server's rows.
		prefs.edit().putLong("Points", 777).commit();

		OnlineActivity activity = loadRanking(new Intent(context, OnlineActivity.class));

		// Scores are right-aligned after the rank, so 777 gets one more leading space than 1234;
		// the own row is labelled with results_your_device and the device name in brackets.
		String[][] rows = { { "  1.)   1234", "Phone A" }, { "  2.)    777", context.getString(R.string.results_your_device) + " (" + activity.getDeviceName() + ")" }, { "  3.)    300", "Phone B" } };
		ListAdapter adapter = activity.getListAdapter();
		assertEquals(rows.length, adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = adapter.getView(i, null, activity.getListView());
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.points)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.name)).getText().toString());
		}
	}

	@Test
	public void onlineRankingWithoutResultsStartsItselfAgainOnlyOnce() throws Exception {
		// With no rows on the server the activity starts itself once more; that second instance,
		// built from this intent, starts nothing.
		OnlineActivity activity = loadRanking(new Intent(context, OnlineActivity.class));
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(OnlineActivity.class.getName(), again.getComponent().getClassName());
		assertNull(shadowOf(loadRanking(again)).getNextStartedActivity());
	}

	/**
	 * Waits up to 10 s, 100 ms at a time, for the list adapter, idling the main looper so work
	 * posted to it from other threads can run.
	 */
	private OnlineActivity loadRanking(Intent intent) throws InterruptedException {
		OnlineActivity activity = Robolectric.buildActivity(OnlineActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && activity.getListAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private BenchmarkActivity runUntilUploadDialog() throws InterruptedException {
		BenchmarkActivity activity = Robolectric.buildActivity(BenchmarkActivity.class).setup().get();
		AlertDialog dialog = null;
		// Up to 1200 rounds, each advancing the looper clock by 100 ms and sleeping 50 ms, give
		// the benchmark about 120 s of looper time in about 60 s of real time.
		for (int i = 0; i < 1200 && (dialog == null || !dialog.isShowing()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		// The title is compared as a literal, so it relies on the default English text.
		assertEquals("Internet required", shadowOf(dialog).getTitle());
		return activity;
	}

	private void click(int button) {
		// Idling after the click runs whatever the click handler posted before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Seeds the ranking by writing a row straight to the server, without going through the app.
	 */
	private void insert(String handy, String punkte4) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("handy", handy));
		params.add(new BasicNameValuePair("punkte4", punkte4));
		new JSONParser().makeHttpRequest("http://results.example/insert.php", "POST", params);
	}

	private JSONObject select() {
		// The host differs from insert's, yet both reach the same server through the proxy.
		return new JSONParser().makeHttpRequest("http://cpubenchmark.example/select.php", "GET", new ArrayList<NameValuePair>());
	}
}
