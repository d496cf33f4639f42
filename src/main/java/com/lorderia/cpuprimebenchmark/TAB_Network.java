/*
 * Shows a text report of network state that is rebuilt each time the screen resumes: first the
 * connection currently usable, then a dump of every network the connectivity service reports.
 * onResume builds the text, and checkAvailableConnection prefers Wi-Fi, falls back to mobile, and
 * otherwise returns a "none" string. The mobile branch asks GetLocalIpAddress for an address taken
 * from the interface list.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class TAB_Network extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab__network);
	}

	/**
	 * Building the report here rather than in onCreate refreshes it whenever the screen returns to
	 * the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TextView tv = (TextView) findViewById(R.id.text_network);

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		List<String> listNetworkInfo = new ArrayList<String>();

		StringBuilder sb = new StringBuilder();

		sb.append("____" + getString(R.string.network_active) + "____ \n");
		sb.append(checkAvailableConnection());

		sb.append("\n\n____" + getString(R.string.network_all) + "____\n");

		for (int i = 0; i < networkInfo.length; i++) {
			// Commas become line breaks so each NetworkInfo field sits on its own line.
			sb.append(networkInfo[i].toString().replaceAll(",", "\n"));
			listNetworkInfo.add(networkInfo[i].toString());
			sb.append("\n\n");
		}

		tv.setText(sb.toString() + "\n\n\n\n");

	}

	private String checkAvailableConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		String s;

		// Check if wifi is available
		if (wifi != null && wifi.isAvailable()) {
			// Wi-Fi wins whenever it is available, even if mobile is too, and its details come
			// from WifiManager rather than NetworkInfo.
			WifiManager myWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
			s = "Wifi\n" + myWifiInfo.toString().replaceAll(", ", "\n")
					+ "\n" + "IP:"
					+ Formatter.formatIpAddress(myWifiInfo.getIpAddress());
		} else {
			// Check if mobile is available
			if (mobile != null && mobile.isAvailable()) {

				// WifiInfo does not apply here, so the address comes from scanning the interfaces
				// instead.
				s = "Mobile\n" + "IP: " + GetLocalIpAddress() + "\n"
						+ mobile.toString().replaceAll(", ", "\n");
			} else
				s = getString(R.string.network_no_available);
		}
		return s;
	}

	/**
	 * Returns the first non-loopback address in enumeration order. It may be IPv6 or belong to a
	 * non-mobile interface. A SocketException yields the error string, and no match yields the
	 * no-IP string.
	 */
	private String GetLocalIpAddress() {
		try {
			// Get all network interfaces
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				// For each network interface return the first non-loopback address
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			return getString(R.string.network_error);
		}
		return getString(R.string.network_no_ip);
	}

}
