/*
 * Shows ten bundled slide images in a ViewFlipper, placed in a container from the layout. Next and
 * previous buttons and horizontal swipes step through the slides with slide animations. The play
 * button starts or stops timed auto-flipping with fades, and disables manual stepping while it
 * runs. isPlaying links the button label, the enabled state of the buttons and the swipe handling.
 * Pausing the activity stops playback and restores that state.
 */
package com.landaria.show.bikni_lite;

import android.app.Activity;
import android.app.Dialog;
import android.engine.AddManager;
import android.engine.UpdateDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

public class SlideShowActivity extends Activity {

	ViewFlipper flipper;
	LinearLayout linearLayout_app;
	/**
	 * X position where the last touch went down; ACTION_UP compares it with the release position
	 * to find the swipe direction.
	 */
	float downXValue;
	
	float currentXValue;
	
	Button next,previous,play;
	/**
	 * Flip interval in milliseconds, so auto-play moves to the next slide every 2.2 seconds.
	 */
	int duration=2200;
	boolean isPlaying=false;
	Dialog dialog;
	AddManager addManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.image_slider);

		linearLayout_app = (LinearLayout) findViewById(R.id.LinearLayout_flipper_container);

		ImageView iv1 = new ImageView(this);
		ImageView iv2 = new ImageView(this);
		ImageView iv3 = new ImageView(this);
		ImageView iv4 = new ImageView(this);
		ImageView iv5 = new ImageView(this);
		ImageView iv6 = new ImageView(this);
		ImageView iv7 = new ImageView(this);
		ImageView iv8 = new ImageView(this);
		ImageView iv9 = new ImageView(this);
		ImageView iv10 = new ImageView(this);

		iv1.setBackgroundResource(R.drawable.slide_1);
		iv2.setBackgroundResource(R.drawable.slide_2);
		
		iv3.setBackgroundResource(R.drawable.slide_3);
		iv4.setBackgroundResource(R.drawable.slide_4);
		iv5.setBackgroundResource(R.drawable.slide_5);
		iv6.setBackgroundResource(R.drawable.slide_6);
		iv7.setBackgroundResource(R.drawable.slide_7);
		iv8.setBackgroundResource(R.drawable.slide_8);
		iv9.setBackgroundResource(R.drawable.slide_9);
		iv10.setBackgroundResource(R.drawable.slide_10);


		
		flipper = new ViewFlipper(this);

		// Slides are shown in the order they are added, slide_1 first. The flipper wraps from the
		// last slide to the first when stepping forward, and the other way when stepping back.
		flipper.addView(iv1);
		flipper.addView(iv2);
		
		flipper.addView(iv3);
		flipper.addView(iv4);
		flipper.addView(iv5);
		flipper.addView(iv6);
		flipper.addView(iv7);
		flipper.addView(iv8);
		flipper.addView(iv9);
		flipper.addView(iv10);

		linearLayout_app.addView(flipper);

		next = (Button) findViewById(R.id.Button_next);
		previous = (Button) findViewById(R.id.Button_previous);
		play = (Button) findViewById(R.id.Button_play);
		addManager = new AddManager(this);
		

		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("clicked on next button");

				slideNext();
			}
		});

		previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("clicked on previous button");
				slidePrevoius();
			}
		});

		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("clicked on play button");
				
				// Stopping re-enables manual navigation. Starting disables it, so a button press
				// cannot step the slides while the flipper is auto-advancing.
				if(isPlaying)
				{
					play.setText("Play");
					isPlaying=false;
					
					slideshowStop();
					next.setEnabled(true);
					previous.setEnabled(true);
				}
				else
				{
					play.setText("Stop");
					isPlaying=true;
					slideshowOn();
					next.setEnabled(false);
					previous.setEnabled(false);
				}
			}
		});

		
    }

    /**
     * Sets the interval and the fade in and out animations before starting, so every automatic
     * flip uses them.
     */
    public  void slideshowOn ()
	{
	
	flipper.setFlipInterval(duration);
	
	flipper.setInAnimation(AnimationUtils.loadAnimation(SlideShowActivity.this, android.R.anim.fade_in));
	
	  flipper.setOutAnimation(AnimationUtils.loadAnimation(SlideShowActivity.this, android.R.anim.fade_out)); 
	 
	
	flipper.startFlipping(); 
	
	
	}
	
	public  void slideshowStop ()
	{
	
	flipper.stopFlipping();
	
	}
	
	public void slideNext ()
	{
	flipper.setInAnimation(AnimationUtils.loadAnimation(SlideShowActivity.this, R.anim.slide_left));
	flipper.showNext();
	
	}
	
	public void slidePrevoius ()
	{
	flipper.setInAnimation(AnimationUtils.loadAnimation(SlideShowActivity.this, R.anim.slide_right));
	flipper.showPrevious();
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		
		switch (touchevent.getAction()) {
		// when user first touches the screen we get the x coordinate
		case MotionEvent.ACTION_DOWN: {
			downXValue = touchevent.getX();
			System.out.println("DOWNVALUE IS 1 "+downXValue);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP: {
			currentXValue = touchevent.getX();
			System.out.println("DOWNVALUE IS 2 "+currentXValue);
			
			// Swipes are ignored during auto-play, as the buttons are. A move must exceed 50 px.
			// For example, down at 100 and up at 200 shows the previous slide, up at 40 shows the
			// next, and up at 120 does nothing.
			if(!(isPlaying))
			{

			// if left to right sweep event on screen
			if (downXValue+50 < currentXValue) {
				flipper.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_right));
				flipper.showPrevious();
			}

			// if right to left sweep event on screen
			else if (downXValue > currentXValue + 50) {
				flipper.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_left));
				flipper.showNext();
			}
			}


			break;
		}
	}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("in on resume");
		AddManager.activityState="Resumed";
		// Leaves this screen when an update dialog has requested exit or install, so the main
		// menu's resume can then act on the same flags.
		if(UpdateDialog.exitApp || UpdateDialog.installUpdate )
		{
			finish();
		}
		addManager.init(2);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		AddManager.activityState="Paused";
		System.out.println("in on pause");
		// Auto-play is stopped and the play button reset so that the flipper does not keep running
		// in the background. When the user returns, the screen is in manual mode with both
		// navigation buttons enabled.
		if(isPlaying)
		{
			System.out.println("in on pause play");
			play.setText("Play");
			isPlaying=false;
			
			slideshowStop();
			next.setEnabled(true);
			previous.setEnabled(true);
		}
		
	}
}
