/*
 * Sends the text typed on the feedback layout to AppConstants.primaryFeedBackLink in a background
 * thread, then reports the result in an EngineIO prompt back on the UI thread.
 */
package android.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landaria.show.bikni_lite.R;

/**
 * Takes the user's feedback and posts it to the feedback link.
 */
public class FeedBackForm extends Activity
{
	EditText 	feedbackText;
	EngineIO 	engineIO;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engine_feedback);
		engineIO = new EngineIO(this);
		feedbackText = (EditText) findViewById(R.id.EditText_feedback);
		findViewById(R.id.Button_send_feedback).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final String text = feedbackText.getText().toString().trim();
				// Blank or whitespace-only text is refused before any thread starts.
				if(text.equals(""))
				{
					engineIO.showPrompt(FeedBackForm.this, "Please write your feedback first.");
					return;
				}
				new Thread()
				{
					public void run()
					{
						final String answer = new NetHandler(FeedBackForm.this).postFeedBackData(AppConstants.primaryFeedBackLink, text);
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								// Any non-null answer counts as sent, whatever it says; null means
								// the post failed.
								engineIO.showPrompt(FeedBackForm.this, answer != null ? "Thank you, your feedback is sent." : "Your feedback could not be sent, please try later.");
							}
						});
					}
				}.start();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the database helper that this screen opened.
		engineIO.close();
	}
}
