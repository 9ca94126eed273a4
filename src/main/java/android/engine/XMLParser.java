/*
 * Holds one XML text given to parseXML and answers each getter by a plain substring search for the
 * named tag. getTagValue is also called on its own by AddManager and EngineIO.
 */
package android.engine;

/**
 * Reads the values of the tags in Configxml.txt. The tags hold plain text, one tag a setting.
 */
public class XMLParser
{
	/**
	 * Empty until parseXML is called, so every getter returns null before then.
	 */
	String xml = "";

	public void parseXML(String xml)
	{
		this.xml = xml;
	}

	/**
	 * Gives the trimmed text between <tag> and </tag>, or null when the tag is missing.
	 */
	static String getTagValue(String xml, String tag)
	{
		// Only the first opening tag and the first closing tag count, which is why callers split
		// repeated records before reading them.
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if(start == -1 || end < start)
		{
			return null;
		}
		// Skips the "<tag>" text, which is the tag's length plus 2; for "<Src> a.png </Src>",
		// start is 0, end is 12 and the result is "a.png".
		return xml.substring(start + tag.length() + 2, end).trim();
	}

	public String getApplicationName()
	{
		return getTagValue(xml, "ApplicationName");
	}

	public String getOffset()
	{
		return getTagValue(xml, "Offset");
	}

	public String getDUC()
	{
		return getTagValue(xml, "DUC");
	}

	public String getAppVersionNo()
	{
		return getTagValue(xml, "AppVersionNo");
	}

	public String getAppBuildNo()
	{
		return getTagValue(xml, "AppBuildNo");
	}

	public String getFileType()
	{
		return getTagValue(xml, "FileType");
	}

	public String getAdsID()
	{
		return getTagValue(xml, "AdsID");
	}

	public String getEngVerNo()
	{
		return getTagValue(xml, "EngVerNo");
	}

	public String getFreeAppStatus()
	{
		return getTagValue(xml, "FreeAppStatus");
	}

	public String getBuyAppStatus()
	{
		return getTagValue(xml, "BuyAppStatus");
	}

	public String getAdsStatus()
	{
		return getTagValue(xml, "AdsStatus");
	}

	public String getCPButtonStatus()
	{
		return getTagValue(xml, "CPButtonStatus");
	}
}
