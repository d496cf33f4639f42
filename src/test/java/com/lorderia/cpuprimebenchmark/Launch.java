/*
 * Each screen is built with setup(), so it is created, started and resumed before the next step
 * reads it, and the activity variable always holds the screen shown last, which is what gets
 * printed and drawn. A showing dialog is drawn after the screen, centred over it, so one PNG holds
 * both.
 */
package com.lorderia.cpuprimebenchmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does; with -Dentry=N taps menu entry N. Runs the main looper for
 * some seconds on a phone of 720x1280 px, prints the texts on the screen and of an open dialog, and writes
 * target/screenshot.png. Run by name only: mvn test -Dtest=Launch [-Dentry=N]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

		if (System.getProperty("entry") != null) {
			ListView list = (ListView) activity.findViewById(R.id.listMenue);
			// Taps the row at that index; an intent with a component is started, one without, such
			// as a store link, is only printed.
			shadowOf(list).performItemClick(Integer.parseInt(System.getProperty("entry")));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				activity = start(next);
			else if (next != null)
				System.out.println("Asks to start: " + next + (next.getExtras() != null ? " " + next.getExtras() : ""));
		}

		// Robolectric's TabHost opens no tab: open the first and start its content, as the phone would.
		if (activity instanceof TabActivity) {
			TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
			tabHost.setCurrentTab(0);
			TabHost.TabSpec tab = shadowOf(tabHost).getCurrentTabSpec();
			System.out.println("== Tab: " + shadowOf(tab).getIndicatorLabel());
			activity = start(shadowOf(tab).getContentAsIntent());
		}

		// 200 rounds of 100 ms give 20 s of looper time, with 100 ms of real sleep each so
		// background threads keep pace.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}

		System.out.println("== Screen: " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The bitmap takes the decor view's size, which the qualifiers set: 360x640 dp at xhdpi's
		// factor of 2.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);

		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog");
			View decor = dialog.getWindow().getDecorView();
			printTexts(decor);
			// Shifting by half the size difference centres the dialog: a 600 px wide dialog on the
			// 720 px screen starts at x 60.
			canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
			decor.draw(canvas);
		}

		FileOutputStream out = new FileOutputStream("target/screenshot.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== Screenshot: target/screenshot.png");
	}

	private Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Walks the tree depth-first; a view that is not VISIBLE is skipped together with all its
	 * children.
	 */
	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
