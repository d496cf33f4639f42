package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Shows the core count, the maximum frequency and the device's CPU description.
 */
public class TAB_CPU extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab__cpu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		TextView textGlobal = (TextView) findViewById(R.id.textView_global);
		TextView textCpu = (TextView) findViewById(R.id.cpu_text);

		textGlobal.setText("___CPU___\n" + getString(R.string.cpu_cores) + ": " + StressTestActivity.getNumCores() + "\n" + getString(R.string.cpu_frequency) + ": " + getMaxCPUFreqMHz() + " MHz");
		textCpu.setText(ReadFile("/proc/cpuinfo") + "\n" + "\n" + "\n" + "\n");
	}

	/**
	 * cpu0's maximum frequency in MHz; the file holds kHz. 0 when it cannot be read.
	 */
	public static int getMaxCPUFreqMHz() {
		try {
			return Integer.parseInt(ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim()) / 1000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// A failed read returns whatever was read so far.
	private static String ReadFile(String path) {
		StringBuilder result = new StringBuilder();

		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line).append("\n");
			}
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result.toString();
	}
}
