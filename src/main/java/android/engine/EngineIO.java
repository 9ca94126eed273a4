/*
 * Keeps the engine's state in two places. A Properties flag file in private storage holds on/off
 * switches, server links and counters. A SQLite database holds the latest master response as
 * name/value rows, plus one row per upgraded app. saveMasterResponse fills both: it copies three
 * master fields into flags and downloads the upgrade list and button image that the response
 * names. Every getter reads back from storage on each call, with no cache, and the dialog helpers
 * drive the update, buy, exit and upgraded-apps screens from those stored values.
 */
package android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The engine's store. The flags and server links are kept in a file in the app's private storage;
 * the master-response details and the upgraded apps are records in the EngineIO database.
 */
public class EngineIO extends SQLiteOpenHelper
{
	String 			flagFileName = "EngineFile";
	String 			masterTable = "MasterResponse";
	String 			upgradedTable = "UpgradedApps";
	/**
	 * The fields of the master response, in the order the server sends them, '#' between them.
	 */
	String[] 		masterFields = {"UPGRADED_VERSION_AVL", "FORCE_UPDATE_ENABLE", "FORCE_UPDATE_LINK",
									"FREE_APP_ENABLE", "BUY_APP_ENABLE", "FREE_APP_BUTTON_TEXT",
									"FREE_APP_IMAGE_LINK", "UPGRADE_INFO_LINK", "AUTHORIZATION"};
	/**
	 * The tags of one record of the upgrade info, which are also the columns of its table.
	 */
	String[] 		upgradedFields = {"AppName", "AppIcon", "SmallDesc", "LongDesc", "SreenShot1",
									"SreenShot2", "AppBuyLink", "Price", "Rating"};
	Context 		mContext;

	public EngineIO(Context context)
	{
		super(context, "EngineIO.db", null, 1);
		mContext = context;
		// Writes the defaults only when the file is missing, so flags already stored survive a new
		// EngineIO; onCreate below runs separately, the first time the database is opened.
		if(!context.getFileStreamPath(flagFileName).exists())
		{
			reCreateFile();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// name is the primary key, so each master field has a single row; saveMasterResponse
		// deletes all rows before inserting again.
		db.execSQL("create table " + masterTable + "(name text primary key, value text);");
		String columns = "";
		for(String field : upgradedFields)
		{
			// Builds ",AppName text,AppIcon text,…", so the table's columns follow upgradedFields
			// in order after the autoincrement _id that getUpgradedColumn sorts by.
			columns += "," + field + " text";
		}
		db.execSQL("create table " + upgradedTable + "(_id integer primary key autoincrement" + columns + ");");
	}

	/**
	 * Does nothing; the helper is opened at version 1, so this is not called unless that version
	 * is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Writes the flag file anew with its defaults.
	 */
	public void reCreateFile()
	{
		Properties flags = new Properties();
		flags.setProperty("FreeAppEnable", "1");
		flags.setProperty("BuyAppEnable", "1");
		flags.setProperty("AddEnable", "1");
		flags.setProperty("AuthStatus", "0");
		flags.setProperty("PrimaryLink", "scms.vendor.example");
		flags.setProperty("SecondaryLink", "maps.vendor-net.example");
		flags.setProperty("ThirdLink", "maps.vendorsites.example");
		flags.setProperty("UrlVersion", "1");
		// Stored as milliseconds since the epoch, in text like every flag, because Properties
		// holds only strings.
		flags.setProperty("InstallationDate", "" + System.currentTimeMillis());
		flags.setProperty("AppUsageCount", "0");
		writeFlags(flags);
	}

	private Properties readFlags()
	{
		// A missing or unreadable file prints its exception and returns an empty Properties, so
		// getFlag answers its "0" default for every key.
		Properties flags = new Properties();
		try
		{
			InputStream in = mContext.openFileInput(flagFileName);
			flags.load(in);
			in.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return flags;
	}

	private synchronized void writeFlags(Properties flags)
	{
		try
		{
			// MODE_PRIVATE replaces the whole file, which is why callers pass the full set of
			// flags and not just the one that changed.
			OutputStream out = mContext.openFileOutput(flagFileName, Context.MODE_PRIVATE);
			flags.store(out, null);
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads, changes and writes under this instance's lock, so two calls on one EngineIO don't
	 * lose each other's change; separate EngineIO instances each have their own lock.
	 */
	private synchronized void setFlag(String key, String value)
	{
		Properties flags = readFlags();
		flags.setProperty(key, value);
		writeFlags(flags);
	}

	private String getFlag(String key)
	{
		// A missing key reads as "0", so the boolean getters treat a missing switch as off and a
		// missing link comes back as the text "0".
		return readFlags().getProperty(key, "0");
	}

	public void setFreeAppEnableStatus(String status)
	{
		setFlag("FreeAppEnable", status);
	}

	public String getFreeAppStatus()
	{
		return getFlag("FreeAppEnable");
	}

	public boolean getFreeAppEnableStatus()
	{
		// Only the exact text "1" counts as enabled; any other value, such as "true", means off.
		return getFreeAppStatus().equals("1");
	}

	public void setBuyAppEnableStatus(String status)
	{
		setFlag("BuyAppEnable", status);
	}

	public String getBuyAppStatus()
	{
		return getFlag("BuyAppEnable");
	}

	public boolean getBuyAppEnableStatus()
	{
		return getBuyAppStatus().equals("1");
	}

	public void setIsAddEnable(String status)
	{
		setFlag("AddEnable", status);
	}

	public boolean isAddEnable()
	{
		return getFlag("AddEnable").equals("1");
	}

	public void setAuthorizationStatus(String status)
	{
		setFlag("AuthStatus", status);
	}

	public String getAuthStatus()
	{
		return getFlag("AuthStatus");
	}

	public boolean getAuthorizationStatus()
	{
		return getAuthStatus().equals("1");
	}

	public String getPrimaryLink()
	{
		return getFlag("PrimaryLink");
	}

	public String getSecondaryLink()
	{
		return getFlag("SecondaryLink");
	}

	public String getThirdLink()
	{
		return getFlag("ThirdLink");
	}

	public String getUrlVersion()
	{
		return getFlag("UrlVersion");
	}

	public String getInstallationDate()
	{
		return getFlag("InstallationDate");
	}

	public String getAppUsageCount()
	{
		return getFlag("AppUsageCount");
	}

	/**
	 * Stores the '#'-separated master response, then the upgraded apps of its upgrade info link and
	 * the free-app button's image, where it names them.
	 */
	public void saveMasterResponse(String response)
	{
		AppConstants.masterResponse = response;
		// The -1 limit keeps trailing empty fields, so positions stay aligned with masterFields.
		// For "1#0##1", values is ["1","0","","1"], FORCE_UPDATE_LINK is stored empty, and
		// getMasterValue reads it as "0". Fields beyond the end of values get no row and also read
		// as "0".
		String[] values = response.trim().split("#", -1);
		// Old rows go first: with name as the primary key, inserting a name that already exists
		// would be rejected and the stale value kept.
		deleteMasterResponseDetails();
		SQLiteDatabase db = getWritableDatabase();
		for(int i = 0; i < masterFields.length && i < values.length; i++)
		{
			ContentValues row = new ContentValues();
			row.put("name", masterFields[i]);
			row.put("value", values[i].trim());
			db.insert(masterTable, null, row);
		}
		// Copies three master switches into the flag file, where the flag getters read them; a
		// missing field turns its switch off.
		setFreeAppEnableStatus(getMasterValue("FREE_APP_ENABLE"));
		setBuyAppEnableStatus(getMasterValue("BUY_APP_ENABLE"));
		setAuthorizationStatus(getMasterValue("AUTHORIZATION"));

		NetHandler netHandler = new NetHandler(mContext);
		String upgradeInfoLink = getMasterValue("UPGRADE_INFO_LINK");
		// A missing or empty link reads as "0" and skips the fetch, which leaves the previous
		// upgraded apps in place.
		if(!upgradeInfoLink.equals("0"))
		{
			String upgradeInfo = netHandler.getDataFrmUrl(upgradeInfoLink);
			// Old upgraded rows are deleted only once a new list has arrived, so a failed fetch
			// keeps the last list.
			if(upgradeInfo != null)
			{
				deleteUpgradedAppDetails();
				// The piece after the last </Record>, and any piece without an AppName, is
				// skipped; a tag missing from a record is stored as a null column.
				for(String record : upgradeInfo.split("</Record>"))
				{
					if(XMLParser.getTagValue(record, "AppName") == null)
					{
						continue;
					}
					ContentValues row = new ContentValues();
					for(String field : upgradedFields)
					{
						row.put(field, XMLParser.getTagValue(record, field));
					}
					db.insert(upgradedTable, null, row);
				}
			}
		}
		String imageLink = getMasterValue("FREE_APP_IMAGE_LINK");
		if(!imageLink.equals("0"))
		{
			// Saved under AppConstants.freeAppImageFile, the name that getFreeAppButtonImage looks
			// up in external storage.
			netHandler.DownloadFromUrl(imageLink, AppConstants.freeAppImageFile);
		}
	}

	/**
	 * Gives the stored value of a master-response field, "0" when it is missing or empty.
	 */
	private String getMasterValue(String name)
	{
		// An absent row and an empty value both give "0", so callers can't tell them apart from a
		// server value of "0".
		String value = "0";
		Cursor c = getReadableDatabase().query(masterTable, new String[] {"value"}, "name=?", new String[] {name}, null, null, null);
		if(c.moveToNext() && !c.getString(0).equals(""))
		{
			value = c.getString(0);
		}
		c.close();
		return value;
	}

	public void deleteMasterResponseDetails()
	{
		getWritableDatabase().delete(masterTable, null, null);
	}

	public void deleteUpgradedAppDetails()
	{
		getWritableDatabase().delete(upgradedTable, null, null);
	}

	public boolean getUpgradedVirsionAvlStatus()
	{
		return getMasterValue("UPGRADED_VERSION_AVL").equals("1");
	}

	public boolean getForceUpdateEnableStatus()
	{
		return getMasterValue("FORCE_UPDATE_ENABLE").equals("1");
	}

	public String getFreeAppButtonText()
	{
		String text = getMasterValue("FREE_APP_BUTTON_TEXT");
		return text.equals("0") ? "Free Apps" : text;
	}

	/**
	 * The image downloaded for the free-app button, or null when the master response names none.
	 */
	public Drawable getFreeAppButtonImage()
	{
		File image = new File(Environment.getExternalStorageDirectory(), AppConstants.freeAppImageFile);
		// Both the link and the file must exist, so an image left over from an earlier response is
		// ignored once the master response stops naming one.
		if(getMasterValue("FREE_APP_IMAGE_LINK").equals("0") || !image.exists())
		{
			return null;
		}
		return Drawable.createFromPath(image.getAbsolutePath());
	}

	private Vector<String> getUpgradedColumn(String column)
	{
		Vector<String> values = new Vector<String>();
		// Sorted by _id, which is insertion order, so the vectors from the getters below line up:
		// index i of getAppName and of getPrice belong to the same record.
		Cursor c = getReadableDatabase().query(upgradedTable, new String[] {column}, null, null, null, null, "_id");
		while(c.moveToNext())
		{
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	public int getUpgradedAppCount()
	{
		// Counts AppName values; saveMasterResponse stores no row without one, so this is the
		// number of upgraded app records.
		return getAppName().size();
	}

	public Vector<String> getAppName()
	{
		return getUpgradedColumn("AppName");
	}

	public Vector<String> getAppIcon()
	{
		return getUpgradedColumn("AppIcon");
	}

	public Vector<String> getSmallDesc()
	{
		return getUpgradedColumn("SmallDesc");
	}

	public Vector<String> getLongDesc()
	{
		return getUpgradedColumn("LongDesc");
	}

	public Vector<String> getScreenShot1()
	{
		return getUpgradedColumn("SreenShot1");
	}

	public Vector<String> getScreenShot2()
	{
		return getUpgradedColumn("SreenShot2");
	}

	public Vector<String> getUpgradedAppBuyLinks()
	{
		return getUpgradedColumn("AppBuyLink");
	}

	public Vector<String> getPrice()
	{
		return getUpgradedColumn("Price");
	}

	public Vector<String> getRating()
	{
		return getUpgradedColumn("Rating");
	}

	public void showPrompt(Activity activity, String msg)
	{
		AlertDialog prompt = new AlertDialog.Builder(activity).create();
		prompt.setTitle("Note:");
		prompt.setMessage(msg);
		prompt.setButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dia, int which)
			{
				dia.dismiss();
			}
		});
		prompt.show();
	}

	/**
	 * Opens the list of upgraded apps, in the given AppState, when the master response made any known.
	 */
	private void startUpgradedApps(Activity activity, String appState)
	{
		// Needs both the UPGRADED_VERSION_AVL switch and at least one stored record; otherwise
		// nothing opens and the caller carries on.
		if(getUpgradedVirsionAvlStatus() && getUpgradedAppCount() > 0)
		{
			Intent intent = new Intent(activity, UpgradedApps.class);
			intent.putExtra("AppState", appState);
			activity.startActivity(intent);
		}
	}

	public void showUpgradedAppList(Activity activity)
	{
		startUpgradedApps(activity, "Entry");
	}

	public void showBackPressedDialog(final Activity activity)
	{
		AlertDialog prompt = new AlertDialog.Builder(activity).create();
		prompt.setTitle("Exit");
		prompt.setMessage("Do you want to exit?");
		prompt.setButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dia, int which)
			{
				// The upgraded-apps screen starts before this activity finishes, tagged "Exit"
				// instead of the "Entry" that showUpgradedAppList passes.
				startUpgradedApps(activity, "Exit");
				activity.finish();
			}
		});
		prompt.setButton2("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dia, int which)
			{
				dia.dismiss();
			}
		});
		prompt.show();
	}

	/**
	 * Opens UpdateDialog when the master response enables the update, else tells that there is none.
	 */
	public void handleUpdateButton(Activity activity)
	{
		if(getForceUpdateEnableStatus())
		{
			// UpdateDialog reads the link from this static, so it must be set before that activity
			// starts.
			AppConstants.forceUpdateLinkToDownload = getMasterValue("FORCE_UPDATE_LINK");
			activity.startActivity(new Intent(activity, UpdateDialog.class));
		}
		else
		{
			showPrompt(activity, "No update available now, please try later.");
		}
	}

	/**
	 * Takes the buyer's details and posts them to the billing link; only a paid answer marks the
	 * app as purchased.
	 */
	public void handleBuyApp(final Activity activity)
	{
		// The fields are added in this order, so getChildAt(i) is the field for hints[i], and the
		// values reach the NetHandler post in the same order.
		final String[] hints = {"Name", "Card number", "Expiry date", "CVV", "E-mail", "Phone"};
		final LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		for(String hint : hints)
		{
			EditText field = new EditText(activity);
			field.setHint(hint);
			form.addView(field);
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle("Buy App");
		dialog.setView(form);
		dialog.setButton("Buy", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dia, int which)
			{
				final String[] values = new String[hints.length];
				for(int i = 0; i < hints.length; i++)
				{
					values[i] = ((EditText) form.getChildAt(i)).getText().toString().trim();
					// The first empty field stops the purchase with a prompt naming that field,
					// and nothing is posted.
					if(values[i].equals(""))
					{
						showPrompt(activity, "Please enter " + hints[i] + ".");
						return;
					}
				}
				new Thread()
				{
					public void run()
					{
						// Runs on its own thread because it waits for the network; the answer goes
						// back to the UI thread for the prompt.
						final String answer = new NetHandler(activity).postBangoData(values[0], values[1], values[2], values[3], values[4], values[5]);
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								// Only an answer of exactly "Paid" after trimming marks the
								// purchase; null or any other text shows the failure prompt.
								if(answer != null && answer.trim().equals("Paid"))
								{
									AppConstants.appPurchased = true;
									showPrompt(activity, "Thank you, the app is purchased.");
								}
								else
								{
									showPrompt(activity, "The purchase did not complete, please try later.");
								}
							}
						});
					}
				}.start();
			}
		});
		dialog.setButton2("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dia, int which)
			{
				dia.dismiss();
			}
		});
		dialog.show();
	}
}
