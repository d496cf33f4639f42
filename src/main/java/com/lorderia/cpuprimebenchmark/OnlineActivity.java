package com.lorderia.cpuprimebenchmark;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineActivity extends ListActivity {

	private AdView adView;


	// Progress Dialog
	private ProgressDialog pDialog;

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	ArrayList<HashMap<String, String>> resultList;

	// url to get the online results list
	private static String url_online_results = "http://cpubenchmark.example/select.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DATA = "data";
	private static final String TAG_DEVICE = "handy";
	private static final String TAG_POINTS4 = "punkte4";

	// results JSONArray
	JSONArray data = null;

	LoadAllProducts lAP;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online);

		// Dunkler Hintergrund, wenn vorhanden
		Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		View view = findViewById(android.R.id.content);
		SetBackground.setDarkBackground(view, d);

		// Werbebanner hinzufügen
		adView = (AdView) this.findViewById(R.id.adView_online);
		AdRequest request = new AdRequest();
		adView.loadAd(request);	

		// Buffer for the result rows
		resultList = new ArrayList<HashMap<String, String>>();

		// Loading results in Background Thread
		lAP = new LoadAllProducts();
		// The task fills resultList in the background. The adapter is only attached in
		// onPostExecute.
		lAP.execute();

		// Get listview
		ListView lv = getListView();

		// clicks on single entries do nothing
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Wenn Ergebnis mit code 100 zurückerhalten wurde,
		// rufe diese Activitiy neu auf, um diese zu aktualisieren
		if (resultCode == 100) {
			// if result code 100
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}

	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// This avoids repeating the manufacturer. For example, manufacturer "foo" with model "foo
		// 1" gives "Foo 1", while manufacturer "foo" with model "bar" gives "Foo bar".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}


	private String capitalize(String s) {
		// null or empty input gives "" instead of failing on charAt(0).
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			// Only the first character is upper-cased; the rest is left unchanged.
			return Character.toUpperCase(first) + s.substring(1);
		}
	} 


	// Klasse die die Onlineergebnisse im Hintergrund lädt
	class LoadAllProducts extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(OnlineActivity.this);
			pDialog.setMessage(getString(R.string.online_loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * getting all results from url
		 * */
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// JSON and null errors are only printed. resultList then stays empty or partly filled,
			// and onPostExecute still shows it.
			try{
				// getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_online_results, "GET", params);

				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// Any success value other than 1 starts this activity again once with CLEAR_TOP
				// instead of showing a result list; after that the list stays empty.
				if (success == 1) {
					// results found
					// Getting Array of results
					data = json.getJSONArray(TAG_DATA);

					int i;

					List<DeviceClass2> PointList = new ArrayList<DeviceClass2>();

					// looping through all results
					for (i = 0; i < data.length(); i++) {
						JSONObject c = data.getJSONObject(i);

						// Storing each json item in variable
						String handy = c.getString(TAG_DEVICE);
						Long punkte4 = c.getLong(TAG_POINTS4);

						PointList.add(new DeviceClass2(handy, punkte4));				
					}	

					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					Long savedPoints = pref.getLong("Points", 0);

					// The own device is added with the stored score, which is 0 if no benchmark
					// was saved, so it is always ranked among the online entries.
					PointList.add(new DeviceClass2(getString(R.string.results_your_device) + " (" + getDeviceName() + ")", savedPoints));

					ScoreComparator_reverse comparator = new ScoreComparator_reverse();
					// This sorts highest score first, so list index i becomes rank i + 1.
					Collections.sort(PointList, comparator);

					//run through collection ...
					for (i = 0; i < PointList.size(); i++) {

						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						map.put(TAG_DEVICE, PointList.get(i).getDeviceName());

						// Rank and score are padded to fixed widths, e.g. i = 0 with score 1234
						// gives "  1.)   1234".
						map.put(TAG_POINTS4, String.format("%3d", i + 1) + ".) " + String.format("%6d", PointList.get(i).getScore()));

						// adding HashList to ArrayList
						resultList.add(map);
					}

				}
				else if (!getIntent().hasExtra("retried"))
				{
					// no results found
					// restart this activity once

					Intent i = new Intent(getApplicationContext(), OnlineActivity.class);
					// Closing all activities on top of it
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("retried", true);
					startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after getting all results
			pDialog.dismiss();
			// updating UI from Background Thread
			runOnUiThread(new Runnable() {
				public void run() {

					/**
					 * Updating parsed JSON data into ListView
					 * */
					ListAdapter adapter = new SimpleAdapter(
							OnlineActivity.this, resultList,
							R.layout.online_item_list,
							new String[] { TAG_POINTS4,
									TAG_DEVICE },
									new int[] { R.id.points, R.id.name });

					// The keys TAG_POINTS4 and TAG_DEVICE feed R.id.points and R.id.name in the
					// same order as the two arrays.
					setListAdapter(adapter);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Cancelling on back stops the task from delivering results after the user has left this
		// screen.
		if(lAP != null && !lAP.isCancelled())
			lAP.cancel(true);

		super.onBackPressed();
	}

	/**
	 * This holds one ranking row, a device label and its score, before it is turned into a map for
	 * the adapter.
	 */
	public class DeviceClass2 {
		private Long devicePoints;
		private String deviceName;

		public Long getScore() {
			return devicePoints;
		}
		public String getDeviceName() {
			return deviceName;
		}

		public DeviceClass2(String deviceName, Long savedPoints) {

			this.devicePoints = savedPoints;
			this.deviceName = deviceName;
		}
	}

	public class ScoreComparator_reverse implements Comparator<DeviceClass2> {

		/**
		 * The order is reversed so larger scores come first. Equal scores return 0, and the sort
		 * keeps them in their insertion order. Unboxing a null score would throw.
		 */
		public int compare(DeviceClass2 o1, DeviceClass2 o2) {
			Long p1 = o1.getScore();
			Long p2 = o2.getScore();

			if (p1 < p2) {
				return 1;
			} else if (p1 > p2) {
				return -1;
			} else {
				return 0;
			}
		}
	}

}
