/*
 * Checks the two screens that update text views from background threads: StressTestActivity's
 * battery line, counter animation and worker threads, and AboutActivity's two dash animations.
 * record hooks a TextWatcher that logs every text a view receives, runUntil drives the main looper
 * until enough entries have arrived, and stressThreads counts live threads by their stack frames.
 */
package com.lorderia.cpuprimebenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StressAndAboutTest {

	@Test
	public void stressTestShowsTheBatteryAndTheCounterAndStopsWhenLeft() throws Exception {
		ActivityController<StressTestActivity> controller = Robolectric.buildActivity(StressTestActivity.class).setup();
		StressTestActivity activity = controller.get();
		List<String> counter = record((TextView) activity.findViewById(R.id.textPrimeCounter));

		// Temperature 305 must show as 30.5°C and 86.9F, since 30.5 × 9/5 + 32 = 86.9.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 305));
		runUntil(counter, 7);
		assertEquals("Battery temperature: 30.5°C/86.9F", ((TextView) activity.findViewById(R.id.textCoreInfo)).getText().toString());
		// The counter text sheds a dot on each side down to the bare word, then grows back, one
		// step per update.
		assertEquals(Arrays.asList("...Calculating...", "..Calculating..", ".Calculating.", "Calculating", ".Calculating.", "..Calculating..", "...Calculating..."), counter.subList(0, 7));
		// At least one thread running StressTestActivity's inner code per core.
		assertTrue(stressThreads() >= StressTestActivity.getNumCores());

		// Pausing must finish the activity and, within 5 s, end every such thread.
		controller.pause();
		assertTrue(activity.isFinishing());
		for (int i = 0; i < 50 && stressThreads() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, stressThreads());
	}

	@Test
	public void aboutDashesStepWhileResumedAndStopAfterPause() throws Exception {
		// Built only to create, so the watchers are attached before resume starts the steps and
		// the first one is recorded.
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).create();
		List<String> up = record((TextView) controller.get().findViewById(R.id.textDeveloperInfo1));
		List<String> down = record((TextView) controller.get().findViewById(R.id.textDeveloperInfo2));
		controller.start().resume();
		runUntil(up, 9);
		// Both lines step from five dashes to one and back, with the same texts in the same order.
		List<String> steps = Arrays.asList("-----", "----", "---", "--", "-", "--", "---", "----", "-----");
		assertEquals(steps, up.subList(0, 9));
		assertEquals(steps, down.subList(0, 9));

		controller.pause();
		// A step already on its way may still arrive.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Counted after the grace period; half a second more of looper time must add no step.
		int stopped = up.size();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stopped, up.size());
	}

	private List<String> record(TextView view) {
		final List<String> texts = new ArrayList<String>();
		view.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Only the text after each change is kept, so one setText adds one entry.
			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		return texts;
	}

	// Idles the main looper, which the app's threads post to, until `texts` holds `count` entries
	// or five seconds have passed.
	private void runUntil(List<String> texts, int count) throws InterruptedException {
		for (int i = 0; i < 100 && texts.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/**
	 * A thread counts once if any frame belongs to a nested or anonymous class of
	 * StressTestActivity, whose names carry a '$'.
	 */
	private int stressThreads() {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(StressTestActivity.class.getName() + "$")) {
					count++;
					break;
				}
			}
		}
		return count;
	}
}
