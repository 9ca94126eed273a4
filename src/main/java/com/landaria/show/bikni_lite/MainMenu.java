/*
 * Builds the app's full-screen main menu, which has four buttons: slide show, buy, about and more
 * apps. onCreate sets up the window and content, configuration, URLs and ads, then binds the
 * buttons, applies engine settings and sizes the scroll view. Each button has a touch listener. On
 * press it highlights that button and resets the others; on release it restores the look and opens
 * the slide show, the about screen or the free-apps URL in a browser. Ad state, update or exit
 * requests and purchase status are rechecked on every resume.
 */
package com.landaria.show.bikni_lite;

import android.app.Activity;
import android.content.Intent;
import android.engine.AboutUsMenu;
import android.engine.AddManager;
import android.engine.AppConstants;
import android.engine.Config;
import android.engine.EngineIO;
import android.engine.NetHandler;
import android.engine.UpdateDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;

public class MainMenu extends Activity
{

	Button slide_show, buyApp, about, more_apps;
	private Drawable freeAppButtonImg;
	EngineIO engineIO;
	AddManager addManager;
	NetHandler netHandler;
	/**
	 * Static, so the flag belongs to the class rather than one instance; it is set true on create
	 * and again on each resume.
	 */
	public static boolean mainMenuStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature must be requested before setContentView, or Android throws, so both
		// window changes come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		mainMenuStarted = true;
		// Configuration and URLs are initialised before the buttons are bound, because the
		// more-apps release handler reads AppConstants.free_apps_url.
		new Config(this).initialize2(this);
		new AppConstants().initURLs(this);
		addManager = new AddManager(this);
		addManager.displayAdds();

		slide_show = (Button) findViewById(R.id.slide_show);
		buyApp = (Button) findViewById(R.id.buyApp);
		about = (Button) findViewById(R.id.about);
		more_apps = (Button) findViewById(R.id.more_power);

		// doEngineWork needs more_apps already looked up, since it changes that button's
		// visibility, text and background. setScrollViewHeight needs the engineIO that
		// doEngineWork creates.
		doEngineWork();
		setScrollViewHeight();

		// This touch listener returns false, so the button still handles the event itself and the
		// click listener set in doEngineWork still fires the buy action.
		buyApp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent me) {
				int action = me.getAction();
				switch (action) {
				// On down, the touched button shows as selected and the others reset.
				case MotionEvent.ACTION_DOWN:
					about.setBackgroundResource(R.drawable.unselect);
					more_apps.setBackgroundResource(R.drawable.more_apps);
					slide_show.setBackgroundResource(R.drawable.unselect);
					buyApp.setBackgroundResource(R.drawable.select);
					more_apps.setTextColor(Color.RED);
					break;
				case MotionEvent.ACTION_UP:
					buyApp.setBackgroundResource(R.drawable.unselect);
					break;
				}
				return false;
			}
		});

		slide_show.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent me) {
				int action = me.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					about.setBackgroundResource(R.drawable.unselect);
					more_apps.setBackgroundResource(R.drawable.more_apps);
					slide_show.setBackgroundResource(R.drawable.select);
					buyApp.setBackgroundResource(R.drawable.unselect);
					more_apps.setTextColor(Color.RED);
					break;
				case MotionEvent.ACTION_UP:
					slide_show.setBackgroundResource(R.drawable.unselect);
					Intent i = new Intent(MainMenu.this,
							SlideShowActivity.class);
					startActivity(i);
					break;
				}
				return false;
			}
		});

		about.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent me) {
				int action = me.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					more_apps.setBackgroundResource(R.drawable.more_apps);
					buyApp.setBackgroundResource(R.drawable.unselect);
					slide_show.setBackgroundResource(R.drawable.unselect);
					about.setBackgroundResource(R.drawable.select);
					more_apps.setTextColor(Color.RED);
					break;
				case MotionEvent.ACTION_UP:
					about.setBackgroundResource(R.drawable.unselect);
					Intent i = new Intent(MainMenu.this, AboutUsMenu.class);
					startActivity(i);
					break;
				}
				return false;
			}
		});

		// Unlike the other buttons, more_apps shows its pressed state by switching its text to
		// white on press. On release it goes back to red text on its own background.
		more_apps.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent me) {
				int action = me.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					about.setBackgroundResource(R.drawable.unselect);
					buyApp.setBackgroundResource(R.drawable.unselect);
					more_apps.setBackgroundResource(R.drawable.select);

					more_apps.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					more_apps.setTextColor(Color.RED);
					more_apps.setBackgroundResource(R.drawable.more_apps);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(AppConstants.free_apps_url));
					startActivity(intent);
					break;
				}
				return false;
			}
		});

	}

	public void changeButtonImg() {
		about.setBackgroundResource(R.drawable.unselect);
		more_apps.setBackgroundResource(R.drawable.more_apps);

		slide_show.setBackgroundResource(R.drawable.unselect);
		buyApp.setBackgroundResource(R.drawable.unselect);

		more_apps.setTextColor(Color.RED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mainMenuStarted = true;
		AddManager.activityState = "Resumed";

		// If an update dialog asked to exit or install, the menu closes here. finish only
		// schedules the close, so this activity can still be passed on as the context for the
		// install.
		if (UpdateDialog.exitApp) {
			// exit the app by finish()
			finish();
		} else if (UpdateDialog.installUpdate) {
			finish();//first finish this activity
			// then proceed for installation
			UpdateDialog.installUpdatedFile(this);
		}

		// The purchase flag is cleared once it has been handled, so the buy button is hidden and
		// the ads removed only once per purchase signal.
		if (AppConstants.appPurchased) {
			AppConstants.appPurchased = false;
			buyApp.setVisibility(View.GONE);
			addManager.removeAdds();
		}
		addManager.init(1);

	}

	@Override
	protected void onPause() {
		super.onPause();
		AddManager.activityState = "Paused";
	}

	/**
	 * Creates the engine and network helpers, then shows or hides the buy and free-app buttons
	 * from the engine's settings. The free-app button uses the engine's image if there is one, and
	 * the bundled drawable if not.
	 */
	public void doEngineWork() {
		engineIO = new EngineIO(this);
		netHandler = new NetHandler(this);
		freeAppButtonImg = engineIO.getFreeAppButtonImage();

		// handling Buy App button visibility
		buyApp = (Button) findViewById(R.id.buyApp);
		if (engineIO.getBuyAppEnableStatus())
			buyApp.setVisibility(View.VISIBLE);
		else
			buyApp.setVisibility(View.GONE);

		buyApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				engineIO.handleBuyApp(MainMenu.this);
			}
		});

		// handling Free App button visibility and text
		if (engineIO.getFreeAppEnableStatus()) {
			more_apps.setVisibility(View.VISIBLE);

			more_apps.setText(engineIO.getFreeAppButtonText());

			if (freeAppButtonImg != null)
				more_apps.setBackgroundDrawable(freeAppButtonImg);
			else
				more_apps.setBackgroundResource(R.drawable.more_apps);
		} else {

			more_apps.setVisibility(View.GONE);
		}

		engineIO.showUpgradedAppList(this);
	}

	/**
	 * The percentage is multiplied before dividing, so integer division keeps the precision. For
	 * an 800-pixel screen, ads on gives (45*800)/100 = 360 px and ads off gives 520 px.
	 */
	public void setScrollViewHeight() {
		// get scroll view
		ScrollView sv = (ScrollView) findViewById(R.id.ScrollView01);
		Display display = getWindowManager().getDefaultDisplay();

		// get screen height
		int phight = display.getHeight();
		// get layout parameter of scroll view
		ViewGroup.LayoutParams sllp = sv.getLayoutParams();

		System.out.println("engineIO.isAddEnable() = " + engineIO.isAddEnable());

		// if add is enabled then set the scroll view height to 45% of the
		// screen
		if (engineIO.isAddEnable())
			sllp.height = (45 * phight) / 100;
		// else if add is disabled then set the scroll view height to 65% of the
		// screen
		else
			sllp.height = (65 * phight) / 100;

		// set the height
		sv.setLayoutParams(sllp);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not reach the superclass handler; the engine's back-pressed dialog is shown in
		// its place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			engineIO.showBackPressedDialog(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The engine is closed and the app marked as not running before ads are paused, so nothing
		// the engine owns stays open after this menu is gone.
		engineIO.close();

		Config.isAppRunning = false;
		// don't display ads if app is destroyed
		addManager.pauseAdds();

	}
}
