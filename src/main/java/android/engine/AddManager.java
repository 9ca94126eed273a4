/*
 * Loads the banner pictures for one screen in a background thread. The pictures, their click links
 * and whether they were fetched live in AppConstants statics, which every screen's AddManager
 * shares. The constructor wires the two banner views and their click handlers, and displayAdds
 * paints whatever the statics hold. init paints at once, then fetches and paints again on the UI
 * thread. The fetch runs only when EngineIO's AddEnable flag is on and the shared activityState
 * says a screen is resumed.
 */
package android.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.landaria.show.bikni_lite.R;

/**
 * Shows a top and a bottom banner on a screen whose layout holds top_add and bottom_add. The ads
 * server answers <Ad><Src>image link</Src><Link>click link</Link></Ad>, the top banner first.
 */
public class AddManager
{
	/**
	 * "Resumed" or "Paused", set by the screens in their onResume and onPause.
	 */
	public static String 	activityState = "Paused";

	Activity 				activity;
	EngineIO 				engineIO;
	NetHandler 				netHandler;
	ImageView 				topAdd, bottomAdd;
	boolean 				paused = false;

	public AddManager(Activity activity)
	{
		this.activity = activity;
		engineIO = new EngineIO(activity);
		netHandler = new NetHandler(activity);
		topAdd = (ImageView) activity.findViewById(R.id.top_add);
		bottomAdd = (ImageView) activity.findViewById(R.id.bottom_add);
		// Decodes the default banner once per process; both banners then share that one bitmap,
		// and later AddManagers skip the decode.
		if(AppConstants.default_top == null)
		{
			AppConstants.default_top = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_add);
			AppConstants.default_Bottom = AppConstants.default_top;
		}
		topAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// upper_add is read at click time, so a tap after a fetch opens the fetched link
				// and a tap before one opens the default ads link.
				openAdd(AppConstants.upper_add.equals("default") ? AppConstants.default_migital_adds_Url : AppConstants.upperAddRedirectionUrl);
			}
		});
		bottomAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openAdd(AppConstants.lower_add.equals("default") ? AppConstants.default_migital_adds_Url : AppConstants.lowerAddRedirectionUrl);
			}
		});
	}

	private void openAdd(String url)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Shows the banners last fetched, or the default ones, when ads are enabled; hides them otherwise.
	 */
	public void displayAdds()
	{
		if(!engineIO.isAddEnable())
		{
			topAdd.setVisibility(View.GONE);
			bottomAdd.setVisibility(View.GONE);
			return;
		}
		// upper_add and lower_add stay "default" until a fetch has stored both pictures, so each
		// banner shows either the default bitmap or the fetched one.
		topAdd.setImageBitmap(AppConstants.upper_add.equals("default") ? AppConstants.default_top : AppConstants.top_add);
		bottomAdd.setImageBitmap(AppConstants.lower_add.equals("default") ? AppConstants.default_Bottom : AppConstants.bottom_add);
		topAdd.setVisibility(View.VISIBLE);
		bottomAdd.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the ads of screen number screen off the UI thread and shows them when they arrive.
	 */
	public void init(final int screen)
	{
		displayAdds();
		// Paints first, so the screen shows the stored banners even when the fetch below is
		// skipped or fails.
		if(!engineIO.isAddEnable() || !activityState.equals("Resumed"))
		{
			return;
		}
		new Thread()
		{
			public void run()
			{
				String ads = netHandler.getDataFrmUrl(AppConstants.add_request_url + "&Screen=" + screen);
				if(ads == null)
				{
					return;
				}
				// Splitting on </Ad> gives one piece per ad, top first, because getTagValue reads
				// only the first tag in its input; an answer with a single ad leaves one piece and
				// nothing changes.
				String[] add = ads.split("</Ad>");
				if(add.length < 2 || XMLParser.getTagValue(add[1], "Src") == null)
				{
					return;
				}
				Bitmap top = netHandler.getImageFromUrl(XMLParser.getTagValue(add[0], "Src"));
				Bitmap bottom = netHandler.getImageFromUrl(XMLParser.getTagValue(add[1], "Src"));
				// Both downloads must succeed before any static changes, so a failure leaves the
				// banners and links as they were.
				if(top == null || bottom == null)
				{
					return;
				}
				AppConstants.top_add = top;
				AppConstants.bottom_add = bottom;
				AppConstants.upperAddRedirectionUrl = XMLParser.getTagValue(add[0], "Link");
				AppConstants.lowerAddRedirectionUrl = XMLParser.getTagValue(add[1], "Link");
				// Set last, after the bitmaps and links, because displayAdds and the click
				// handlers choose the fetched values by these markers.
				AppConstants.upper_add = "fetched";
				AppConstants.lower_add = "fetched";
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// The statics above are updated even when this screen was paused; only the
						// repaint is skipped.
						if(!paused)
						{
							displayAdds();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Hides the banners and keeps ads off, also on the next start.
	 */
	public void removeAdds()
	{
		// Written to the flag file, so every AddManager reads ads as off from now on; displayAdds
		// then hides both views.
		engineIO.setIsAddEnable("0");
		displayAdds();
	}

	/**
	 * Keeps a fetch still under way from touching this screen.
	 */
	public void pauseAdds()
	{
		paused = true;
	}
}
