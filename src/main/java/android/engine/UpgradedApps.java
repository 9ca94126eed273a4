/*
 * Lists upgraded apps described by EngineIO in an ExpandableListView. Each group row shows an
 * icon, name, shortened description, price and star rating, and its single child shows the icon
 * and two screenshots in WebViews, the full texts and a buy button. onCreate fills the static icon
 * array with a default bitmap, then initIcons downloads the real icons on a worker thread through
 * NetHandler. After each download it messages handler, which refreshes the adapter on the UI
 * thread. Every row reads EngineIO's parallel lists by group position, so those lists must have
 * equal lengths.
 */
package android.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landaria.show.bikni_lite.R;

import java.util.Vector;

public class UpgradedApps extends Activity {

	/**
	 * Holds one slot per upgraded app; the icon thread writes it and getGroupView reads it. It
	 * must be sized and filled before initIcons starts and before the adapter first draws. Because
	 * it is static, every instance of this activity shares it.
	 */
	static Bitmap[] icon;
	ExpandableListView upgradedAppsList;
	Button cancel;
	EngineIO engineIO;
	LayoutInflater layoutInflater;
	Resources resources;
	Bitmap defaultIcon;
	NetHandler netHandler;

	Vector<String> appName = new Vector<String>();
	Vector<String> appIcon = new Vector<String>();
	Vector<String> SmallDesc = new Vector<String>();
	Vector<String> longDesc = new Vector<String>();
	Vector<String> screenShot1 = new Vector<String>();
	Vector<String> screenShot2 = new Vector<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.engine_upgraded_apps);
		layoutInflater = getLayoutInflater();
		engineIO = new EngineIO(UpgradedApps.this);
		netHandler = new NetHandler(UpgradedApps.this);
		resources = getResources();
		defaultIcon = BitmapFactory.decodeResource(resources,
				R.drawable.android_icon);
		// Sized from getUpgradedAppCount, while the adapter takes its group count from
		// getAppName().size(), so the two counts must match for getGroupView to find an icon for
		// every row.
		icon = new Bitmap[engineIO.getUpgradedAppCount()];
		for (int i = 0; i < icon.length; i++) {
			icon[i] = defaultIcon;
		}
		// Starts only after every slot holds the default, so rows drawn before their downloads
		// finish show the default icon.
		initIcons();
		upgradedAppsList = (ExpandableListView) findViewById(R.id.ExpandableListView_upgraded_apps);
		upgradedAppsList.setAdapter(new MyExpandableListAdapter(
				UpgradedApps.this));
		cancel = (Button) findViewById(R.id.Button_cancel_upgraded_app);

		// The launching intent must carry an AppState string extra, or getExtras or equals throws
		// a NullPointerException. Any value other than Entry or Exit keeps the button label set in
		// the layout.
		String appState = getIntent().getExtras().getString("AppState");
		if (appState.equals("Entry")) {
			cancel.setText("Back");
		} else if (appState.equals("Exit")) {
			cancel.setText("Exit");
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Downloads the icons one at a time in list order. A null result, from a failed fetch or an
	 * undecodable image, leaves the default in place. A refresh message follows every icon, even a
	 * failed one, so with three apps the list redraws three times.
	 */
	public void initIcons() {
		new Thread() {
			public void run() {
				super.run();
				for (int i = 0; i < engineIO.getUpgradedAppCount(); i++) {
					Bitmap bmp = netHandler.getImageFromUrl(engineIO
							.getAppIcon().get(i));
					if (bmp != null) {
						icon[i] = bmp;
					}
					System.out.println("gettinng " + i + " icon");
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may touch the list. The message contents are ignored; every message just calls
	 * notifyDataSetChanged.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((MyExpandableListAdapter) upgradedAppsList
					.getExpandableListAdapter()).notifyDataSetChanged();
		}
	};

	/**
	 * Releases the EngineIO opened in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		engineIO.close();
	}

	/**
	 * The group count is fixed when the adapter is built. groups is used only for its length and
	 * its entries stay null, so getGroup returns null.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		private String[] groups;

		Context context;

		public MyExpandableListAdapter(Context context) {
			this.context = context;
			groups = new String[engineIO.getAppName().size()];

		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Every app has exactly one child, its detail view, so childPosition is always 0.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		/**
		 * Builds a plain 20sp TextView row that is 64 px tall, with the text centred vertically
		 * and indented 36 px.
		 */
		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 64);

			TextView textView = new TextView(UpgradedApps.this);
			textView.setTextSize(20);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}

		/**
		 * Inflates a new detail view on every call instead of reusing convertView. groupPosition
		 * is final so the buy listener can capture it and open that app's entry from
		 * getUpgradedAppBuyLinks.
		 */
		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View v = layoutInflater.inflate(R.layout.engine_upgraded_file2,
					null);
			Button buyButton = (Button) v
					.findViewById(R.id.Button_buy_upgraded_app);
			WebView iconWebView = (WebView) v.findViewById(R.id.webview_icon);
			WebView screenShot1WebView = (WebView) v
					.findViewById(R.id.webview_ss1);
			WebView screenShot2WebView = (WebView) v
					.findViewById(R.id.webview_ss2);
			TextView appNameTextView = (TextView) v
					.findViewById(R.id.TextView_upgraded_app_name);
			TextView smallDescTextView = (TextView) v
					.findViewById(R.id.TextView_upgraded_app_sdesc);
			TextView longDescTextView = (TextView) v
					.findViewById(R.id.TextView_upgraded_app_ldesc);

			buyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(engineIO.getUpgradedAppBuyLinks().get(
									groupPosition)));
					startActivity(intent);
				}
			});
			// Each WebView loads a tiny HTML page whose img tag points at the remote URL, so the
			// WebView fetches and scales the image itself: 50x50 for the icon and 150x200 for the
			// screenshots.
			String summary = "<html><body><img src='"
					+ engineIO.getAppIcon().get(groupPosition)
					+ "' width=50 height=50></body></html>";
			iconWebView.loadData(summary, "text/html", "utf-8");
			iconWebView.setWebViewClient(new HelloWebViewClient());

			String summary1 = "<html><body><img src='"
					+ engineIO.getScreenShot1().get(groupPosition)
					+ "' width=150 height=200></body></html>";
			screenShot1WebView.loadData(summary1, "text/html", "utf-8");
			screenShot1WebView.setWebViewClient(new HelloWebViewClient());

			String summary2 = "<html><body><img src='"
					+ engineIO.getScreenShot2().get(groupPosition)
					+ "' width=150 height=200></body></html>";
			screenShot2WebView.loadData(summary2, "text/html", "utf-8");
			screenShot2WebView.setWebViewClient(new HelloWebViewClient());

			appNameTextView.setText(engineIO.getAppName().get(groupPosition));
			smallDescTextView
					.setText(engineIO.getSmallDesc().get(groupPosition));
			longDescTextView.setText(engineIO.getLongDesc().get(groupPosition));

			return v;
		}

		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		public int getGroupCount() {
			return groups.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Builds the row in code on each call. The icon (id 1) sits at the left and the name (id
		 * 2) to its right. The description (id 3) sits right of the icon and below the name, the
		 * price (id 4) at the right, and the stars (id 5) below the price. The ids let the
		 * RelativeLayout rules refer to sibling views. Any exception returns the row as built so
		 * far.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			RelativeLayout relLayout = new RelativeLayout(context);
			try {
				relLayout.setPadding(0, 5, 0, 5);

				RelativeLayout.LayoutParams iconlayout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				iconlayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				ImageView imageView = new ImageView(context);
				imageView.setId(1);
				imageView.setPadding(5, 0, 0, 0);
				imageView.setImageBitmap(icon[groupPosition]);
				relLayout.addView(imageView, iconlayout);

				RelativeLayout.LayoutParams text1layout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				text1layout.addRule(RelativeLayout.RIGHT_OF, imageView.getId());

				TextView textView = new TextView(context);
				textView.setText(engineIO.getAppName().get(groupPosition));
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(20);
				textView.setPadding(5, 0, 0, 0);
				textView.setTypeface(Typeface.SERIF);
				textView.setId(2);

				RelativeLayout.LayoutParams text2Layout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				text2Layout.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				text2Layout.addRule(RelativeLayout.BELOW, textView.getId());

				relLayout.addView(textView, text1layout);

				TextView smallDescView = new TextView(context);

				String sDesc = engineIO.getSmallDesc().get(groupPosition);
				// Keeps at most 18 characters and always appends an ellipsis: "Great photo editor
				// app" (22 chars) becomes "Great photo editor...", and "Fun" becomes "Fun...".
				if (sDesc.length() > 18)
					sDesc = sDesc.substring(0, 18);

				smallDescView.setText(sDesc + "...");
				smallDescView.setPadding(5, 0, 0, 0);
				smallDescView.setId(3);
				smallDescView.setTextColor(Color.BLACK);
				relLayout.addView(smallDescView, text2Layout);

				RelativeLayout.LayoutParams text3layout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				text3layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				TextView priceDescView = new TextView(context);
				// A price whose text starts with "0", such as "0.00", is shown as Free; "1.99" is
				// shown as it is, and null falls through to the else branch unchanged.
				if (engineIO.getPrice().get(groupPosition) != null
						&& engineIO.getPrice().get(groupPosition).startsWith("0")) {
					priceDescView.setText("Free");
				} else {
					priceDescView.setText(engineIO.getPrice()
							.get(groupPosition));
				}
				priceDescView.setPadding(0, 5, 5, 0);
				priceDescView.setTextColor(Color.BLACK);
				priceDescView.setId(4);
				relLayout.addView(priceDescView, text3layout);

				// The star image is fixed at 50 px wide, right-aligned under the price.
				RelativeLayout.LayoutParams starlayout = new RelativeLayout.LayoutParams(
						50, LayoutParams.WRAP_CONTENT);
				starlayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				starlayout.addRule(RelativeLayout.BELOW, priceDescView.getId());

				ImageView starimageView = new ImageView(context);
				starimageView.setId(5);
				starimageView.setPadding(0, 0, 5, 0);
				// Ratings 0 to 5 pick the matching star drawable, and any other number leaves the
				// ImageView empty. A non-numeric rating throws NumberFormatException, which the
				// catch handles by returning the row without the star view.
				if (Integer.parseInt(engineIO.getRating().get(groupPosition)) == 1) {
					starimageView.setImageResource(R.drawable.star1);
				} else if (Integer
						.parseInt(engineIO.getRating().get(groupPosition)) == 2) {
					starimageView.setImageResource(R.drawable.star2);
				} else if (Integer
						.parseInt(engineIO.getRating().get(groupPosition)) == 3) {
					starimageView.setImageResource(R.drawable.star3);
				} else if (Integer
						.parseInt(engineIO.getRating().get(groupPosition)) == 4) {
					starimageView.setImageResource(R.drawable.star4);
				} else if (Integer
						.parseInt(engineIO.getRating().get(groupPosition)) == 5) {
					starimageView.setImageResource(R.drawable.star5);
				} else if (Integer
						.parseInt(engineIO.getRating().get(groupPosition)) == 0) {
					starimageView.setImageResource(R.drawable.star0);
				}
				relLayout.addView(starimageView, starlayout);

				return relLayout;
			} catch (Exception e) {
				e.printStackTrace();
				return relLayout;
			}
		}

		/**
		 * The ids are the positions themselves, which point to the same app as long as EngineIO's
		 * lists stay unchanged.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
