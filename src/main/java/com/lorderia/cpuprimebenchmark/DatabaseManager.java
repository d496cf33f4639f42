/*
 * Uploads the latest benchmark scores, together with a description of the device, as a form POST,
 * then logs whether the server's JSON reply reports success. It runs as an AsyncTask and reads the
 * static scores and counters that BenchmarkActivity fills in before starting it, so it must run
 * after the scores are computed.
 */
package com.lorderia.cpuprimebenchmark;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DatabaseManager extends AsyncTask<String, String, String>{
	JSONParser jsonParser = new JSONParser();
	private static final String TAG_SUCCESS = "success";
	private static String url_create_product = "http://results.example/insert.php";
	
	@Override
	protected String doInBackground(String... args) {
	int success;
	
	String comment;
	Date today = new Date();
	
	// The upload date, formatted as day.month.year, is sent in the comment field.
	SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
	comment = df.format(today);
	
	//Füge alle Informationen in einem String zusammen
	String rest = "Cores:"+Integer.toString(StressTestActivity.getNumCores())+" @ "+TAB_CPU.getMaxCPUFreqMHz()+"MHz "+"Cyc.: "+Long.toString(BenchmarkActivity.testcycles)+" Share: "+Long.toString(BenchmarkActivity.shareCounter);

	// building Parameters
	List<NameValuePair> params = new ArrayList<NameValuePair>();
    // The device label is the name from getDeviceName followed by Build.PRODUCT.
    params.add(new BasicNameValuePair("handy", getDeviceName()+" "+android.os.Build.PRODUCT));
    params.add(new BasicNameValuePair("punkte1", Long.toString(BenchmarkActivity.punkte1)));
    params.add(new BasicNameValuePair("punkte2", Long.toString(BenchmarkActivity.punkte2)));
    params.add(new BasicNameValuePair("punkte3", Long.toString(BenchmarkActivity.punkte3)));
    params.add(new BasicNameValuePair("punkte4", Long.toString(BenchmarkActivity.punkte4)));
    params.add(new BasicNameValuePair("version", Integer.toString(MainActivity.VERSION)));
    params.add(new BasicNameValuePair("comment", comment)); 
    params.add(new BasicNameValuePair("rest", rest));

    
	//sending data through http POST request
    JSONObject json = jsonParser.makeHttpRequest(url_create_product,"POST", params);
    
    // check json success tag
    if(json!=null){
    	  // With no reply nothing is logged; the task returns null either way, and onPostExecute
    	  // does nothing.
    	  Log.d("Create Response", json.toString());
    
    try {
    	// Only a success value of 1 counts as OK; a missing key throws JSONException, which is
    	// only printed.
    	success = json.getInt(TAG_SUCCESS);
		if (success == 1) {
			Log.d("Database:", "upload_OK");
            
        }else{
        	Log.d("Database:", "upload_FAILED");
        }
    } catch (JSONException e) {
    	e.printStackTrace();
    }
    	}
	return null;    
	}

	//After completing background task
	protected void onPostExecute(String file_url){
	
	}

	
	/**
	 * If the model already starts with the manufacturer, the model is used alone: "maker" with
	 * "maker 5" gives "Maker 5", while "maker" with "X" gives "Maker X".
	 */
	public String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
		}

	
	private String capitalize(String s) {
	  // Null or empty input gives ""; only the first character is uppercased and the rest is left
	  // as it is.
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	} 
}
