/*
 * Runs three CPU tests in a fixed chain, turns their results into scores, stores them and offers
 * to upload them. onCreate schedules the first test for 500 ms later, and each stage ticks its
 * checkbox and starts the next when it completes: a single-thread odd-number sieve repeated 100
 * times, then eight parallel smaller sieves, then one ten-second divisor-counting loop per core.
 * Timings and cycle counts collect in the three lists, and runBenchmark is the stop flag that
 * every worker checks. finishBenchmark scores the sorted lists and publishes the scores through
 * static fields that DatabaseManager reads.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BenchmarkActivity extends Activity {

	/**
	 * Algo1 holds one total run time in nanoseconds, Algo2 one time per sieve thread (eight in
	 * all), and Algo3 one cycle count per core.
	 */
	List<Long> mTimeListAlgo1;
	List<Long> mTimeListAlgo2;
	List<Long> mTimeListAlgo3;
	
	/**
	 * Static so that the upload task can read the latest scores; punkte4 is the sum of the other
	 * three.
	 */
	public static Long punkte1 = 0L;
	public static Long punkte2 = 0L;
	public static Long punkte3 = 0L;
	public static Long punkte4 = 0L;
	/**
	 * Count of completed benchmarks, loaded from preferences and written back by saveCycles.
	 */
	public static Long testcycles = 0L;
	public static Long shareCounter = 0L;
	volatile Boolean runBenchmark = false;
	Boolean mTimeOver = false;
	
	/**
	 * Ends up as the id of the last of the eight sieve threads, so only that thread drives the
	 * second progress bar.
	 */
	Long mOutputThreadId = 0L;
	
	CheckBox cB1;
	CheckBox cB2;
	CheckBox cB3;
	
	ProgressBar pB_detail1;
	ProgressBar pB_detail2;
	ProgressBar pB_detail3;
	
	/**
	 * Number of threads in the third test, and the list size that both the waiting loop and
	 * finishBenchmark require.
	 */
	int cores =	1;
	
	public static final String TAG = "Prime";
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_benchmark);
    	setProgressBarIndeterminateVisibility(true);
    	    	
    	// Locks the current orientation so that a rotation does not restart the activity, which
    	// would stop the run through onPause.
    	int orientation = this.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
    	
    	Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();             		
		View view = findViewById(android.R.id.content);
		SetBackground.setDarkBackground(view, d);  
		
		pB_detail1 = (ProgressBar) findViewById(R.id.pB_Detail1);
		pB_detail2 = (ProgressBar) findViewById(R.id.pB_Detail2);
		pB_detail3 = (ProgressBar) findViewById(R.id.pB_Detail3);
		
		cB1 = (CheckBox) findViewById(R.id.cB_Calc1);
		cB2 = (CheckBox) findViewById(R.id.cB_Calc2);
		cB3 = (CheckBox) findViewById(R.id.cB_Calc3);
		
		Handler mHandler = new Handler();
		
		//Liste zum speichern der Ausführungszeiten
		mTimeListAlgo1 = new ArrayList<Long>();
		mTimeListAlgo2 = Collections.synchronizedList(new ArrayList<Long>());
		mTimeListAlgo3 = Collections.synchronizedList(new ArrayList<Long>());
		
		// The 500 ms delay lets the screen draw before the first test starts.
		mHandler.postDelayed(CalcAlgo1,500);
		
		runBenchmark = true;
		cores = StressTestActivity.getNumCores();
	}

	protected void onPause() {
		// Clearing the flag stops every stage, because all workers poll it; finish ends the
		// activity so a paused run is never picked up again half-done.
		runBenchmark = false;
		finish();
		
		super.onPause();
	}
	
	
	protected void onResume() {
		super.onResume();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mTimeListAlgo1.clear();
		mTimeListAlgo2.clear();
		mTimeListAlgo3.clear();
		
	}
	
	//Setzt den Fortschritt des gewählten Balkens im UI-Thread
	private void updateProgress(final int progress, final int detail){
		// Posts to the UI thread because the callers are worker threads; a detail value outside 1
		// to 3 changes nothing.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				switch(detail){
					case 1: pB_detail1.setProgress(progress);break;
					case 2: pB_detail2.setProgress(progress);break;
					case 3: pB_detail3.setProgress(progress);break;
				}
						
			}
		});
	}
	
	Runnable CalcAlgo1 = new Runnable() {
		
		@Override
		public void run() {
			// The Handler runs CalcAlgo1 on the UI thread, so the sieve itself is moved onto a new
			// thread.
			Thread mThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				
				    // Entry i stands for the odd number 2*i+3, so indices up to 1000000 cover odd
				    // numbers up to 2000003.
				    boolean cFlags[] = new boolean[1000001];
				    boolean initialFlags[] = new boolean[1000001];
				    
				    long inittime = System.nanoTime();
				    for(int i = 0; i <= 1000000; i++){
				    	initialFlags[i] = true;
				    }

					// The measured time includes the flag setup above and all 100 passes; the loop
					// ends early once runBenchmark is false, and in that case no time is recorded.
					for(int ii = 0; ii < 100 && runBenchmark; ii++){
						System.arraycopy(initialFlags, 0, cFlags, 0, 1000000);
						for(int i = 0; i <= 1000000; i++){					
							if(cFlags[i]){
								// Crossing off starts at index i and steps by the prime's value:
								// for i=0 (the number 3) it marks indices 0, 3 and 6, which stand
								// for 3, 9 and 15.
								int iPrim = 2*i+3;
								for(int k = i; k <= 1000000; k+=iPrim){
									cFlags[k] = false;
									
								}
							}
							if((i%10000) == 0){
								// i/1000000 is 0 except at the last index, so the bar mostly shows
								// the pass number ii, from 0 to 99.
								updateProgress(i/1000000 + ii, 1);
							}
						}
					}
					
					if(!runBenchmark){
						finish();
					} else {
					
					long endtime = System.nanoTime();
					mTimeListAlgo1.add(endtime-inittime);
					
					// The next stage is chained from the UI thread with another 500 ms pause.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							cB1.setChecked(true);
							Handler mHandler = new Handler();
							mHandler.postDelayed(CalcAlgo2,500);
						}
					});
					}
				}
			});
			mThread.start();
		}
	};
	
	Runnable CalcAlgo2 = new Runnable() {
		
		@Override
		public void run() {
			
			//Starte 8 Threads
			for(int i = 0; i < 8; i++){
			// All eight threads share the CalcPrime runnable, but each builds its own local
			// arrays, so only the time list and the flags are shared.
			Thread mCalcThread = new Thread(CalcPrime);
			mCalcThread.start();
			mOutputThreadId = mCalcThread.getId();
			}
			
			//Starte neuen Thread, welcher auf das Fertigstellen aller 8 Threads wartet
			Thread mWaitThread = new Thread(new Runnable(){

				@Override
				public void run() {
					// Waits until all eight workers have added a time; a stopped worker adds
					// nothing, so in that case only the runBenchmark check ends the wait.
					while(runBenchmark&&mTimeListAlgo2.size()<8){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					//Abbrechen falls der benchmark gestoppt wurde
					if(!runBenchmark){
						finish();
					} else {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							cB2.setChecked(true);
							// CalcAlgo3 blocks in a polling loop, so it gets its own thread rather
							// than running on the UI thread.
							Thread mCalc3Thread = new Thread(CalcAlgo3);
							mCalc3Thread.start();
						}
					});
					}
				}
				
			});
			mWaitThread.start();
		}
				
	};
	
	Runnable CalcAlgo3 = new Runnable() {
		
		@Override
		public void run() {
			
			//Starte Threads je nach Anzahl an Kernen
			for(int i = 0; i < cores; i++){
			Thread mCalc3Thread = new Thread(CalcPrime2);
			mCalc3Thread.start();
			}
						
			int i = 0;
			// Polls every 100 ms while the per-core loops run about ten seconds each, so the
			// progress value rises by one per poll, about 100 in all.
			while(runBenchmark&&mTimeListAlgo3.size()<cores){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateProgress(++i, 3);
			}
						
			//Abbrechen falls der benchmark gestoppt wurde
			if(!runBenchmark){
				finish();
			} else {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					cB3.setChecked(true);
					finishBenchmark();
				}
			});
			}			
		}
	};
	
	Runnable CalcPrime = new Runnable() {
		
		@Override
		public void run() {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			
				boolean cFlags[] = new boolean[100001];
			    boolean initialFlags[] = new boolean[100001];
			    long inittime = System.nanoTime();
			    for(int i = 0; i <= 100000; i++){
			    	initialFlags[i] = true;
			            }

				    for(int ii = 0; ii < 100 && runBenchmark; ii++){
					    System.arraycopy(initialFlags, 0, cFlags, 0, 100000);
					for(int i = 0; i <= 100000; i++){					
					    if(cFlags[i]){
					        int iPrim = 2*i+3;
					        for(int k = i; k <= 100000; k+=iPrim){
					                cFlags[k] = false;
					        
					        }
					}
					// Reports only from the thread whose id matches mOutputThreadId, and only
					// every 10000 indices.
					if(runBenchmark&&Thread.currentThread().getId()==mOutputThreadId&&(i%10000) == 0){
						updateProgress(i/100000 + ii, 2);
					}
					
				}
			}
			if(runBenchmark){
				long endtime = System.nanoTime();
				mTimeListAlgo2.add(endtime-inittime);
			}
		}
	};
	
	Runnable CalcPrime2 = new Runnable() {
		
		@Override
		public void run() {	
			
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			// Each worker counts how many full sweeps over 1 to 100 it finishes in 10^10 ns (10
			// s), or until runBenchmark is cleared; the clock is checked only after a full sweep, so a
			// run can go slightly past that time.
			Long totalTime = 10000000000L;
			long startTime = System.nanoTime();
			Boolean toFinish = false;
			Long cycles = 0L;

			while(toFinish == false && runBenchmark){
				int limit = 100;  
				int zahl = 1;
				while (zahl<=limit) {
				int teiler = 0;  
				int zaehler=1;   
				    // Trial-divides each number from 1 to 100 by every value up to itself; one
				    // such sweep counts as one cycle.
				    while (zaehler<=zahl){ 
				        if ((zahl % zaehler) == 0) {
				        	teiler=teiler+1;
				        }
				        zaehler=zaehler+1;       
				    }
				    zahl=zahl+1;
				}
				if((System.nanoTime()-startTime) >= totalTime){
					toFinish = true;
				} else {
					toFinish = false;
				}
				cycles = cycles + 1L;
				
			}
			
			mTimeListAlgo3.add(cycles);
		}
	};
	
	private void finishBenchmark(){
		updateProgress(100, 3);
		// Goes on only if every worker reported; otherwise nothing happens and the screen stays
		// open. Sorting puts the Algo2 times and the cycle counts in order for the medians, and
		// saveCycles counts the run before the upload prompt appears.
		if(mTimeListAlgo2.size()==8&&mTimeListAlgo3.size()==cores){
			Collections.sort(mTimeListAlgo2);
			Collections.sort(mTimeListAlgo3);
			saveCycles();
			
			new AlertDialog.Builder(BenchmarkActivity.this)
			.setTitle("Internet required")
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			})
			.setMessage(getString(R.string.benchmark_agb))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(isNetworkConnected()){
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = preferences.edit();
						// The score is inversely proportional to time: a 20 s first test (2e10 ns)
						// gives 10^13/2e10 = 500 points.
						punkte1 = 10000000000000L/mTimeListAlgo1.get(0);
						// After sorting, the mean of the times at indices 3 and 4 is the median of
						// the eight; a 1 s median (10^9 ns) gives 3000 points.
						punkte2 = 3000000000000L/((mTimeListAlgo2.get(4)+mTimeListAlgo2.get(3))/2);
						
						//Median der Zyklen aller Kerne bestimmen
						if(cores>1){
							// Adds the counts at indices (cores-1)/2 and cores/2, the middle one twice
							// for an odd count, and scales by the core count: 4 cores with 24000 and
							// 26000 cycles give 4*50000/480 = 416.
							punkte3 = (cores*(mTimeListAlgo3.get((cores-1)/2)+mTimeListAlgo3.get(cores/2)))/480;
						} else {
							punkte3 = mTimeListAlgo3.get(0)/240;
						}
						
						punkte4 = punkte1+punkte2+punkte3;
						editor.putLong("Points1", punkte1);
						editor.putLong("Points2", punkte2);
						editor.putLong("Points3", punkte3);
						editor.putLong("Points", punkte4);
						editor.commit();
						
						//Datenbank aktualisieren
						new DatabaseManager().execute();
						
						//Start Anzeige-Activity
						Intent i = new Intent(BenchmarkActivity.this, ResultActivity.class);
						i.putExtra("fromBenchmark", 1);
						startActivity(i);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						new AlertDialog.Builder(BenchmarkActivity.this)
						.setTitle(getString(R.string.benchmark_no_internet))
						.setMessage(getString(R.string.benchmark_internet_required))
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						})
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();													
							}
						})
						.show();
					}					
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();					
				}
			})
			.show();
					
		}
	}
	
	
	private void saveCycles(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Reads the stored count, defaulting to 0, and stores one more; DatabaseManager sends the
		// static copy.
		testcycles = preferences.getLong("Cycles", 0);
		testcycles = testcycles + 1L;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("Cycles", testcycles);
		editor.commit();
		
	}
	
	private boolean isNetworkConnected() {
		  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo ni = cm.getActiveNetworkInfo();
		  // Checks only that an active network exists; it does not look at that network's
		  // connection state.
		  if (ni == null) {
		   // There are no active networks.
		   return false;
		  } else
		   return true;
	 } 	
	
}
