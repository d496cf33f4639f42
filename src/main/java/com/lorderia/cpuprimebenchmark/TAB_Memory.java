/*
 * Fills the memory tab with external-storage and RAM usage on every resume. Storage figures come
 * from StatFs in MiB and are skipped when no bytes are available. RAM figures come from parsing
 * the first two lines of /proc/meminfo, read by running cat. Both progress bars are set to the
 * used share in thousandths, and the full meminfo text is shown below.
 */
package com.lorderia.cpuprimebenchmark;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class TAB_Memory extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab__memory);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		TextView textMemory = (TextView) findViewById(R.id.text_memory);
		TextView textFree = (TextView) findViewById(R.id.text_memory_free);
		TextView textStorage = (TextView) findViewById(R.id.text_storage);
		
		ProgressBar pB_memory = (ProgressBar) findViewById(R.id.pB_memory);
		ProgressBar pB_Storage = (ProgressBar) findViewById(R.id.pB_Storage);

		
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		
		// Casting to long before multiplying keeps large volumes from overflowing int.
		long bytesAvailable = (long) stat.getBlockSize() *stat.getAvailableBlocks();
		
		// When no bytes are available, the storage text and bar keep their layout defaults.
		if (bytesAvailable != 0)
		{
			
			long megFree = bytesAvailable / 1048576;
			
			long megTotal = ((long)stat.getBlockSize()*(long)stat.getBlockCount())/1048576;
				
		
			textStorage.setText("___" +getString(R.string.memory_storage) + "___\n"+getString(R.string.memory_total) + ":" +megTotal + " MB\n" + getString(R.string.memory_free) + ": " 
					+ megFree + " MB (" + (100*megFree/megTotal) +"%)" );
		
	
			// Used share in thousandths. For example, 2000 MB free of 8000 gives 1000 − 250 = 750,
			// and the text shows 25%.
			pB_Storage.setProgress(1000-(int)((1000*megFree)/megTotal));
		}
	
		
		// Read MemInfo
		String Memorytext= ReadMemoryinfo();
		String[] details = Memorytext.split("\n");
		String[] totalMemory = details[0].split(" +|kB");
		String[] freeMemory = details[1].split(" +|kB");
	
		int iTotalMemory = Integer.parseInt(totalMemory[1].trim());
		int iFreeMemory = Integer.parseInt(freeMemory[1].trim());
		
		// The kB values are turned into used thousandths; the long literal keeps iFreeMemory ×
		// 1000 from overflowing int.
		pB_memory.setProgress(1000-(int)((iFreeMemory*1000L)/iTotalMemory));
		// Divides kB by 1000 for the MB figures, so 2000000 kB shows as 2000MB.
		textFree.setText("___RAM___\n" + getString(R.string.memory_total) + ":" + Integer.toString(iTotalMemory/1000) + "MB\n" + getString(R.string.memory_free) + ": " + Integer.toString(iFreeMemory/1000) + "MB (" + iFreeMemory*100L/iTotalMemory + "%)");
		textMemory.setText(ReadMemoryinfo() + "\n" + "\n" + "\n" + "\n");
	}

	/**
	 * Runs cat on /proc/meminfo and returns its output. On an IOException it returns whatever was
	 * read so far, possibly empty.
	 */
	private String ReadMemoryinfo() {
		String result = "";

		try {
			String cmd[] = { "/system/bin/cat", "/proc/meminfo" };
			ProcessBuilder proceBuilder = new ProcessBuilder(cmd);
			Process process = null;
			process = proceBuilder.start();
			InputStream localInputStream = process.getInputStream();
			byte[] re = new byte[1024];
			int count;
			// Appends each chunk of up to 1024 bytes until the stream ends.
			while ((count = localInputStream.read(re)) != -1) {
				result = result + new String(re, 0, count);
			}
			localInputStream.close();

			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	
}
