/*
 * Shows a full-screen menu whose five touch-driven buttons open the company and product screens,
 * check for an app update, list upgraded apps and open the feedback form. Each button highlights
 * itself when pressed by first resetting all five backgrounds, then acts when released. The update
 * and upgrade paths may first refresh the stored master response on a background thread, trying
 * three links in turn. A downloaded package is installed through the system viewer, and its result
 * comes back to onActivityResult, matched by installationCode.
 */
package android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.landaria.show.bikni_lite.R;

import java.io.File;

public class AboutUsMenu extends Activity
{
	Button comp, prod, updateAppButton, upgradeAppButton, feedbackButton;
	private Dialog dialog;
    private ProgressDialog progressDialog;
    ProgressDialog myProgressDialog;
    EngineIO engineIO;
    NetHandler netHandler;
    AddManager addManager;
	/**
	 * Request code that pairs the install intent started in installUpdatedFile with its result in
	 * onActivityResult.
	 */
	private int installationCode=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.engine_about);
		
		engineIO = new EngineIO(this);
		netHandler= new NetHandler(this);
		addManager = new AddManager(this);
		comp = (Button) findViewById(R.id.comp);
		prod = (Button) findViewById(R.id.prod);
		
		
		
		updateAppButton = (Button) findViewById(R.id.update_app);
		upgradeAppButton = (Button) findViewById(R.id.upgrade_app);
		
		feedbackButton = (Button) findViewById(R.id.feedback);
		
		// All five listeners follow one pattern: ACTION_DOWN clears every button and highlights
		// the pressed one, while ACTION_UP clears the highlight again and performs the action;
		// other actions such as a cancelled gesture leave the highlight in place.
		comp.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {

				int action = me.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					changeButtonImage();
					comp.setBackgroundResource(R.drawable.select);
				break;
				case MotionEvent.ACTION_UP: {
					changeButtonImage();
					Intent i = new Intent(getApplicationContext(), AboutCompany.class);
					startActivity(i);

				}
				break;
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs after this listener.
				return false;
			}
			});
		
		prod.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {

				int action = me.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					changeButtonImage();
					prod.setBackgroundResource(R.drawable.select);
				break;
				case MotionEvent.ACTION_UP: {
					changeButtonImage();
					Intent i = new Intent(getApplicationContext(), AboutProduct.class);
					startActivity(i);
				}
				break;
				}
				return false;
			}
		});
		
		updateAppButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {

				int action = me.getAction();

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						changeButtonImage();
						updateAppButton.setBackgroundResource(R.drawable.select);
					break;
					case MotionEvent.ACTION_UP: {
						changeButtonImage();
						// The master response is refreshed in the background only when forced
						// update is not enabled; handleUpdateButton runs straight away and does
						// not wait for that refresh.
						if(!engineIO.getForceUpdateEnableStatus())
						{
							hitMasterLink();
						}
						engineIO.handleUpdateButton(AboutUsMenu.this);
					}
					break;
				}
				return false;
			}
		});
		
		
		upgradeAppButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {

				int action = me.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					changeButtonImage();
					upgradeAppButton.setBackgroundResource(R.drawable.select);
				break;
				case MotionEvent.ACTION_UP: {
					// Starts a background refresh when no upgraded version is flagged, but
					// showUpgradedApps runs immediately on the status already stored, so a
					// refreshed result only affects a later tap.
					if(!engineIO.getUpgradedVirsionAvlStatus())
					{
						hitMasterLink();
					}
					showUpgradedApps();
					changeButtonImage();
				}
				break;
				}
				return false;
			}
		});
		
		
		feedbackButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {

				int action = me.getAction();

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						changeButtonImage();
						feedbackButton.setBackgroundResource(R.drawable.select);
					break;
				
					case MotionEvent.ACTION_UP: 
					{

						Intent intent= new Intent(AboutUsMenu.this,FeedBackForm.class);
						startActivity(intent);
						changeButtonImage();
					}
					break;
				}
				return false;
			}
		});
		
	}
	
	public void changeButtonImage()
	{
		comp.setBackgroundResource(R.drawable.unselect);
		prod.setBackgroundResource(R.drawable.unselect);
		updateAppButton.setBackgroundResource(R.drawable.unselect);
		upgradeAppButton.setBackgroundResource(R.drawable.unselect);
		feedbackButton.setBackgroundResource(R.drawable.unselect);
	}
	 public void showUpgradedApps()
		{
			
			// Both conditions are needed: a flagged upgrade with a count of zero still shows the
			// prompt instead of the list.
			if(engineIO.getUpgradedVirsionAvlStatus() && engineIO.getUpgradedAppCount()>0)
			{
				Intent intent= new Intent(AboutUsMenu.this,UpgradedApps.class);
				intent.putExtra("AppState", "Entry");
				startActivity(intent);
			}else
			{
				engineIO.showPrompt(AboutUsMenu.this,"No upgraded version available now, please try later.");
			}
			
		}
	 
	 
	 /**
	  * Yes dismisses the dialog and then launches the install; the No listener does nothing, and
	  * the dialog closes on its own.
	  */
	 private void showInstallDialog(String msg)  
	    {
	    	AlertDialog prompt= new AlertDialog.Builder(this).create();
			prompt.setTitle("Note:");
			prompt.setMessage(msg);
			prompt.setButton("Yes", new DialogInterface.OnClickListener()
			{
					public void onClick(DialogInterface dia, int which) 
					{
					  dia.dismiss(); 
					  installUpdatedFile();
					}
			});
			prompt.setButton2("No", new DialogInterface.OnClickListener( )
			{
					public void onClick(DialogInterface dialog, int which) 
					{
					}
   				}
					);
			prompt.show();      
	    	
	    }
	 
	 /**
		 * this functions runs the updated file whenever downloaded
		 * */
		public void installUpdatedFile()
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Expects the downloaded package at the root of external storage under
			// AppConstants.updatedFileName, opened with the package-archive MIME type so the
			// system installer handles it.
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), AppConstants.updatedFileName)),"application/vnd.android.package-archive");
			this.startActivityForResult(intent, installationCode);
		}
		
		
	

	/**
	 * this function helpful to capture the result of any activity. 
	 */	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	

		// Only the install request is handled; result codes other than OK and CANCELED show
		// nothing.
		if (requestCode == installationCode) 
		{

			if (resultCode == RESULT_OK) 
			{
			
				engineIO.showPrompt(this, "Application Sucessfully installed");
	     		
						
				
			} else if (resultCode == RESULT_CANCELED) 
			{
			
				engineIO.showPrompt(this, "Please uninstall current version to install updated version and install updated version from SD Card/"+AppConstants.updatedFileName);
	     		
			
			}
		}
	}
	
	protected void onResume() {
		 super.onResume();
		 AddManager.activityState = "Resumed";
		 // Leaves this menu when UpdateDialog has flagged an exit or an update install;
		 // addManager.init(6) still runs after finish.
		 if(UpdateDialog.exitApp || UpdateDialog.installUpdate)
		 {
			 finish();
		 }
		 addManager.init(6);
		
		 
	 }	
	
	/**
	 * Any message delivered to this handler shows the install prompt; the contents of the message
	 * are ignored.
	 */
	public Handler handler = new Handler() 
	{
		@Override
	    public void handleMessage(Message msg) 
		{
			showInstallDialog("Download Complete ,Install Now ?");
	    	
		}
	};

	 /**
	  * The lock only covers starting the thread, so repeated calls can run several fetches at
	  * once. Each link is tried only if the one before it returned null or text without a '#', and
	  * only a response containing '#' is saved; if all three fail, the stored response stays
	  * unchanged.
	  */
	 public synchronized void hitMasterLink()
	    {
		 Thread thread = new Thread() 
			{
	          // Held by the thread itself, so each call keeps its own response.
	          String masterResponse=null;
				@Override
			     public void run() 
			        {
					super.run();
					try  
					  {
					masterResponse=netHandler.getDataFrmUrl(AppConstants.primaryMasterLink);
					if(masterResponse!=null && masterResponse.indexOf("#")!=-1) 
				     {
						engineIO.saveMasterResponse(masterResponse);	
				     }
				    else
				     {
				   System.out.println("fails first time and masterResponse = "+masterResponse);
				      masterResponse=netHandler.getDataFrmUrl(AppConstants.secondaryMasterLink);
				      if(masterResponse != null && masterResponse.indexOf("#")!=-1)
				      {
				    	  	engineIO.saveMasterResponse(masterResponse);	
				      }
				      else
				       {
				    	  	System.out.println("fails second time time and masterResponse = "+masterResponse);
				    	  	masterResponse=netHandler.getDataFrmUrl(AppConstants.thirdMasterLink);
				    	  	if(masterResponse != null && masterResponse.indexOf("#")!=-1)
				    	  	{
				    	  		engineIO.saveMasterResponse(masterResponse);	
				      	    }
				       }
				   }
					  }catch(Exception e) {e.printStackTrace();}
				 }
			};
			thread.start();
			
	     }
	
}
