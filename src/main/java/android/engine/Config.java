/*
 * Keeps one row of app and device settings in a SQLite table, inside a database file copied from
 * the app's assets. The row is filled from a config text asset parsed by XMLParser, plus values
 * read from the telephony service and the default locale. The constructor copies the bundled
 * database into the files directory when none opens there, then opens it into myDB. initialize2
 * must run before the config methods, because it sets the context, parser, EngineIO and telephony
 * fields they use. Getters read the first row returned and fall back to "0"; setters update only
 * the row whose _id is 1.
 */
package android.engine;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Config extends SQLiteOpenHelper
{
	/**
	 * Set to true by initialize2; nothing in this class sets it back to false.
	 */
	public static boolean	isAppRunning = false;
	
	/**
	 * Asset name read by readConfigFrmAsset and handed to XMLParser by getConfigFileVersion and
	 * getDataFromXML.
	 */
	String					configFileName = "Configxml.txt";
	String[]				configValues;
	String					configData;
	/**
	 * Assigned only in initialize2. Before that it is null, so readConfigFrmAsset hits an
	 * exception it catches and returns null.
	 */
	Context					mContext;

	TelephonyManager		telephonyManager;
	/**
	 * Created in initialize2, together with xmlParser and telephonyManager; every method that uses
	 * them needs initialize2 to have run first.
	 */
	EngineIO				engineIO;
	XMLParser 				xmlParser;
	// Database fields
	String 					tableName = "ConfigTable";
	String 					databaseName = "ConfigurationDB";
	/**
	 * Used both as the asset name copied by copyDataBase and as the file name under DB_PATH; it is
	 * also passed to the SQLiteOpenHelper superclass.
	 */
	private static String 	DB_NAME = "Config.db";
	/**
	 * Not passed to the superclass, which gets a literal 1; getConfigFileVersion only logs it.
	 */
	int 					dbVersion = 1;

	String					tag = "Engine";

	/**
	 * Column names, also used as ContentValues keys by insertValues, updateValues and the
	 * single-column setters.
	 */
	public 	String 			_ID_KEY = "_id";
	public 	String 			APP_NAME_KEY = "APP_NAME";	
	public 	String 			PID_KEY = "PID";
	public 	String 			DUC_KEY = "DUC";
	public 	String 			VERSION_KEY = "VERSION";
	public 	String 			BUILD_NUMBER_KEY = "BUILD_NUMBER";
	public 	String 			FTYPE_KEY = "FTYPE";
	public 	String 			UTYPE_KEY = "UTYPE";
	public 	String 			IMEI_KEY = "IMEI";
	public 	String	 		IMSI_KEY = "IMSI";
	public 	String 			LANGUAGE_KEY = "LANGUAGE";
	public 	String 			ONAME_KEY = "ONAME";
	public 	String 			CCODE_KEY = "CCODE"; // Country Code
	public 	String 			MODEL_KEY = "MODEL";
	public 	String 			ADD_ID_KEY = "ADD_ID";
	public 	String 			USER_AGENT_KEY = "USER_AGENT";
	public 	String 			ENGINE_VERSION_KEY = "ENGINE_VERSION";
	public 	String 			BANNER_VERSION_KEY = "BANNER_VERSION";
	public 	String 			BANNER_COUNT_KEY = "BANNER_COUNT";
	public 	String 			CPButton_KEY = "CPButton";

	/**
	 * Every user column has text type, so values written as ints, such as the banner count and the
	 * CP button status, are read back with getString.
	 */
	String 					createTable = "create table "+tableName+"(_id integer primary key autoincrement,"
											+ APP_NAME_KEY +" text,"
											+ PID_KEY +" text,"
											+ DUC_KEY +" text,"
											+ VERSION_KEY+" text,"
											+ BUILD_NUMBER_KEY+" text,"
											+ FTYPE_KEY +" text,"
											+ UTYPE_KEY +" text,"
											+ IMEI_KEY +" text,"
											+ IMSI_KEY +" text,"
											+ LANGUAGE_KEY+" text,"
											+ ONAME_KEY +" text,"
											+ CCODE_KEY +" text,"
											+ MODEL_KEY +" text,"
											+ ADD_ID_KEY +" text,"
											+ USER_AGENT_KEY +" text,"
											+ ENGINE_VERSION_KEY +" text,"
											+ BANNER_VERSION_KEY +" text,"
											+ BANNER_COUNT_KEY +" text,"
											+ CPButton_KEY + " text);";
	
	/**
	 * Cached copies filled by initAllVariables; the getters below query the table instead of
	 * reading these.
	 */
	public 	String 			APP_NAME;	
	public 	String 			PID;
	public 	String 			DUC;
	public 	String 			VERSION;
	public 	String 			BUILD_NUMBER;
	public 	String 			FTYPE;
	public 	String 			UTYPE;
	public 	String 			IMEI;
	public 	String	 		IMSI;
	public 	String 			LANGUAGE;
	public 	String 			ONAME;
	public 	String 			CCODE; // Country Code
	public 	String 			MODEL;
	public 	String 			ADD_ID;
	public 	String 			USER_AGENT;
	public 	String 			ENGINE_VERSION;
	
	/**
	 * Files directory path with a trailing slash; checkDataBase, copyDataBase and openDataBase all
	 * build the file path from it.
	 */
	private String 			DB_PATH;
	/**
	 * Handle opened by openDataBase and used by every query, insert and update in this class.
	 */
	private SQLiteDatabase 	myDB;
	private final Context 	myContext;
	

	/**
	 * Copies and then opens the database. A failure is only printed, so myDB can stay null and
	 * later queries would then throw NullPointerException.
	 */
	public Config(Context context)
	{
		super(context, DB_NAME, null, 1);
	    this.DB_PATH = context.getFilesDir().getAbsolutePath() + "/";
		myContext = context;
		try
	      {
	           createDataBase();
	           openDataBase();
	      }
		catch (Exception e)
	      {
	            e.printStackTrace();
	      }
	}	
	/**
	 * Parses the config asset and compares its version, build number and file type with the stored
	 * row. It rewrites the row from the asset when the asset is newer or its type is an upgrade.
	 * Non-numeric values make Integer.parseInt throw, which is caught and logged, so no update
	 * happens.
	 */
	public void getConfigFileVersion()
	{
		try
		{
			String configData = readConfigFrmAsset(configFileName);
			 if(configData != null)
			   {
				 xmlParser.parseXML(configData);
				 int fileVersion = Integer.parseInt(xmlParser.getAppVersionNo());
				 int buildNumber = Integer.parseInt(xmlParser.getAppBuildNo());
				 int ftype = Integer.parseInt(xmlParser.getFileType());
				 
				 Log.v(tag, "fileVersion = "+fileVersion);

				 // Comparison happens only when a row exists; with an empty table nothing is done
				 // here, and initialize2 inserts the row instead.
				 if(tableExists())
				 {
					 int dbFileVersion = Integer.parseInt(getVersion());
					 int dbBuildNumber = Integer.parseInt(getBuildNumber());
					 int dbftype = Integer.parseInt(getFTYPE());

					 Log.v(tag, "fileVersion = "+fileVersion+" and dbVersion= "+dbVersion);
						 
					 // Example: the row holds version 2, build 5, FTYPE 1 and the asset holds 2,
					 // 5, 3, so the FTYPE clause fires and the row is rewritten. With asset FTYPE
					 // 1 and equal numbers, nothing changes. A stored FTYPE of 3 never triggers
					 // the type clauses.
					 if((fileVersion > dbFileVersion) || (buildNumber > dbBuildNumber) || ((dbftype == 1) && (ftype == 3)) || ((dbftype == 2) && (ftype == 3)))
					 {
						 Log.v(tag, "Updating config");
						 engineIO.deleteMasterResponseDetails();
						 engineIO.deleteUpgradedAppDetails();
						 engineIO.reCreateFile();
						 // Overwrites row _id 1 with the asset values and fresh device values,
						 // which also resets the banner version and count to "0".
						 getDataFromXML("Updating Table");
					 }
				 }
			   }
		}
		catch(Exception e)
		{
			Log.v(tag, "exception occurd in getConfigversio = "+e);
		}
	}
	/**
	 * Returns true only when the query returns at least one row, so an existing but empty table
	 * counts as false. Any query failure, such as a missing table, also yields false.
	 */
	public boolean tableExists()
	{
		Cursor c = null;
		try
		{
			c = myDB.query(tableName, null, null, null, null, null, null);
			if(c == null)
			{
				c.close();
				return false;
			}
			else if(c.getCount()>0)
			{
				c.close();
				return true;
			}
			else
			{
				c.close();
				return false;
			}
			

		}
		catch(Exception e)
		{
			if(c != null)
				c.close();
			return false;
		}
		
	}
	
	/**
	 * Reads the whole asset into a buffer sized by available(), decodes it with the platform
	 * default charset and trims it. Any exception gives null, which callers treat as "no config".
	 */
	public String readConfigFrmAsset(String configFileName)
	{
		String configDatas = null;
		try 
		{
			AssetManager asset = mContext.getAssets();
			InputStream myInput = asset.open(configFileName);
			byte[] buffer = new byte[myInput.available()];
			while (myInput.read(buffer) != -1)
			{}
			myInput.close();

			configDatas = new String(buffer);
			configDatas = configDatas.trim();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return configDatas;
	}
	
	
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails. The argument
	 * order must match the call in getDataFromXML.
	 */
	public long insertValues(
								  	String APP_NAME 
								  	,String PID 
								  	,String DUC 
								  	,String VERSION 
								  	,String BUILD_NUMBER 
								  	,String FTYPE 
								  	,String UTYPE 
								  	,String IMEI
								  	,String IMSI 
								  	,String LANGUAGE 
								  	,String ONAME 
								  	,String CCODE 
								  	,String MODEL 									 
								
								  	,String ADD_ID
								  	,String USER_AGENT
								  	,String ENGINE_VERSION
								  	,String BANNER_VERSION
								  	,String BANNER_COUNT
								  	,String CPButton
								  	)
	{
		ContentValues values = new ContentValues();
		values.put(APP_NAME_KEY, APP_NAME);
		values.put(PID_KEY, PID);
		values.put(DUC_KEY, DUC);
		values.put(VERSION_KEY, VERSION);
		values.put(BUILD_NUMBER_KEY, BUILD_NUMBER);
		values.put(FTYPE_KEY, FTYPE);
		values.put(UTYPE_KEY, UTYPE);
		values.put(IMEI_KEY, IMEI);
		values.put(IMSI_KEY, IMSI);
		values.put(LANGUAGE_KEY, LANGUAGE);
		values.put(ONAME_KEY, ONAME);
		values.put(CCODE_KEY, CCODE);
		values.put(MODEL_KEY, MODEL);
		
		values.put(ADD_ID_KEY, ADD_ID);
		values.put(USER_AGENT_KEY, USER_AGENT);
		values.put(ENGINE_VERSION_KEY, ENGINE_VERSION);
		values.put(BANNER_VERSION_KEY, BANNER_VERSION);
		values.put(BANNER_COUNT_KEY, BANNER_COUNT);
		values.put(CPButton_KEY, CPButton);
		return myDB.insert(tableName, null, values);
	}
	/**
	 * Writes every column of row _id 1 only; when that row does not exist nothing changes, and the
	 * affected-row count is discarded.
	 */
	public void updateValues(
									  	String APP_NAME 
									  	,String PID 
									  	,String DUC 
									  	,String VERSION 
									  	,String BUILD_NUMBER 
									  	,String FTYPE 
									  	,String UTYPE 
									  	,String IMEI
									  	,String IMSI 
									  	,String LANGUAGE 
									  	,String ONAME 
									  	,String CCODE 
										,String MODEL 										,String ADD_ID
									  	,String USER_AGENT
									  	,String ENGINE_VERSION
									  	,String BANNER_VERSION
									  	,String BANNER_COUNT	
									  	,String CPButton
									  	)
	{
		ContentValues values = new ContentValues();
		values.put(APP_NAME_KEY, APP_NAME);
		values.put(PID_KEY, PID);
		values.put(DUC_KEY, DUC);
		values.put(VERSION_KEY, VERSION);
		values.put(BUILD_NUMBER_KEY, BUILD_NUMBER);
		values.put(FTYPE_KEY, FTYPE);
		values.put(UTYPE_KEY, UTYPE);
		values.put(IMEI_KEY, IMEI);
		values.put(IMSI_KEY, IMSI);
		values.put(LANGUAGE_KEY, LANGUAGE);
		values.put(ONAME_KEY, ONAME);
		values.put(CCODE_KEY, CCODE);
		values.put(MODEL_KEY, MODEL);

		values.put(ADD_ID_KEY, ADD_ID);
		values.put(USER_AGENT_KEY, USER_AGENT);
		values.put(ENGINE_VERSION_KEY, ENGINE_VERSION);
		values.put(BANNER_VERSION_KEY, BANNER_VERSION);
		values.put(BANNER_COUNT_KEY, BANNER_COUNT);
		values.put(CPButton_KEY, CPButton);
		 myDB.update(tableName, values, _ID_KEY+"=1", null);
	}
	/**
	 * Loads the first row's first fifteen columns into the public fields, by position, so the
	 * getString indexes must follow selColumn's order. With an empty table, moveToFirst fails and
	 * getString throws.
	 */
	public void initAllVariables()
	{
		String[] selColumn = {APP_NAME_KEY,PID_KEY,DUC_KEY,VERSION_KEY,BUILD_NUMBER_KEY,FTYPE_KEY,UTYPE_KEY,IMEI_KEY,IMSI_KEY,LANGUAGE_KEY,ONAME_KEY,CCODE_KEY,MODEL_KEY,ADD_ID_KEY,USER_AGENT_KEY};
		Cursor c = myDB.query(tableName, selColumn, null, null, null, null, null);
		c.moveToFirst();
		APP_NAME = c.getString(0);
		PID = c.getString(1);
		DUC = c.getString(2);
		VERSION = c.getString(3);
		BUILD_NUMBER = c.getString(4);
		FTYPE = c.getString(5);
		UTYPE = c.getString(6);
		IMEI = c.getString(7);
		IMSI = c.getString(8);
		LANGUAGE = c.getString(9);
		ONAME = c.getString(10);
		CCODE = c.getString(11);
		MODEL = c.getString(12);
		ADD_ID = c.getString(13);
		USER_AGENT = c.getString(14);
		c.close();
	}
	/**
	 * Falls back to a fixed default name when there is no row or the value is empty. A NULL column
	 * makes equals throw, and the catch also returns the default.
	 */
	public String getAppName()
	{
		String APP_NAME = "";
		try
		{
			APP_NAME = "Bikini babes Slide Show";
			Cursor c = myDB.query(tableName, new String [] {APP_NAME_KEY}, null, null, null, null, null);
			if(c.moveToNext())
			{
				APP_NAME = c.getString(0);
			}
			c.close();
			if(!APP_NAME.equals(""))
			{
				return APP_NAME;	
			}
			else
			{
				return "Bikini babes Slide Show";
			}
		}
		catch(Exception e)
		{
			APP_NAME =  "Bikini babes Slide Show";
		}
		return APP_NAME;
	}
	
	/**
	 * Reads the first row's value, or "0" when there is no row or it is empty. A NULL column makes
	 * equals throw NullPointerException; the same holds for getDUC, getVersion, getBuildNumber,
	 * getFTYPE, getUtype and getEngineVersion.
	 */
	public String getPID()
	{
		String PID = "";
		Cursor c = myDB.query(tableName, new String [] {PID_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			PID = c.getString(0);
		}
		c.close();
		if(!PID.equals(""))
		{
			return PID;	
		}
		else
		{
			return "0";
		}
	}
	
	public String getDUC()
	{
		String DUC = "";
		Cursor c = myDB.query(tableName, new String [] {DUC_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			DUC = c.getString(0);
		}
		c.close();
		if(!DUC.equals(""))
		{
			return DUC;	
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * getConfigFileVersion parses this with Integer.parseInt, so the "0" fallback compares as
	 * version 0, and any asset version above 0 triggers a rewrite.
	 */
	public String getVersion()
	{
		String VERSION = "";
		Cursor c = myDB.query(tableName, new String [] {VERSION_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			VERSION = c.getString(0);
		}
		c.close();
		if(!VERSION.equals(""))
		{
			return VERSION;	
		}
		else
		{
			return "0";
		}
	}
	
	public String getBuildNumber()
	{
		String BUILD_NUMBER = "";
		Cursor c = myDB.query(tableName, new String [] {BUILD_NUMBER_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			BUILD_NUMBER = c.getString(0);
		}
		c.close();
		if(!BUILD_NUMBER.equals(""))
		{
			return BUILD_NUMBER;	
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * Updates row _id 1 and returns the number of rows changed, which is 0 when that row is
	 * missing; the other int-returning setters behave the same way.
	 */
	public int setFTYPE(String ftype)
	{
		ContentValues values = new ContentValues();
		values.put(FTYPE_KEY,			 ftype);
		return myDB.update(tableName,values,_ID_KEY+"=1",null);
	}
	public String getFTYPE()
	{
		String FTYPE = "";
		Cursor c = myDB.query(tableName, new String [] {FTYPE_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			FTYPE = c.getString(0);
		}
		c.close();
		if(!FTYPE.equals(""))
		{
			return FTYPE;	
		}
		else
		{
			return "0";
		}
	}

	public String getUtype()
	{
		String UTYPE = "";
		Cursor c = myDB.query(tableName, new String [] {UTYPE_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			UTYPE = c.getString(0);
		}
		c.close();
		if(!UTYPE.equals(""))
		{
			return UTYPE;	
		}
		else
		{
			return "0";
		}
	}
	
	public int setIMEI(String imei)
	{
		ContentValues values = new ContentValues();
		values.put(				IMEI_KEY,		 			imei);

		return myDB.update(tableName,values,_ID_KEY+"=1",null);
	}
	
	public String getIMEI()
	{
		String IMEI = "";
		Cursor c = myDB.query(tableName, new String [] {IMEI_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			IMEI = c.getString(0);
		}
		c.close();
		if(IMEI !=null && !IMEI.equals(""))
		{
			return IMEI;	
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * Prints the value to standard output before updating row _id 1.
	 */
	public int setIMSI(String imsi)
	{
		System.out.println(" IMSI = "+imsi+" and _ID_KEY+=1 = "+_ID_KEY+"=1");
		ContentValues values = new ContentValues();
		values.put(				IMSI_KEY,			imsi);

		return myDB.update(tableName,values,_ID_KEY+"=1",null);
	}
	
	public String getIMSI()
	{
		String IMSI = "";
		Cursor c = myDB.query(tableName, new String [] {IMSI_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			IMSI = c.getString(0);
		}
		c.close();
		if(IMSI !=null && !IMSI.equals(""))
		{
			return IMSI;	
		}
		else
		{
			return "0";
		}
	}
	
	public void setPhoneLanguage(String language)
	{
		ContentValues values = new ContentValues();
		values.put(			LANGUAGE_KEY,				language);

		myDB.update(tableName,values,_ID_KEY+"=1",null);
	}

	/**
	 * Holds the locale's display language name; initialize2 compares it with the current one and
	 * rewrites it when they differ.
	 */
	public String getPhoneLanguage()
	{
		String PHONE_LANGUAGE = "";
		Cursor c = myDB.query(tableName, new String [] {LANGUAGE_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			PHONE_LANGUAGE = c.getString(0);
		}
		c.close();
		if(PHONE_LANGUAGE !=null && !PHONE_LANGUAGE.equals(""))
		{
			return PHONE_LANGUAGE;	
		}
		else
		{
			return "0";
		}
	}

	
	
	public int setONAME(String oname)
	{
		ContentValues values = new ContentValues();
		values.put(			ONAME_KEY,		 			oname);

		return myDB.update(tableName,values,_ID_KEY+"=1",null);
	}
	
	public String getONAME()
	{
		String ONAME = "";
		Cursor c = myDB.query(tableName, new String [] {ONAME_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			ONAME = c.getString(0);
		}
		c.close();
		if(ONAME !=null && !ONAME.equals(""))
		{
			return ONAME;	
		}
		else
		{
			return "0";
		}
	}
	
	public void setCountryCode(String countryCode)
	{
		ContentValues values = new ContentValues();
		values.put(			CCODE_KEY,				countryCode);

		myDB.update(tableName,values,_ID_KEY+"=1",null);
	}

	/**
	 * Returns the stored three-character code, or "0" when it is missing or empty.
	 */
	public String getCountryCode()
	{
		String CCODE = "";
		Cursor c = myDB.query(tableName, new String [] {CCODE_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			CCODE = c.getString(0);
		}
		c.close();
		if(CCODE !=null && !CCODE.equals(""))
		{
			return CCODE;	
		}
		else
		{
			return "0";
		}
	}
	
	
	public int setMODEL(String model)
	{
		ContentValues values = new ContentValues();
		values.put(		MODEL_KEY,			            model);

		return myDB.update(tableName,values,_ID_KEY+"=1",null);
	}
	
	public String getMODEL()
	{
		String MODEL = "";
		Cursor c = myDB.query(tableName, new String [] {MODEL_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			MODEL = c.getString(0);
		}
		c.close();
		if(MODEL !=null && !MODEL.equals(""))
		{
			return MODEL;	
		}
		else
		{
			return "0";
		}
	}
	
	
	public void setUSER_AGENT(String user_agent)
	{
		ContentValues values = new ContentValues();
		values.put(				USER_AGENT_KEY,				user_agent);

		myDB.update(tableName,values,_ID_KEY+"=1",null);
	}

	public String getUserAgent()
	{
		String USER_AGENT = "";
		Cursor c = myDB.query(tableName, new String [] {USER_AGENT_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			USER_AGENT = c.getString(0);
		}
		c.close();
		if(USER_AGENT !=null && !USER_AGENT.equals(""))
		{
			return USER_AGENT;	
		}
		else
		{
			return "0";
		}
	}
	
	public String getAdsID()
	{
		String ADS_ID= "";
		Cursor c = myDB.query(tableName, new String [] {ADD_ID_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			ADS_ID = c.getString(0);
		}
		c.close();
		if(ADS_ID !=null && !ADS_ID.equals(""))
		{
			return ADS_ID;	
		}
		else
		{
			return "0";
		}
	}
	
	public String getEngineVersion()
	{
		String ENGINE_VERSION = "";
		Cursor c = myDB.query(tableName, new String [] {ENGINE_VERSION_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			ENGINE_VERSION = c.getString(0);
		}
		c.close();
		if(!ENGINE_VERSION.equals(""))
		{
			return ENGINE_VERSION;	
		}
		else
		{
			return "0";
		}
	}
	public int setBANNER_VERSION(String version)
	{
		ContentValues values = new ContentValues();
		values.put(			BANNER_VERSION_KEY,		 			version);

		return myDB.update(tableName,values,_ID_KEY+"=1",null);
	}
	public String getBANNER_VERSION()
	{
		String BANNER_VERSION = "";
		Cursor c = myDB.query(tableName, new String [] {BANNER_VERSION_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			BANNER_VERSION = c.getString(0);
		}
		c.close();
		if(BANNER_VERSION !=null && !BANNER_VERSION.equals(""))
		{
			return BANNER_VERSION;	
		}
		else
		{
			return "0";
		}
	}
	/**
	 * The int lands in a text column; getBANNER_COUNT reads it back as a string and parses it.
	 */
	public int setBANNER_COUNT(int count)
	{
		ContentValues values = new ContentValues();
		values.put(			BANNER_COUNT_KEY,			count);

		return myDB.update(tableName,values,_ID_KEY+"=1",null);
	}
	/**
	 * Returns 0 when there is no row or the value is empty or NULL; stored non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public int getBANNER_COUNT()
	{
		String BANNER_COUNT = "";
		Cursor c = myDB.query(tableName, new String [] {BANNER_COUNT_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			BANNER_COUNT = c.getString(0);
		}
		c.close();
		if(BANNER_COUNT !=null && !BANNER_COUNT.equals(""))
		{
			return Integer.parseInt(BANNER_COUNT);	
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Stored as an int into a text column, while getCPButtonStatus hands it back as a string, for
	 * example "1".
	 */
	public int setCPButtonStatus(int buttonStatus)
	{
		ContentValues values = new ContentValues();
		values.put(	     CPButton_KEY,		 		 buttonStatus);
		return myDB.update(tableName,values,_ID_KEY+"=1",null);
	}
	public String getCPButtonStatus()
	{
		String cpButton = "";
		Cursor c = myDB.query(tableName, new String [] {CPButton_KEY}, null, null, null, null, null);
		if(c.moveToNext())
		{
			cpButton = c.getString(0);
		}
		c.close();
		if(cpButton !=null && !cpButton.equals(""))
		{
			return cpButton;	
		}
		else
		{
			return "0";
		}
	}
	/**
	 * Removes every row, after which tableExists returns false and the _id=1 setters change
	 * nothing until a row is inserted.
	 */
	public void deleteConfigTable()
	{
		myDB.execSQL("delete from "+tableName);	
	}
	
	/**
	 * Copies the string and replaces each plain space with "%20", for example "a b c" becomes
	 * "a%20b%20c". Tabs and other whitespace are kept, and null returns null.
	 */
	public String removeWhiteSpace(String value)
	{
		if(value != null)
		{
			char[] ch = value.toCharArray();
			StringBuffer strbfr = new StringBuffer();
			for(int i=0 ; i < value.length( ); i++ )
			{
				if(ch[ i ] != ' ')
				{
					strbfr.append(ch[ i ]);
				}
				else
				{
					strbfr.append( "%20" );	
				}
			}
			return strbfr.toString( );
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * The status argument picks the write: "Creating Table" inserts, "Updating Table" updates row
	 * _id 1, and any other value writes nothing to the table. The EngineIO flags below are set in
	 * every case, once the asset reads.
	 */
	public void getDataFromXML(String status)
	{
		String configDatas = readConfigFrmAsset(configFileName);
		if(configDatas != null)
		{
			xmlParser.parseXML(configDatas);
			String APP_NAME = xmlParser.getApplicationName();
			String PID = xmlParser.getOffset();
			String DUC = xmlParser.getDUC();
			String VERSION = xmlParser.getAppVersionNo();
			String BUILD_NUMBER = xmlParser.getAppBuildNo();
			String FTYPE = xmlParser.getFileType();
			String ADD_ID = xmlParser.getAdsID();
			String ENGINE_VERSION = xmlParser.getEngVerNo();
			
			String FreeAppStatus = xmlParser.getFreeAppStatus();
			engineIO.setFreeAppEnableStatus(FreeAppStatus);
			String BuyAppStatus = xmlParser.getBuyAppStatus();
			engineIO.setBuyAppEnableStatus(BuyAppStatus);
			String adsStatus = xmlParser.getAdsStatus();
			engineIO.setIsAddEnable(adsStatus);
			
			String CPButton = xmlParser.getCPButtonStatus();
			
			//PHONE_DETAILS
			
			String UTYPE = "1";
			// These telephony values can be null and are stored as NULL; the null-checking getters
			// then report them as "0".
			String IMEI = telephonyManager.getDeviceId();
			String IMSI = telephonyManager.getSimSerialNumber();
			String LANGUAGE = Locale.getDefault().getDisplayLanguage();
			String ONAME = telephonyManager.getSimOperatorName();
			String simOperator = telephonyManager.getSimOperator();
			System.out.println("simOperator = "+simOperator+" and simOperator.length() = "+(simOperator != null ? simOperator.length() : 0));
			// Defaults to "404" and otherwise takes the first three digits of the SIM operator
			// code, the mobile country code: "310260" gives "310".
			String CCODE = "404";
			if(simOperator != null && simOperator.length() >= 3)
			{
				CCODE = simOperator.substring(0, 3);
			}
			
			String MODEL = android.os.Build.MODEL;
			// A null model becomes a fixed fallback, and the user agent is always a fixed string.
			if (MODEL == null) 
				MODEL = "HTC";
			String USER_AGENT = "htc";
			
			String BANNER_VERSION = "0";
			String BANNER_COUNT = "0";
			
			if(status.equals("Creating Table"))
			{
				insertValues(APP_NAME, PID, DUC, VERSION, BUILD_NUMBER, FTYPE, UTYPE, IMEI, IMSI, LANGUAGE, ONAME, CCODE, MODEL, ADD_ID, USER_AGENT, ENGINE_VERSION, BANNER_VERSION, BANNER_COUNT,CPButton);
			}
			else if(status.equals("Updating Table"))
			{
				updateValues(APP_NAME, PID, DUC, VERSION, BUILD_NUMBER, FTYPE, UTYPE, IMEI, IMSI, LANGUAGE, ONAME, CCODE, MODEL, ADD_ID, USER_AGENT, ENGINE_VERSION, BANNER_VERSION, BANNER_COUNT,CPButton);
			}
		}
	}
	
	/**
	 * Sets up the context, parser, EngineIO and telephony fields, then checks the config version
	 * and inserts the row on first run. It then refreshes the SIM-derived fields and language, and
	 * finally reconciles FTYPE with EngineIO's authorization flags.
	 */
	public void initialize2(Context context)
	{
		Log.v(tag, "initialize");
		this.mContext = context;
		isAppRunning = true;
		xmlParser = new XMLParser();
		engineIO = new EngineIO(mContext);
		telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Runs before the insert below, so an existing outdated row is rewritten first; with no
		// row it does nothing.
		getConfigFileVersion();
		if(!tableExists())
		{
			// When the asset cannot be read, the table stays empty and the refresh block below is
			// skipped.
			if(readConfigFrmAsset(configFileName) != null)
			{
				getDataFromXML("Creating Table");
			}
		}
		if(tableExists())
		{
			//IMSI
			String SIMNO = telephonyManager.getSimSerialNumber();
			// && binds tighter than ||, so this reads (serial non-empty) || (stored IMSI is "0").
			// Example: a null serial with stored "0" enters the branch and stores NULL, which
			// getIMSI then reports as "0". A null serial with another stored value takes the else
			// branch and stores "0".
			if(SIMNO != null && !SIMNO.equals("") && SIMNO.length()>0 || getIMSI().equals("0"))
			{
				if(!getIMSI().equals(SIMNO))
				{
					setIMSI(SIMNO);
				}
			}
			else
			{
				setIMSI("0");
			}
			
			//ONAME
			String OP_NAME = telephonyManager.getSimOperatorName();
			// Same precedence as the IMSI check: a non-empty operator name, or a stored "0", leads
			// to storing the current name when it differs.
			if(OP_NAME != null && !OP_NAME.equals("") && OP_NAME.length()>0|| getONAME().equals("0"))
			{
				if(!getONAME().equals(OP_NAME))
				{
					setONAME(OP_NAME);
				}
			}
			else
			{
				setONAME("0");
			}
			
			//countryCode
			String countryCode = telephonyManager.getSimOperator();
			// Operator codes longer than three characters are cut to the country part, for example
			// "310260" becomes "310". When the stored code differs it is replaced, and a null code
			// takes the else branch, storing "00000".
			if(countryCode != null && countryCode.length() > 3)
			{
				countryCode = countryCode.substring(0, 3);
			}
			if(countryCode != null && !countryCode.equals("")  && countryCode.length()>0 || getCountryCode().equals("000000"))
			{
				if(!getCountryCode().equals(countryCode.substring(0, 3)))
				{
					setCountryCode(countryCode.substring(0, 3));	
				}
			}
			else
			{
				setCountryCode("00000");
			}
			
			//Language
			String language = Locale.getDefault().getDisplayLanguage();
			// Writes the language only when it is non-empty and differs from the stored one.
			if(language != null && language.length()>0)
			{
				if(!getPhoneLanguage().equals(language))
					setPhoneLanguage(language);
			}
		}
		
		// A stored FTYPE "3" without EngineIO authorization is set back to "1", and ads are turned
		// on.
		if(getFTYPE().equals("3") && !engineIO.getAuthorizationStatus())
		{
			setFTYPE("1");
			engineIO.setIsAddEnable("1");
		}
		
		// Runs after the check above, so an auth status of "2" sets FTYPE to "3", turns off ads
		// and buying, and sets authorization to "1", even right after a demotion.
		if(engineIO.getAuthStatus().equals("2"))
		{
			engineIO.setIsAddEnable("0");
			engineIO.setBuyAppEnableStatus("0");
			setFTYPE("3");
			engineIO.setAuthorizationStatus("1");
		}
		Log.v(tag, "fileVersion = "+getVersion());
	}
	
	/**
	 * Copies the bundled database only when checkDataBase cannot open one. A copy IOException
	 * becomes an Error, which the constructor's catch of Exception does not catch.
	 */
	public void createDataBase() throws IOException
	{
	     boolean dbExist = checkDataBase();

	     if(!dbExist)
	     {
	          this.getReadableDatabase();
	          try
	          {
	               copyDataBase();

	          }
	          catch (IOException e) 
	          {
	               throw new Error("Error copying database");
	          }
	     }
	}

	/**
	 * Treats a successful read-write open of the file as "exists"; the SQLiteException thrown for
	 * a missing or unreadable file is swallowed and gives false.
	 */
	private boolean checkDataBase()
	{
	     SQLiteDatabase checkDB = null;
	     try
	     {
	          String myPath = DB_PATH + DB_NAME;
	          checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	     } 
	     catch (SQLiteException e){ }
	     
	     if (checkDB != null)
	     {
	          checkDB.close();
	     }
	     return checkDB != null;
	}
	
	
	
	/**
	 * Streams the asset database into the files directory in chunks the size of available(), until
	 * read returns zero or less.
	 */
	private void copyDataBase() throws IOException
	{
	     InputStream myInput = myContext.getAssets().open(DB_NAME);
	     String outFileName = DB_PATH + DB_NAME;
	     OutputStream myOutput = new FileOutputStream(outFileName);
	      byte[] buffer = new byte[myInput.available()];
	     int length;
	     while ((length = myInput.read(buffer))>0)
	    { 
	         myOutput.write(buffer, 0, length);
	    }
	     myOutput.flush();
	    myOutput.close();
	    myInput.close();
	}
	
	/**
	 * Opens the copied file read-write into myDB; it throws SQLException when the file cannot be
	 * opened, which the constructor catches and prints.
	 */
	public void openDataBase() throws SQLException
	{
	     String myPath = DB_PATH + DB_NAME;
	    
	     myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Closes the directly opened handle before the helper's own database.
	 */
	@Override
	public synchronized void close()
	{
	      if(myDB != null)
	               myDB.close();

	      super.close();

	}

	/**
	 * Left empty: no table is created or migrated through the helper callbacks, since every query
	 * goes through myDB, which is opened directly.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
 }
