/*
 * Downloads the file at AppConstants.forceUpdateLinkToDownload to AppConstants.updatedFileName in
 * a background thread. A failure shows a prompt; success sets installUpdate and closes the dialog.
 * The two static flags outlive this activity and other screens read them in onResume.
 * installUpdatedFile is a separate static entry that hands the saved file to the package
 * installer.
 */
package android.engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.landaria.show.bikni_lite.R;

import java.io.File;

/**
 * Offers the update that the master response enables. Update downloads it and Exit leaves the app:
 * each sets its flag and finishes, and the screens beneath finish in their onResume.
 */
public class UpdateDialog extends Activity
{
	/**
	 * Static so other screens can see them after this activity is gone; nothing in this class sets
	 * them back to false.
	 */
	public static boolean 	exitApp = false;
	public static boolean 	installUpdate = false;
	EngineIO 				engineIO;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engine_update);
		engineIO = new EngineIO(this);
		findViewById(R.id.Button_update).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new Thread()
				{
					public void run()
					{
						final boolean downloaded = new NetHandler(UpdateDialog.this).DownloadFromUrl(AppConstants.forceUpdateLinkToDownload, AppConstants.updatedFileName);
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								// On failure the dialog stays open, so Update can be tapped again.
								if(downloaded)
								{
									installUpdate = true;
									finish();
								}
								else
								{
									engineIO.showPrompt(UpdateDialog.this, "Download failed, please try later.");
								}
							}
						});
					}
				}.start();
			}
		});
		findViewById(R.id.Button_exit).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				exitApp = true;
				finish();
			}
		});
	}

	/**
	 * Starts the package installer on the downloaded file.
	 */
	public static void installUpdatedFile(Activity activity)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(Environment.getExternalStorageDirectory(), AppConstants.updatedFileName);
		// The package-archive MIME type is what makes the system offer its installer for this
		// file.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		engineIO.close();
	}
}
