/*
 * Lists every sensor the device reports, once when the screen is created. Each sensor gets a
 * heading with its name, then its toString text with commas turned into line breaks and braces
 * into spaces, all shown in one TextView.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class TAB_Sensors extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab__sensors);

		TextView tv = (TextView) findViewById(R.id.text_sensors);

		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < listSensor.size(); i++) {
			sb.append("___ " + listSensor.get(i).getName() + " ___\n");
			sb.append(listSensor.get(i).toString().replaceAll(",", "\n")
					.replaceAll("\\{|\\}", " "));
			sb.append("\n\n");
		}

		// With no sensors, the view shows only the four trailing line breaks.
		tv.setText(sb.toString() + "\n\n\n\n");
	}
}
