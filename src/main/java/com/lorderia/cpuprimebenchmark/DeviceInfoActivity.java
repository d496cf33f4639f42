/*
 * Builds the device-information screen as a tab container with four tabs, for CPU, memory, network
 * and sensors, and each tab runs its own activity through an Intent. onCreate loads the layout
 * that holds the TabHost and passes it to setMyTabs. setMyTabs creates the tab specs, gives each a
 * label and content, adds them, and attaches a change listener that takes no action.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class DeviceInfoActivity extends TabActivity{

	public static final String TAG = "Prime";
	WebView mWebView;
    String mTemp = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
	    setMyTabs(tabHost,this);
	}
	
	//Behaviour when changing tabs
	private static TabHost.OnTabChangeListener MyOnTabChangeListener = new TabHost.OnTabChangeListener() {
	    public void onTabChanged(String tabId) {
	        
	    	
	    }
	};
	
	//Methode zum initialisieren der einzelnen Tabs und ihres Verhaltens
	 public static void setMyTabs(TabHost tabHost,Context context){
		// Static, and given a Context to build the content Intents, so it can fill any TabHost
		// passed in.
		TabSpec TabCPU = tabHost.newTabSpec("tid1");
	    TabSpec TabMemory = tabHost.newTabSpec("tid2");
	    TabSpec TabSensor = tabHost.newTabSpec("tid4");
	    TabSpec TabNetwork = tabHost.newTabSpec("tid3");
		
	    
	    //Tab-labels
	    TabCPU.setIndicator("CPU");
	    TabMemory.setIndicator("Mem.");
	    TabNetwork.setIndicator("Net");
	    TabSensor.setIndicator("Sensor");
	    	    
	    //Set the content of the TabSpec objects
	    TabCPU.setContent(new Intent(context,TAB_CPU.class));
	    TabMemory.setContent(new Intent(context,TAB_Memory.class));	    
	    TabNetwork.setContent(new Intent(context,TAB_Network.class));
	    TabSensor.setContent(new Intent(context,TAB_Sensors.class));
	    
	    // Tabs appear in the order they are added here (CPU, Mem., Net, Sensor), whatever order
	    // their labels were set in above.
	    tabHost.addTab(TabCPU);	    	    
	    tabHost.addTab(TabMemory);
	    tabHost.addTab(TabNetwork);
	    tabHost.addTab(TabSensor);
	    tabHost.setOnTabChangedListener(MyOnTabChangeListener);
	    tabHost.setBackgroundColor(Color.WHITE);
	  }
	
	
}
