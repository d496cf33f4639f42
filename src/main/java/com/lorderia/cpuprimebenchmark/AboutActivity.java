/*
 * Shows the about screen on a gray background and, while the activity is in the foreground,
 * animates two text views with a row of dashes. onResume sets activity_active and starts a thread
 * that wakes every 100 ms and posts one animation step to the UI thread. onPause clears the flag,
 * so the loop exits after its current sleep; a thread that a later onResume replaced exits too.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutActivity extends Activity {
	
	/**
	 * The animation thread's loop condition; only onResume sets it and only onPause clears it.
	 */
	volatile boolean activity_active = false;
	/**
	 * The latest animation thread; an older one that still runs after a quick pause and resume sees
	 * that it is no longer this one and ends.
	 */
	volatile Thread mThread;
	/**
	 * Current animation step, 0 to 7; it is read and changed only inside the runnable that runs on
	 * the UI thread.
	 */
	int stepcounter = 0;
	
	TextView tv_animUp;
	TextView tv_animDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		tv_animUp = (TextView) findViewById(R.id.textDeveloperInfo1);
		tv_animDown = (TextView) findViewById(R.id.textDeveloperInfo2);
		
		Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		             		
		View view = findViewById(android.R.id.content);
		SetBackground.setGrayBackground(view, d);
	}

	protected void onResume() {
		super.onResume();
		
		activity_active = true;
		
		//Runnable for the dash animation around the developer info
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {				
				while(activity_active && mThread == Thread.currentThread()){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							String outputtext = "";
							// Dash length runs 5,4,3,2,1,2,3,4 and then repeats, because case 7
							// sets the counter to -1 and the increment below brings it back to 0.
							switch(stepcounter){
								case 0: outputtext = "-----";break;
								case 1: outputtext = "----";break;
								case 2: outputtext = "---";break;
								case 3: outputtext = "--";break;
								case 4: outputtext = "-";break;
								case 5: outputtext = "--";break;
								case 6: outputtext = "---";break;
								case 7: outputtext = "----";stepcounter = -1;break;
								
							}
							tv_animDown.setText(outputtext);
							tv_animUp.setText(outputtext);
							stepcounter++;
						}
					});
				}
			}
		});
		
		mThread.start();
	}

	protected void onPause() {
		activity_active = false;
		
		super.onPause();
	}

}
