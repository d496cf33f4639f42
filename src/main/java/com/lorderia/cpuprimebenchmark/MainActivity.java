/*
 * Builds the start screen, which has an ad banner, a logo and a menu list. The eight menu entries
 * come from string resources. A tap at each list position opens the benchmark, stored results,
 * online ranking, sharing, stress test, device info, the about screen or a market search. The
 * online entry opens only when a network is reported; otherwise a dialog explains that one is
 * needed. Sharing reads the saved points from default shared preferences and sends either a text
 * or a cached screenshot, and it raises a share counter kept both in preferences and in a static
 * field of BenchmarkActivity.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity {

	private AdView adView;

	//Version der App
	public static final int VERSION = 7;
	//Aktivieren / Deaktivieren der Entwickleranmerkungen in Logfile
	public static final boolean DEBUG = false;
	//Aktivieren / Deaktivieren der Anzeige von Testads in der App
	public static final boolean adTesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		ImageView mImageView;
		mImageView = (ImageView) findViewById(R.id.imageView_Logo);

		// Werbebanner hinzufügen
		adView = (AdView) this.findViewById(R.id.ad);
		AdRequest request = new AdRequest();
		adView.loadAd(request);

		final ListView mListView;

		// Listenelemente speichern und auf ListView setzen
		mListView = (ListView)findViewById(R.id.listMenue);
		// The adapter's positions follow the order in which GetListItems adds entries, and the
		// click switch below relies on that order.
		ArrayList<String> list = GetListItems();
		mListView.setAdapter(new ItemListBaseAdapter(this, list));

		// ListView Trennlinie setzen
		int colors[] = {0, 0xFF888888, 0};
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
		mListView.setDivider(gd);
		mListView.setDividerHeight(1);

		// ListView Klickverknüpfungen
		mListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Intent i;
						// Each case number is the index of the matching entry in GetListItems (0
						// is start, 7 is more apps), so reordering that list must be mirrored
						// here.
						switch (position) {
						case 0:
							// Starten
							i = new Intent(MainActivity.this, BenchmarkActivity.class);

							// Neue Intent starten
							startActivity(i);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 1:
							// Ergebnisse anzeigen
							i = new Intent(MainActivity.this, ResultActivity.class);

							// Neue Intent starten
							startActivity(i);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 2:
							// Onlineergebnisse anzeigen

							i = new Intent(MainActivity.this, OnlineActivity.class);

							// Only the presence of an active network is checked; without one, an
							// OK-only dialog is shown and OnlineActivity is not started.
							if(isNetworkConnected()){
								// Neue Intent starten
								startActivity(i);
								overridePendingTransition(R.anim.einblenden, R.anim.ausblenden);
							}
							else
							{
								new AlertDialog.Builder(MainActivity.this)
								.setTitle(getString(R.string.benchmark_no_internet))
								.setMessage(getString(R.string.benchmark_internet_required))
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {							
									public void onClick(DialogInterface dialog, int which) {
									}})
									.show();	
							}
							break;
						case 3:
							// Teilen
							share();
							break;
						case 4:
							// Stresstest
							i = new Intent(MainActivity.this, StressTestActivity.class);

							// Neue Intent starten
							startActivity(i);
							overridePendingTransition(R.anim.einblenden, R.anim.ausblenden);
							break;
						case 5:
							// Systeminfo
							i = new Intent(MainActivity.this, DeviceInfoActivity.class);

							// Neue Intent starten
							startActivity(i);
							overridePendingTransition(R.anim.einblenden, R.anim.ausblenden);						
							break;
						case 6:
							// App Info
							i = new Intent(MainActivity.this, AboutActivity.class);

							// Neue Intent starten
							startActivity(i);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);								
							break;
						case 7:
							// Im Marketplace nach meinen Apps suchen

							Intent intent = new Intent(Intent.ACTION_VIEW);
							// This market: URI needs an app that handles it. If none is installed,
							// startActivity throws ActivityNotFoundException and the tap does nothing.
							intent.setData(Uri.parse("market://search?q=\"Sample+Studio\""));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
				);

		// Benchmarklogo bei kleinen Bildschirmen verkleinern
		Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		View view = findViewById(android.R.id.content);
		SetBackground.setDarkBackground(view, d);

		// Displays shorter than 490 pixels shrink the logo to a third of the display height, so
		// 480 gives 160; taller displays keep the layout's height.
		if(d.getHeight() < 490)
			mImageView.getLayoutParams().height = d.getHeight() / 3;
	}

	// Einträge der Liste anhängen
	private ArrayList<String> GetListItems() {
		// The list holds exactly eight entries, at indices 0 to 7, matching the cases handled in
		// onItemClick.
		ArrayList<String> menue_items = new ArrayList<String>();
		

		menue_items.add(getString(R.string.menue_start));
		menue_items.add(getString(R.string.menue_view_results));
		menue_items.add(getString(R.string.menue_view_online));
		menue_items.add(getString(R.string.menue_share));
		menue_items.add(getString(R.string.menue_stress));
		menue_items.add(getString(R.string.menue_System_infos));
		menue_items.add(getString(R.string.menue_appinfo));
		menue_items.add(getString(R.string.menue_more_apps));

		return menue_items;

	}

	// Liefert true, wenn das Gerät mit dem Internet verbunden ist.
	private boolean isNetworkConnected() {
		ConnectivityManager cm = 
				(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// A null result means there is no default network; any non-null info is treated as
		// connected, without looking at its connection state.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// Zur Zeit ist keine Netzwerkverbindung vorhanden
			return false;
		} else
			return true;
	}

	/**
	 * When type is true the bitmap is encoded as PNG, which ignores the quality argument; when
	 * false it is encoded as JPEG, where quality 0 asks for the strongest compression. The encoded
	 * bytes are returned from the in-memory stream.
	 */
	public static byte[] getBitmapAsByteArray(Bitmap bitmap, boolean type) {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		if(type)
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		else
			bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream);

		return outputStream.toByteArray();
	}

	public void share()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A missing "Points" key reads as 0, and that zero leads to the no-results toast below
		// when no screenshot exists.
		Long points = pref.getLong("Points", 0);

		Intent share = new Intent(Intent.ACTION_SEND);		

		final String shareBody = getString(R.string.menue_result) + ": "  +  Long.toString(points) + "\n" + getString(R.string.menue_tested) + ": \n" + "https://play.google.com/store/apps/details?id=com.lorderia.cpuprimebenchmark";

		String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.lorderia.cpuprimebenchmark/cache/";

		File f = new File(extStorageDirectory, "screenshot.jpeg");	

		// There are three outcomes. Without a screenshot and with points above zero, the score and
		// store link are shared as text. Without a screenshot and with zero points, only a toast
		// appears. With an existing screenshot, it is sent as a JPEG stream whatever the points
		// are.
		if (!f.exists() && points > 0) {

			share.setType("text/plain");
			// The counter is raised only in branches that open the share chooser, never on the
			// toast path.
			this.incShareCounter();

			share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

			startActivity(Intent.createChooser(share, getString(R.string.menue_share)));
		} else if(!f.exists() && points == 0)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.menue_no_results), Toast.LENGTH_SHORT).show();			
		}
		else
		{
			// The stream extra needs a URI, so the absolute path of the cached screenshot is
			// prefixed with the file scheme.
			String  filepath = "file://" + f.getAbsolutePath();

			share.setType("image/jpeg");
			this.incShareCounter();

			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(filepath));

			startActivity(Intent.createChooser(share, getString(R.string.menue_share)));
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the banner before the superclass tears the activity down; the null check covers
		// an ad view that was never assigned.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void incShareCounter()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Reloading from preferences before incrementing keeps the static field equal to the
		// stored count. For example, a stored 4 becomes 5 in both places. commit writes
		// synchronously, so the new value is stored before the method returns.
		BenchmarkActivity.shareCounter = pref.getLong("shareCounter", 0);
		BenchmarkActivity.shareCounter++;
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("shareCounter", BenchmarkActivity.shareCounter);		
		editor.commit();
	}
}
