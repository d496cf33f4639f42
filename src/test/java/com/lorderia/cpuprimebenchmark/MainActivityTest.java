/*
 * Builds whatever activity the package's launch intent names and checks its menu: the eight row
 * texts, the screen each tap starts, the store search on the last row, and what happens without a
 * store app or without a network. All taps go to the same activity, and getNextStartedActivity
 * consumes each started intent before the next tap, so every check sees only its own intent.
 */
package com.lorderia.cpuprimebenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void menuListsEightEntriesAndEachTapOpensItsScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listMenue);

		String[] entries = { "Start benchmark", "View results", "Online ranking", "Share", "Stress test", "System information", "About", "More apps" };
		assertEquals(entries.length, list.getCount());
		for (int i = 0; i < entries.length; i++) {
			// Each row is built from the adapter with no recycled view, so it gets its own
			// inflated layout.
			assertEquals(entries[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.InfoText)).getText().toString());
		}

		// The null at index 3 skips the share row, whose result depends on a stored score and
		// which ResultShareTest taps; row 7 is checked separately below.
		Class<?>[] screens = { BenchmarkActivity.class, ResultActivity.class, OnlineActivity.class, null, StressTestActivity.class, DeviceInfoActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null)
				continue;
			shadowOf(list).performItemClick(i);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		shadowOf(list).performItemClick(7);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=\"Sample+Studio\"", market.getDataString());
		// Without an app store the tap does nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(list).performItemClick(7);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Switched off again so that only the missing network decides the last tap's outcome.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// With no active network, the online ranking row must show the no-internet dialog instead
		// of starting a screen.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(context.getString(R.string.benchmark_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
