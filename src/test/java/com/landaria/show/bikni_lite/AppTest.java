/*
 * Robolectric tests that drive MainMenu and the screens around it against the server AppTestBase
 * starts, checking what the user sees after each action. Each test starts fresh screens through
 * start(). Tests that rely on background threads, such as the ad fetch, wait with waitFor, which
 * also runs the main looper so that the posted UI updates happen.
 */
package com.landaria.show.bikni_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.engine.AppConstants;
import android.engine.Config;
import android.engine.EngineIO;
import android.engine.NetHandler;
import android.engine.TestingModule;
import android.engine.UpgradedApps;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs that start from MainMenu: start, slide show, free apps, ads, back and the testing module. */
public class AppTest extends AppTestBase {
	@Test
	public void startFillsConfigAndFollowsEngineFlags() {
		// A phone without a SIM.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator(null);
		MainMenu menu = start(MainMenu.class);
		// Config.db in the files directory shows that starting the app filled the configuration
		// store that Config reads below.
		assertTrue(new File(menu.getFilesDir(), "Config.db").exists());
		Config config = new Config(menu);
		assertEquals("Bikini babes Slide Show", config.getAppName());
		assertEquals("LAN0017", config.getDUC());
		assertEquals("1", config.getFTYPE());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.buyApp).getVisibility());
		Button freeApps = menu.findViewById(R.id.more_power);
		assertEquals(View.VISIBLE, freeApps.getVisibility());
		assertEquals("Free Apps", freeApps.getText().toString());
		ScrollView buttons = menu.findViewById(R.id.ScrollView01);
		// The button area is sized to 45% of the display height in integer math; for an 800-pixel
		// display that is 45 * 800 / 100 = 360.
		assertEquals(45 * menu.getWindowManager().getDefaultDisplay().getHeight() / 100, buttons.getLayoutParams().height);

		EngineIO engineIO = new EngineIO(menu);
		// Written to the flag file through a separate EngineIO; the next MainMenu reads the flags
		// afresh when it starts and hides both buttons.
		engineIO.setBuyAppEnableStatus("0");
		engineIO.setFreeAppEnableStatus("0");
		MainMenu second = start(MainMenu.class);
		assertEquals(View.GONE, second.findViewById(R.id.buyApp).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.more_power).getVisibility());
	}

	@Test
	public void slideShowSteps() {
		SlideShowActivity show = start(SlideShowActivity.class);
		assertEquals(10, show.flipper.getChildCount());
		show.next.performClick();
		assertEquals(1, show.flipper.getDisplayedChild());
		show.previous.performClick();
		assertEquals(0, show.flipper.getDisplayedChild());
		// A leftward swipe from x 300 to x 100 advances one picture; the reverse swipe below goes
		// back.
		show.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		show.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, show.flipper.getDisplayedChild());
		show.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		show.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 300, 100, 0));
		assertEquals(0, show.flipper.getDisplayedChild());

		// Play starts automatic flipping, changes its label to Stop and disables both arrows until
		// it is pressed again.
		show.play.performClick();
		assertTrue(show.flipper.isFlipping());
		assertEquals("Stop", show.play.getText().toString());
		assertFalse(show.next.isEnabled() || show.previous.isEnabled());
		show.play.performClick();
		assertFalse(show.flipper.isFlipping());
		assertTrue(show.next.isEnabled() && show.previous.isEnabled());
	}

	@Test
	public void freeAppsOpensTheFreeAppsLink() {
		MainMenu menu = start(MainMenu.class);
		// The Free Apps button opens its link as a view intent, and the link carries the DUC and
		// Offset from the configuration.
		tap(menu.findViewById(R.id.more_power));
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(AppConstants.free_apps_url, intent.getDataString());
		assertTrue(intent.getDataString().contains("DUC=LAN0017&Offset=2145"));
	}

	@Test
	public void adsShowTheStandInsBannersAndOpenTheirLinks() throws Exception {
		MainMenu menu = start(MainMenu.class);
		ImageView top = menu.findViewById(R.id.top_add);
		ImageView bottom = menu.findViewById(R.id.bottom_add);
		// The fetch runs in the thread that AddManager starts on resume; upper_add becomes
		// "fetched" only after both pictures and links are stored.
		waitFor(() -> AppConstants.upper_add.equals("fetched"));
		// assertSame proves the views show the fetched bitmaps themselves and not the decoded
		// default.
		assertSame(AppConstants.top_add, ((BitmapDrawable) top.getDrawable()).getBitmap());
		assertSame(AppConstants.bottom_add, ((BitmapDrawable) bottom.getDrawable()).getBitmap());
		assertNotSame(AppConstants.default_top, AppConstants.top_add);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// Each banner's click opens the Link that its ad carried in the server's answer.
		top.performClick();
		assertEquals("http://vendor.example/ads/top", shadowOf(menu).getNextStartedActivity().getDataString());
		bottom.performClick();
		assertEquals("http://vendor.example/ads/bottom", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void noAdsWhenTheyAreOff() throws Exception {
		// The first screen's fetch has already started; waiting for it to mark "fetched" keeps it
		// from changing upper_add after the reset below.
		new EngineIO(start(MainMenu.class)).setIsAddEnable("0");
		waitFor(() -> AppConstants.upper_add.equals("fetched"));
		AppConstants.upper_add = "default";
		MainMenu menu = start(MainMenu.class);
		// Gives a fetch, had one started, time to finish and post its repaint; upper_add still
		// being "default" afterwards shows that init returned without fetching.
		Thread.sleep(300);
		shadowOf(menu.getMainLooper()).idle();
		assertEquals(View.GONE, menu.findViewById(R.id.top_add).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.bottom_add).getVisibility());
		assertEquals("default", AppConstants.upper_add);
	}

	@Test
	public void backAsksBeforeExitAndOffersUpgradesOnExit() {
		MainMenu menu = start(MainMenu.class);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button is No, which only dismisses the dialog.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(menu.isFinishing());

		// Stores the server's master response and the upgraded apps it links to, so
		// startUpgradedApps finds the availability switch and at least one record.
		new EngineIO(menu).saveMasterResponse(new NetHandler(menu).getDataFrmUrl(AppConstants.primaryMasterLink));
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Yes starts the upgraded-apps screen and then finishes MainMenu.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(menu.isFinishing());
		Intent upgrades = shadowOf(menu).getNextStartedActivity();
		assertEquals(UpgradedApps.class.getName(), upgrades.getComponent().getClassName());
		assertEquals("Exit", upgrades.getStringExtra("AppState"));
	}

	@Test
	public void testingModuleOpensConfigTestAndNamesAdsHost() {
		start(MainMenu.class);
		TestingModule testing = start(TestingModule.class);
		testing.findViewById(R.id.Button_config).performClick();
		// The configuration testing button opens AppConstants.primaryConfigTestingLink as a view
		// intent, and the ads button's prompt names the ads host.
		assertEquals(AppConstants.primaryConfigTestingLink, shadowOf(testing).getNextStartedActivity().getDataString());
		testing.findViewById(R.id.Button_ads).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("maps.vendor.example"));
	}
}
