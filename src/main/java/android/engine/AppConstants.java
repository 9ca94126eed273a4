/*
 * Holds the app engine's shared, mutable state: server URLs, parsed server data, ad and
 * cross-promotion bitmaps, and status flags for purchase, upgrade and authorization. initURLs is
 * the only method. It reads device and build values from Config and stored values from EngineIO,
 * joins them into request URLs for three host tiers (primary, secondary, third), then allocates
 * fresh empty Vectors for list data. Other code reads and writes the public static fields
 * directly, so initURLs must run before any URL or Vector field is used; until then those fields
 * are null.
 */
package android.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Vector;

/**
 * Only config and height belong to an instance; every other field is static and shared, so
 * creating another AppConstants does not reset state, while calling initURLs on any instance
 * rewrites it for all.
 */
public class AppConstants {
	/**
	 * Null until initURLs assigns a new Config built from the Context passed in.
	 */
	Config config;
	int height;
	/**
	 * The Context parameter of initURLs shadows this field, so that method neither reads nor sets
	 * it.
	 */
	public static Context context;
	public static String masterResponse;
	public static String timeStamp;
	public static String iconImageFile;
	public static String screenShot1File;
	public static String screenShot2File;
	/**
	 * The ad request URL writes W=480 as a literal instead of reading this field, so changing
	 * width alone does not change the requested ad size.
	 */
	static int width = 480;

	/**
	 * Primary-tier URLs, all filled by initURLs; the config-testing, price, ads-info and banner
	 * links use fixed hosts instead of engineIO.getPrimaryLink().
	 */
	public static String primaryMasterLink;
	public static String primaryBannerFetchingLink;
	public static String primaryCrossPromotionLink;
	public static String primaryCheckURLVersionLink;
	public static String primaryConfigTestingLink;
	public static String primaryTestingPasswordUrl;
	public static String primaryCheckPriceUrl;
	public static String primaryFeedBackLink;
	public static String primaryAddsInfoFetchingUrl;
	public static String primaryBangoBillingLink;

	/**
	 * Secondary tier mirrors the primary set without config-testing or billing links; its host
	 * comes from getSecondaryLink except for ads info and banner, which use a fixed host.
	 */
	public static String secondaryMasterLink;
	public static String secondaryBannerFetchingLink;
	public static String secondaryCrossPromotionLink;
	public static String secondaryCheckURLVersionLink;
	public static String secondaryTestingPasswordUrl;
	public static String secondaryCheckPriceUrl;
	public static String secondaryFeedBackLink;
	public static String secondaryAddsInfoFetchingUrl;

	/**
	 * Third tier follows the secondary layout with hosts from getThirdLink, and again fixed hosts
	 * for ads info and banner.
	 */
	public static String thirdMasterLink;
	public static String thirdBannerFetchingLink;
	public static String thirdCrossPromotionLink;
	public static String thirdCheckURLVersionLink;
	public static String thirdTestingPasswordUrl;
	public static String thirdCheckPriceUrl;
	public static String thirdFeedBackLink;
	public static String thirdAddsInfoFetchingUrl;

	public static String addsXml;
	public static String addsPositions;

	public static String free_apps_url;
	public static String more_cp_apps = "http://vendor.example/scms/wap/index.aspx";
	/**
	 * Read into add_request_url when initURLs runs, so a later change takes effect only after
	 * initURLs is called again.
	 */
	public static String AdsHostIP = "maps.vendor.example";
	public static String add_request_url;
	public static String default_migital_adds_Url;

	public static Bitmap top_add;
	public static Bitmap bottom_add;
	public static Bitmap default_top;
	public static Bitmap default_Bottom;

	/**
	 * Starts as "1" and is copied into add_request_url at initURLs time; for example, the first
	 * build yields "&SessionId=1" no matter what sessionID becomes afterwards.
	 */
	public static String sessionID = "1";
	public static String sessionTime = "1";

	public static String isFreeAppEnable;
	public static String isBuyAppEnable;
	public static String freeAppButtonText;
	public static String freeAppButtonImageLink;
	public static String freeAppImageFile = "freeAppImage.png";
	public static Drawable freeAppImage;

	public static String upgradeInfoLink;
	public static boolean testing = false;
	public static String isUpgradedVirsionAvl;
	public static String isForceUpdateEnable;
	public static String forceUpdateLinkToDownload;
	public static String updatedFileName="Scheduler.apk";

	public static String isAppAuthorized;
	public static String isAppRestricted;
	public static String appRestriction;
	public static String billingMode;
	
	public static String featurePrompt = "This Feature is available in Full Version only!";
	/**
	 * Parallel lists indexed together; initURLs replaces each with a new empty Vector on every
	 * call.
	 */
	public static Vector<String> Src;
	public static Vector<String> Link;
	public static Vector<String> Id;
	public static Vector<String> appLogo;
	public static Vector<String> appDesc;
	public static Vector<String> appName;
	public static Vector<String> appBuy;
	public static Vector<String> appMsg;
	public static Vector<Bitmap> crossPromotionBmps;
	/**
	 * A second set of parallel lists alongside the ones above, also recreated empty by initURLs.
	 */
	public static Vector<String> tempAppName;
	public static Vector<String> tempAppLogo;
	public static Vector<String> tempAppDesc;
	public static Vector<String> tempAppBuy;
	public static Vector<String> tempAppMsg;
	public static Vector<Bitmap> tempCrossPromotionBmps;
	/**
	 * Cleared to false at the start of each initURLs call before any URL is rebuilt.
	 */
	public static boolean crossPromotionInfoRecieved = false;

	public static int moreAppAddCount;

	public static boolean appPurchased = false;
	/**
	 * Both ad slots start as the string "default" until other code assigns them.
	 */
	public static String upper_add = "default";
	public static String lower_add = "default";
	public static String upperAddRedirectionUrl;
	public static String lowerAddRedirectionUrl;

	/**
	 * Parallel lists for upgrade records; initURLs recreates them empty.
	 */
	public static Vector<String> AppName;
	public static Vector<String> AppIcon;
	public static Vector<String> SmallDesc;
	public static Vector<String> LongDesc;
	public static Vector<String> SreenShot1;
	public static Vector<String> SreenShot2;
	/**
	 * Instance string laid out as a Root holding three Record entries with AppName, AppIcon,
	 * SmallDesc, LongDesc, SreenShot and AppBuyLink tags; nothing in this class reads it.
	 */
	String upgradedXMLFile = "<Root>"
			+ "<Record>"
			+ "<AppName>Application name</AppName>"
			+ "<AppIcon>AppIconLink</AppIcon>"
			+ "<SmallDesc>Text<SmallDesc>"
			+ "<LongDesc>Text<LongDesc>"
			+ "<SreenShot>Link for screenshot of app</SreenShot>"
			+ "<AppBuyLink>Link to buy app</AppBuyLink>"
			+ "</Record>"
			+ "<Record>"
			+ "<AppName>Application name</AppName>"
			+ "<AppIcon>AppIconLink</AppIcon>"
			+ "<SmallDesc>Text<SmallDesc>"
			+ "<LongDesc>Text<LongDesc>"
			+ "<SreenShot>Link for screenshot of app</SreenShot>"
			+ "<AppBuyLink>Link to buy app</AppBuyLink>"
			+ "</Record>"
			+ "<Record>"
			+ "<AppName>Application name</AppName>"
			+ "<AppIcon>AppIconLink</AppIcon>"
			+ "<SmallDesc>Text<SmallDesc>"
			+ "<LongDesc>Text<LongDesc>"
			+ "<SreenShot>Link for screenshot of app</SreenShot>"
			+ "<AppBuyLink>Link to buy app</AppBuyLink>"
			+ "</Record>" + "</Root>";
	/**
	 * Ten fixed Bitmap slots that nothing in this class assigns.
	 */
	public static Bitmap bmp1;
	public static Bitmap bmp2;
	public static Bitmap bmp3;
	public static Bitmap bmp4;
	public static Bitmap bmp5;
	public static Bitmap bmp6;
	public static Bitmap bmp7;
	public static Bitmap bmp8;
	public static Bitmap bmp9;
	public static Bitmap bmp10;
	public static int totalUpgradedApp;
	public static long installtionTime;

	/**
	 * Rebuilds every URL from current Config and EngineIO values and resets list state. Each call
	 * overwrites the previous URLs and Vectors completely, so a caller whose stored links, status
	 * flags or session ID have changed must call it again to see the new values.
	 */
	public void initURLs(Context context) {
		// A new EngineIO is built per call, so stored values such as host links, auth status and
		// usage count are read fresh each time.
		EngineIO engineIO = new EngineIO(context);
		config = new Config(context);
		crossPromotionInfoRecieved = false;

		primaryMasterLink = "http://" + engineIO.getPrimaryLink()
				+ "/Android/Engine/master.aspx?DUC=" + config.getDUC()
				+ "&Offset=" + config.getPID() + "&VersinNo="
				+ config.getVersion() + "&BuildNo=" + config.getBuildNumber()
				+ "&IMEI=" + config.getIMEI() + "&IMSI=" + config.getIMSI()
				+ "&PhoneModel=" + config.removeWhiteSpace(config.getMODEL())
				+ "&Countrycode=" + config.getCountryCode() + "&PhoneLanguage="
				+ config.getPhoneLanguage() + "&OperatorName="
				+ config.removeWhiteSpace(config.getONAME())
				+ "&FileAuthorizeStatus=" + engineIO.getAuthStatus()
				+ "&BuyAppStatus=" + engineIO.getBuyAppStatus()
				+ "&FreeAppStatus=" + engineIO.getFreeAppStatus()
				+ "&AppLanguage=English&FileType=" + config.getFTYPE()
				+ "&EngVer=" + config.getEngineVersion()
				+ "&temp1=1&temp2=2&temp3=3&temp4=4";
		// Sends the same PID value under the name Pid instead of Offset, plus build, engine
		// version and device identifiers.
		primaryCrossPromotionLink = "http://" + engineIO.getPrimaryLink()
				+ "/Android/Engine/Cpresponce.aspx?DUC=" + config.getDUC()
				+ "&Pid=" + config.getPID() + "&FType=" + config.getFTYPE()
				+ "&BuildNo=" + config.getBuildNumber() + "&EngineVersion="
				+ config.getEngineVersion() + "&IMEI=" + config.getIMEI()
				+ "&AppLanguage=English" + "&IMSI=" + config.getIMSI()
				+ "&PhoneModel=" + config.removeWhiteSpace(config.getMODEL())
				+ "&CountryCode=" + config.getCountryCode()
				+ "&OperatorName=" + config.removeWhiteSpace(config.getONAME());
		// Reports stored URL version, installation date and usage count from EngineIO, with no
		// device identifiers.
		primaryCheckURLVersionLink = "http://"
				+ engineIO.getPrimaryLink()
				+ "/Android/Engine/UrlVersion.aspx?version="
				+ engineIO.getUrlVersion() + "&instDate="
				+ engineIO.getInstallationDate() + "&uses="
				+ engineIO.getAppUsageCount() + "&temp1=1&temp2=2&temp3=3&temp4=4";
		// Fixed host; same parameters as the master link except that EngVer is not included.
		primaryConfigTestingLink = "http://scms.vendor.example/Android/Engine/test.aspx?DUC="
				+ config.getDUC()
				+ "&Offset="
				+ config.getPID()
				+ "&VersinNo="
				+ config.getVersion()
				+ "&BuildNo="
				+ config.getBuildNumber()
				+ "&IMEI="
				+ config.getIMEI()
				+ "&IMSI="
				+ config.getIMSI()
				+ "&PhoneModel="
				+ config.removeWhiteSpace(config.getMODEL())
				+ "&Countrycode="
				+ config.getCountryCode()
				+ "&PhoneLanguage="
				+ config.getPhoneLanguage()
				+ "&OperatorName="
				+ config.removeWhiteSpace(config.getONAME())
				+ "&FileAuthorizeStatus="
				+ engineIO.getAuthStatus()
				+ "&BuyAppStatus="
				+ engineIO.getBuyAppStatus()
				+ "&FreeAppStatus="
				+ engineIO.getFreeAppStatus()
				+ "&AppLanguage=English&FileType="
				+ config.getFTYPE()
				+ "&temp1=1&temp2=2&temp3=3&temp4=4";
		// Ends with "Pwd=", so callers must append the password value themselves before requesting
		// it.
		primaryTestingPasswordUrl = "http://"+engineIO.getPrimaryLink()+"/Android/Engine/TestPwd.aspx?Pwd=";
		// Uses a fixed host, unlike the secondary and third price links, which use their tier
		// host.
		primaryCheckPriceUrl = "http://scms.vendor.example/Android/Engine/AppPrice.aspx?DUC="
				+ config.getDUC() + "&Offset=" + config.getPID();
		// This link uses lowercase duc and offset parameter names.
		primaryFeedBackLink = "http://" + engineIO.getPrimaryLink()
				+ "/Android/engine/WriteFeedBack.aspx?duc=" + config.getDUC()
				+ "&offset=" + config.getPID();
		primaryAddsInfoFetchingUrl = "http://maps.vendor.example/Android/AppSession.aspx?pid="
				+ config.getPID() + "&duc=" + config.getDUC() + "&imei="
				+ config.getIMEI();
		// Only the banner version is sent; the host is fixed rather than taken from EngineIO.
		primaryBannerFetchingLink = "http://maps.vendor.example/Android/UpdateBanner.aspx?vid="
				+ config.getBANNER_VERSION();
		// No query string; any parameters must be supplied by the caller.
		primaryBangoBillingLink = "http://" + engineIO.getPrimaryLink()
				+ "/Android/Download/BangoBill.aspx";

		// For Secondary Configuration
		secondaryMasterLink = "http://" + engineIO.getSecondaryLink()
				+ "/Android/Engine/master.aspx?DUC=" + config.getDUC()
				+ "&Offset=" + config.getPID() + "&VersinNo="
				+ config.getVersion() + "&BuildNo=" + config.getBuildNumber()
				+ "&IMEI=" + config.getIMEI() + "&IMSI=" + config.getIMSI()
				+ "&PhoneModel=" + config.removeWhiteSpace(config.getMODEL())
				+ "&Countrycode=" + config.getCountryCode() + "&PhoneLanguage="
				+ config.getPhoneLanguage() + "&OperatorName="
				+ config.removeWhiteSpace(config.getONAME())
				+ "&FileAuthorizeStatus=" + engineIO.getAuthStatus()
				+ "&BuyAppStatus=" + engineIO.getBuyAppStatus()
				+ "&FreeAppStatus=" + engineIO.getFreeAppStatus()
				+ "&AppLanguage=English&FileType=" + config.getFTYPE()
				+ "&EngVer=" + config.getEngineVersion()
				+ "&temp1=1&temp2=2&temp3=3&temp4=4";
		secondaryCrossPromotionLink = "http://" + engineIO.getSecondaryLink()
				+ "/Android/Engine/Cpresponce.aspx?DUC=" + config.getDUC()
				+ "&Pid=" + config.getPID() + "&FType=" + config.getFTYPE()
				+ "&BuildNo=" + config.getBuildNumber() + "&EngineVersion="
				+ config.getEngineVersion() + "&IMEI=" + config.getIMEI()
				+ "&AppLanguage=English" + "&IMSI=" + config.getIMSI()
				+ "&PhoneModel=" + config.removeWhiteSpace(config.getMODEL())
				+ "&CountryCode=" + config.getCountryCode()
				+ "&OperatorName=" + config.removeWhiteSpace(config.getONAME());
		// Built from the secondary tier host, with the same DUC and Offset pair as the primary
		// price link.
		secondaryCheckPriceUrl = "http://" + engineIO.getSecondaryLink()
				+ "/Android/Engine/AppPrice.aspx?DUC=" + config.getDUC()
				+ "&Offset=" + config.getPID();
		secondaryCheckURLVersionLink = "http://" + engineIO.getSecondaryLink()
				+ "/Android/Engine/UrlVersion.aspx?version="
				+ engineIO.getUrlVersion() + "&instDate="
				+ engineIO.getInstallationDate() + "&uses="
				+ engineIO.getAppUsageCount() + "&temp1=1&temp2=2&temp3=3&temp4=4";
		secondaryTestingPasswordUrl = "http://"+engineIO.getSecondaryLink()+"/Android/Engine/TestPwd.aspx?Pwd=";
		// Fixed host for the secondary tier, with the same pid, duc and imei parameters as the
		// primary ads-info link.
		secondaryAddsInfoFetchingUrl = "http://" + "maps.vendor-net.example"+"/Android/AppSession.aspx?pid="
				+ config.getPID() + "&duc=" + config.getDUC() + "&imei="
				+ config.getIMEI();
		secondaryBannerFetchingLink = "http://maps.vendor-net.example/Android/UpdateBanner.aspx?vid="
				+ config.getBANNER_VERSION();

		thirdMasterLink = "http://" + engineIO.getThirdLink()
				+ "/Android/Engine/master.aspx?DUC=" + config.getDUC()
				+ "&Offset=" + config.getPID() + "&VersinNo="
				+ config.getVersion() + "&BuildNo=" + config.getBuildNumber()
				+ "&IMEI=" + config.getIMEI() + "&IMSI=" + config.getIMSI()
				+ "&PhoneModel=" + config.removeWhiteSpace(config.getMODEL())
				+ "&Countrycode=" + config.getCountryCode() + "&PhoneLanguage="
				+ config.getPhoneLanguage() + "&OperatorName="
				+ config.removeWhiteSpace(config.getONAME())
				+ "&FileAuthorizeStatus=" + engineIO.getAuthStatus()
				+ "&BuyAppStatus=" + engineIO.getBuyAppStatus()
				+ "&FreeAppStatus=" + engineIO.getFreeAppStatus()
				+ "&AppLanguage=English&FileType=" + config.getFTYPE()
				+ "&EngVer=" + config.getEngineVersion()
				+ "&temp1=1&temp2=2&temp3=3&temp4=4";
		// Uses the /AndroidCms/ path and reads config.PID as a field rather than calling getPID().
		thirdCrossPromotionLink = "http://" + engineIO.getThirdLink()
				+ "/AndroidCms/Engine/Cpresponce.aspx?DUC=" + config.getDUC()
				+ "&Pid=" + config.PID + "&FType=" + config.getFTYPE()
				+ "&BuildNo=" + config.getBuildNumber() + "&EngineVersion="
				+ config.getEngineVersion() + "&IMEI=" + config.getIMEI()
				+ "&AppLanguage=English" + "&IMSI=" + config.getIMSI()
				+ "&PhoneModel=" + config.removeWhiteSpace(config.getMODEL())
				+ "&CountryCode=" + config.getCountryCode()
				+ "&OperatorName=" + config.removeWhiteSpace(config.getONAME());
		thirdCheckPriceUrl = "http://" + engineIO.getThirdLink()
				+ "/Android/Engine/AppPrice.aspx?DUC=" + config.getDUC()
				+ "&Offset=" + config.getPID();
		// Also uses the /AndroidCms/ path, unlike the primary and secondary URL-version links.
		thirdCheckURLVersionLink = "http://" + engineIO.getThirdLink()
				+ "/AndroidCms/Engine/UrlVersion.aspx?version="
				+ engineIO.getUrlVersion() + "&instDate="
				+ engineIO.getInstallationDate() + "&uses="
				+ engineIO.getAppUsageCount() + "&temp1=1&temp2=2&temp3=3&temp4=4";
		thirdTestingPasswordUrl = "http://"+engineIO.getThirdLink()+"/Android/Engine/TestPwd.aspx?Pwd=";
		thirdAddsInfoFetchingUrl = "http://" + "maps.vendorsites.example"+"/Android/AppSession.aspx?pid="
				+ config.getPID() + "&duc=" + config.getDUC() + "&imei="
				+ config.getIMEI();
		thirdBannerFetchingLink = "http://maps.vendorsites.example/Android/UpdateBanner.aspx?vid="
				+ config.getBANNER_VERSION();

		// Requests two ads of 480 by 50 for this DUC, PID and AdsID; sessionID and AdsHostIP are
		// captured as they are at this moment.
		add_request_url = "http://" + AdsHostIP
				+ "/Android/V1/AdsReq.aspx?Duc=" + config.getDUC() + "&PID="
				+ config.getPID() + "&W=480&H=50&TotAds=2" + "&AdsId="
				+ config.getAdsID() + "&SessionId=" + sessionID + "&IMEI="
				+ config.getIMEI();
		// Constant click URL with id=0 that does not depend on Config.
		default_migital_adds_Url="http://maps.vendor.example/Android/V1/AdsClick.aspx?id=0&Target=http://vendor.example/androidcms/wap/index.aspx";
		// Fixed host; sends DUC, PID as Offset, and file type.
		free_apps_url = "http://scms.vendor.example/Android/Engine/FreeApps.aspx?DUC="
				+ config.getDUC() + "&Offset=" + config.getPID() + "&Ftype="
				+ config.getFTYPE();
		
		

		
		// New Vectors replace the old ones rather than clearing them, so any reference taken
		// before this call still points at the previous contents.
		Src = new Vector<String>();
		Link = new Vector<String>();
		Id = new Vector<String>();
		appLogo = new Vector<String>();
		appDesc = new Vector<String>();
		appName = new Vector<String>();
		appBuy = new Vector<String>();
		appMsg = new Vector<String>();
		crossPromotionBmps = new Vector<Bitmap>();
		// Temporary lists are reset alongside the main ones so both sets start empty together.
		tempAppName = new Vector<String>();
		tempAppLogo = new Vector<String>();
		tempAppDesc = new Vector<String>();
		tempAppBuy = new Vector<String>();
		tempAppMsg = new Vector<String>();
		tempCrossPromotionBmps = new Vector<Bitmap>();

		// Upgrade-record lists are reset last and also start empty.
		AppName = new Vector<String>();
		AppIcon = new Vector<String>();
		SmallDesc = new Vector<String>();
		LongDesc = new Vector<String>();
		SreenShot1 = new Vector<String>();
		SreenShot2 = new Vector<String>();
	}
}
