/*
 * Loads every CPU core with a busy loop until the activity leaves the foreground, while showing an
 * animated status line and the battery temperature. onCreate fixes the orientation, registers a
 * battery receiver and posts the start 500 ms later. The start spawns one calculation thread per
 * counted core plus a thread that refreshes the text every 100 ms. All of these loop on the shared
 * volatile runBenchmark flag. onPause clears it and finishes the activity, so any pause ends the
 * test.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StressTestActivity extends Activity {

	public static final String TAG = "Prime";
    TextView tv_Counter;
    TextView  tv_Temp;
    
    /**
     * volatile so that the worker threads see onPause's write of false and leave their loops.
     */
    volatile Boolean runBenchmark = false;
    Boolean hasTempSensor = false;
    /**
     * Step of the status animation, 0..5. It is only changed inside updateUI's UI-thread runnable.
     */
    int outputcycle = 0;
    float mTemp = 0;
    DecimalFormat df = new DecimalFormat("##.#");
    
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            requestWindowFeature(Window.FEATURE_PROGRESS);
            setContentView(R.layout.activity_stress);
            setProgressBarIndeterminateVisibility (true);
            
            final int orientation = getResources().getConfiguration().orientation;
            
            // Requests the current orientation, so rotating the device does not switch it while
            // the test runs.
            if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) { 
            	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
            } 
            else {   
            	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
            }
 
            LinearLayout mLayout = (LinearLayout)findViewById(R.id.stressLayout);
 		   WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
 		   Display d = wm.getDefaultDisplay();
 		    		    
 		   SetBackground.setRedBackground(mLayout, d);
 		   
 		  IntentFilter batteryIntent = new IntentFilter("android.intent.action.BATTERY_CHANGED");
		  this.registerReceiver(batteryReceiver, batteryIntent);
		   tv_Counter = (TextView) findViewById(R.id.textPrimeCounter);
		   tv_Temp = (TextView) findViewById(R.id.textCoreInfo);
            Handler mHandler = new Handler();
            
            // The start runs 500 ms later on the main thread. By then runBenchmark has been set to
            // true on the next line, so the threads it spawns enter their loops.
            mHandler.postDelayed(StartStressTest, 500);
            runBenchmark = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        IntentFilter batteryIntent = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        this.registerReceiver(batteryReceiver, batteryIntent);
        
    }

    @Override
    protected void onPause() 
    {
        // If the Activity is paused, make sure we stop our background
        // thread.
        runBenchmark = false;
        // Finishing here means the test cannot resume after a pause; a new launch starts it again.
        this.unregisterReceiver(this.batteryReceiver);
        finish();
     
         super.onPause();
    }    
    
    /**
     * Shows the battery temperature from each battery-changed broadcast. The extra is in tenths of
     * °C, and -1 is used when it is missing.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        int temp = 0;
		int fahrenheit = 0;
		
        @Override
        public void onReceive(Context context, Intent intent) 
        {
           temp = intent.getIntExtra("temperature", -1);    
		   // Fahrenheit is kept in tenths. For example, 315 gives 31.5 °C and (1.8 × 31.5 + 32) ×
		   // 10 = 887, which is shown as 88.7F.
		   fahrenheit = (int) ((1.8 * (temp / 10.0) + 32.0) * 10.0);
		   
		   tv_Temp.setText( getString(R.string.stress_battery_temp) + ": " + (temp/10.0) + "°C" + "/" + (fahrenheit/10.0) + "F" );
        }
    };
    
    
    /**
     * Starts one calculation thread per core and a thread that
     * refreshes the UI while the test is running.
     */
    Runnable StartStressTest = new Runnable()
    { 

 
        public void run()
        {
                // Starts one thread per counted core, for example four on a device with cpu0–cpu3.
                for (int i = 0; i < getNumCores(); i++){
                	Thread mCalcThread = new Thread(CalcPrime);
                	
                	
                	mCalcThread.start();

                    }
                
                // Polls every 100 ms while the flag is set, so the status line changes about ten
                // times a second until onPause.
                Thread mWaitThread = new Thread(new Runnable() {
                	  public void run() {
                		  while(runBenchmark){
                			  try { 
                      Thread.sleep(100);
                      updateUI();
                			  } catch (InterruptedException e) {
							e.printStackTrace();
						} 
                		  }
                	  }
                	});
                
                mWaitThread.start();
        }
        
    };
    
    
    Runnable CalcPrime = new Runnable()
    {
    	
    	//Tune Calculations to keep CPU busy

        public void run()
        {
        	(Thread.currentThread()).setPriority(Thread.MAX_PRIORITY);
        	// Each thread has its own array, so the threads share no data except the flag.
        	double[] mDoubleArray= new double[100001]; 

        	
        	while (runBenchmark == true) {
        		// The flag is checked on every inner step as well, so a thread stops within one
        		// addition instead of finishing a full pass.
        		for (int i =0;i<100000 && runBenchmark==true;i++) {
        			mDoubleArray[i]+= Math.PI;
        			
        				}	
        			
        		}
        	
        	
        }
    };
    
    private void updateUI(){  

    	
    	runOnUiThread(new Runnable()  
    	{  
    		public void run()  
    		{  
    			 String outputtext = "";
    			 
        		
        		
           	    // Steps 0..5 show 3, 2, 1, 0, 1 and 2 dots on each side, so the dots shrink and
           	    // then grow again.
           	    switch(outputcycle){
           	    
           	    case 0: outputtext = "..." + getString(R.string.stress_calc) + "...";
           	    		break;
           	    
           	    case 1: outputtext = ".." + getString(R.string.stress_calc) + "..";
     	    			break;
     	    			
     	    	
           	    case 2: outputtext = "." + getString(R.string.stress_calc) + ".";
	    			break;
	    			
	    			
           	    case 3: outputtext = getString(R.string.stress_calc);
     	    			break;
     	    			
     	    			
           	    case 4: outputtext = "." + getString(R.string.stress_calc) + ".";
    	    			break;
    	    			
    	    			
           	    case 5: outputtext = ".." + getString(R.string.stress_calc) + "..";
    	    			// Setting -1 here means the increment below wraps the step back to 0.
    	    			outputcycle = -1;
    	    			break;
    	    			
	    			
           	    }
           	 	outputcycle++;
        	tv_Counter.setText(outputtext);
    		}
    	});  

    }
    
    
    /**
     * Counts the entries in /sys/devices/system/cpu whose whole name is cpu followed by exactly
     * one digit. Names like cpufreq or cpuidle do not match. Any exception, including a null
     * listing, leaves the default of 1.
     */
    public static int getNumCores() {

        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }      
        }
        int numCores = 1;
                try{
                        //Get directory containing CPU info
                        File dir = new File("/sys/devices/system/cpu/");
                        //Filter to only list the devices we care about
                        File[] files = dir.listFiles(new CpuFilter());
                       //Return the number of cores (virtual CPU devices)
                       numCores = files.length;
                }
                catch(Exception e) {}
                
                return numCores;
    }
}
