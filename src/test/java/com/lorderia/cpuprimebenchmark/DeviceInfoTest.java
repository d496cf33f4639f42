/*
 * Opens DeviceInfoActivity's tab host under Robolectric and, for each tab, starts the activity
 * named by that tab's content intent and checks its text against what the test reads itself: /sys
 * and /proc for CPU and memory, the ConnectivityManager shadow for networks and the SensorManager
 * shadow for sensors. startTab does both the tab switch and the launch, since selecting a tab here
 * yields only its content intent.
 */
package com.lorderia.cpuprimebenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	private Activity startTab(int index) throws Exception {
		TabHost tabHost = (TabHost) Robolectric.buildActivity(DeviceInfoActivity.class).setup().get().findViewById(android.R.id.tabhost);
		tabHost.setCurrentTab(index);
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		// The intent's component class is loaded by name and built, resumed, with that same
		// intent.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fourTabsStartTheirScreens() {
		TabHost tabHost = (TabHost) Robolectric.buildActivity(DeviceInfoActivity.class).setup().get().findViewById(android.R.id.tabhost);
		String[] labels = { "CPU", "Mem.", "Net", "Sensor" };
		Class<?>[] screens = { TAB_CPU.class, TAB_Memory.class, TAB_Network.class, TAB_Sensors.class };
		for (int i = 0; i < labels.length; i++) {
			tabHost.setCurrentTab(i);
			assertEquals(labels[i], shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void cpuTabShowsTheCoresAndTheCpuDescription() throws Exception {
		Activity activity = startTab(0);
		// The expected core count is the number of /sys entries named cpu plus one digit, e.g.
		// cpu0 to cpu7 give 8.
		int cores = new File("/sys/devices/system/cpu/").list((dir, name) -> name.matches("cpu[0-9]")).length;
		// Assumes cpu_cores and cpu_frequency resolve to the English texts Cores and Max.
		// frequency.
		assertTrue(text(activity, R.id.textView_global).contains("Cores: " + cores + "\nMax. frequency: "));
		// Only the first /proc/cpuinfo line is compared, as the tab shows the whole file followed
		// by blank lines.
		assertTrue(text(activity, R.id.cpu_text).startsWith(Files.readAllLines(Paths.get("/proc/cpuinfo")).get(0)));
	}

	@Test
	public void memoryTabShowsRamAndStorage() throws Exception {
		// 64000 of 256000 blocks free is a quarter, which the tab shows as 25% and as a storage
		// bar of 750 per mille used.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256000, 64000, 64000);
		Activity activity = startTab(1);

		assertEquals("___Storage___\nTotal:1000 MB\nFree: 250 MB (25%)", text(activity, R.id.text_storage));
		assertEquals(750, ((ProgressBar) activity.findViewById(R.id.pB_Storage)).getProgress());

		String meminfo = new String(Files.readAllBytes(Paths.get("/proc/meminfo")));
		long total = kB(meminfo, "MemTotal");
		long free = kB(meminfo, "MemFree");
		Matcher shown = Pattern.compile("___RAM___\nTotal:([0-9]+)MB\nFree: ([0-9]+)MB \\(([0-9]+)%\\)").matcher(text(activity, R.id.text_memory_free));
		assertTrue(shown.matches());
		// The total is shown in units of 1000 kB, so MemTotal 4000000 kB appears as 4000MB.
		assertEquals(total / 1000, Long.parseLong(shown.group(1)));
		// Free memory moves between the app's read and this one.
		assertTrue(Math.abs(free / 1000 - Long.parseLong(shown.group(2))) < 100);
		// The shown percentage is free*100/total, e.g. 1000000 of 4000000 kB gives 25, and may
		// differ by one.
		assertTrue(Math.abs(free * 100 / total - Long.parseLong(shown.group(3))) <= 1);
		// The memory bar shows the used share per mille, 1000 minus free*1000/total, e.g. 750 for
		// a quarter free, within 5.
		assertTrue(Math.abs(1000 - free * 1000 / total - ((ProgressBar) activity.findViewById(R.id.pB_memory)).getProgress()) <= 5);
	}

	/**
	 * Returns the number before ' kB' after a key such as MemTotal; if the key is missing, group
	 * throws and the test fails.
	 */
	private long kB(String meminfo, String key) {
		Matcher matcher = Pattern.compile(key + ": +([0-9]+) kB").matcher(meminfo);
		matcher.find();
		return Long.parseLong(matcher.group(1));
	}

	@Test
	public void networkTabShowsTheAvailableConnectionAndEveryNetwork() throws Exception {
		String shown = text(startTab(2), R.id.text_network);
		// The active connection reads Wifi, or Mobile followed by an IP line; the message argument
		// prints the whole text when neither fits.
		assertTrue(shown, shown.startsWith("____Active connection____ \nWifi\n") || shown.startsWith("____Active connection____ \nMobile\nIP: "));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			// Every network's toString must appear with its commas turned into line breaks and be
			// followed by a blank line.
			assertTrue(shown.contains(info.toString().replaceAll(",", "\n") + "\n\n"));
		}
	}

	@Test
	public void sensorTabListsEverySensor() throws Exception {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds two sensors; the count at the end expects exactly two headings, so only these may
		// be listed.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		String shown = text(startTab(3), R.id.text_sensors);
		for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
			assertTrue(shown.contains("___ " + sensor.getName() + " ___\n"));
		}
		// Splitting on the heading marker gives one piece more than there are headings.
		assertEquals(2, shown.split("___ ").length - 1);
	}
}
