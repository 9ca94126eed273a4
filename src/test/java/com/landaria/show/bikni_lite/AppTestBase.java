/*
 * Base class for the app's Robolectric tests. The class-level hook starts VendorServer once, the
 * per-test hook sets the engine's statics back to their starting values, and the after hook blocks
 * until background threads have ended. The static helpers start screens and run the main looper
 * after each action, so work posted from other threads runs before the assertions.
 */
package com.landaria.show.bikni_lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.engine.AddManager;
import android.engine.AppConstants;
import android.engine.UpdateDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vendor.VendorServer;

/** Starts the server replacement and gives each test the statics of a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@BeforeClass
	public static void startServer() throws Exception {
		VendorServer.start();
	}

	@Before
	public void freshStart() {
		// Static fields outlive a test, so a value set by an earlier test, such as exitApp or a
		// fetched ad, would otherwise change how the next screens behave.
		VendorServer.paid = false;
		UpdateDialog.exitApp = false;
		UpdateDialog.installUpdate = false;
		AppConstants.appPurchased = false;
		AppConstants.upper_add = "default";
		AppConstants.lower_add = "default";
		AddManager.activityState = "Paused";
	}

	/** Waits for the threads that the last test's screens started, so that none touches the next test. */
	@After
	public void waitForBackgroundThreads() throws InterruptedException {
		// A thread made with new Thread() and no name is called "Thread-" plus a number, which is
		// how the engine's worker threads are picked out.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("Thread-\\d+")));
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup() takes the activity through create, start and resume, so onResume work, such as
		// an AddManager fetch, has already begun when this returns.
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Lets background threads and the main looper run until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 10 s in nanoseconds; a condition that is still false after that fails the test.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(20);
			// Background threads post their UI work with runOnUiThread, and idling the main looper
			// here lets that work run between checks.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up on the view, as the screens' touch listeners expect. */
	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
