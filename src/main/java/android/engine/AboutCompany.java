/*
 * Shows a full-screen layout with no title bar, sets up an AddManager for it on resume, and
 * records its pause or resume state in the shared static AddManager.activityState field.
 */
package android.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.landaria.show.bikni_lite.R;

public class AboutCompany extends Activity{
	
	AddManager addManager;
	EngineIO engineIO;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.engine_abt_comp);
        addManager = new AddManager(this);
	}
	
	protected void onPause() {
		super.onPause();
		 AddManager.activityState = "Paused";
	}

	protected void onResume() {
		 super.onResume();
		 AddManager.activityState = "Resumed";
		 // Closes this screen once UpdateDialog has flagged an exit or an update install; finish
		 // does not return early, so addManager.init(7) still runs afterwards.
		 if(UpdateDialog.exitApp || UpdateDialog.installUpdate)
		 {
			 finish();
		 }
		 addManager.init(7);
	}
	

}
