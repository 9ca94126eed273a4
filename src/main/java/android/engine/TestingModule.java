/*
 * Shows a small test screen with two buttons. One opens AppConstants.primaryConfigTestingLink in
 * whatever app handles ACTION_VIEW for that URI, and the other pops up a dialog naming
 * AppConstants.AdsHostIP as the source of the ads. Nothing is fetched or changed here; the screen
 * only shows those two configured values.
 */
package android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.landaria.show.bikni_lite.R;

public class TestingModule extends Activity {

	Button configTesting, adsTesting;
	private String testing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engine_test1);
		configTesting = (Button) findViewById(R.id.Button_config);
		adsTesting = (Button) findViewById(R.id.Button_ads);
		configTesting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(AppConstants.primaryConfigTestingLink));
				startActivity(intent);
			}
		});

		adsTesting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrompt("Ads fetching from " + AppConstants.AdsHostIP + " IP");
			}
		});
	}

	/**
	 * Builds an alert titled Ads IP: that shows msg and has a single Ok button, which only
	 * dismisses it.
	 */
	public void showPrompt(String msg) {
		final AlertDialog prompt = new AlertDialog.Builder(this).create();
		prompt.setTitle("Ads IP:");
		prompt.setMessage(msg);
		prompt.setButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dia, int which) {
				dia.dismiss();
			}
		});
		prompt.show();
	}
}
