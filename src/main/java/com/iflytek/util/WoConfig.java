/*
 * Holds the app id, protocol version, download source and encryption key read from a config XML.
 * The string overload builds a namespace-aware pull parser and hands it to the parser overload,
 * which walks the events. On a start tag named appid, protocolver, downfrom or encryptionkey in
 * any letter case, it stores the text that XmlResourceParserHelper.getTextValue finds. Parsing
 * ends at the closing config tag or the end of the document; other tags are skipped, and a missing
 * tag leaves its field null.
 */
package com.iflytek.util;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WoConfig
{
	private String mAppId;
	private String mProtocolVer;
	private String mDownFrom;
	private String mKey;
    public String getAppId()
    {
        return mAppId;
    }
    public void setAppId(String strAppId)
    {
        mAppId = strAppId;
    }
    public String getDownFrom()
    {
        return mDownFrom;
    }
    public void setDownFrom(String strDownFrom)
    {
        mDownFrom = strDownFrom;
    }
    public String getKey()
    {
        return mKey;
    }
    public void setKey(String strKey)
    {
        mKey = strKey;
    }
    public String getProtoVer()
    {
        return mProtocolVer;
    }
    public void setProtoVer(String strVer)
    {
        mProtocolVer = strVer;
    }
    public WoConfig()
    {
    }
    public static final WoConfig parse(String webconfigInfo) throws XmlPullParserException,
	IOException
	{
		//获得解析器
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(webconfigInfo));
		return parse(xpp);
	}
    /**
     * Reading starts from whatever event the parser is currently on.
     */
    public static final WoConfig parse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
    	WoConfig woConfig = new WoConfig();
    	
    	int eventType = xpp.getEventType();
    	while (eventType != XmlPullParser.END_DOCUMENT)
    	{
    		String name = xpp.getName();
    		// Text and document events have no name and are skipped here, which also moves past
    		// the text event that getTextValue leaves the parser on.
    		if (name == null)
    		{
    			eventType = xpp.next();
    			continue;
    		}
    		if (eventType == XmlPullParser.START_TAG)
    		{
    			if ("appid".equalsIgnoreCase(name))
    			{
    				woConfig.setAppId(XmlResourceParserHelper.getTextValue(
    						xpp, "appid"));
    			}
    			else if ("protocolver".equalsIgnoreCase(name))
    			{
    				woConfig.setProtoVer(XmlResourceParserHelper.getTextValue(
    						xpp, "protocolver"));
    			}
    			else if ("downfrom".equalsIgnoreCase(name))
    			{
    				woConfig.setDownFrom(XmlResourceParserHelper.getTextValue(
    						xpp, "downfrom"));
    			}
    			else if ("encryptionkey".equalsIgnoreCase(name))
    			{
    				woConfig.setKey(XmlResourceParserHelper.getTextValue(xpp,
    						"encryptionkey"));
    			}
    		}
    		else if (eventType == XmlPullParser.END_TAG)
    		{
    			if ("config".equalsIgnoreCase(name))
    			{
    				// Returns at once, so nothing after the closing config tag is read.
    				return woConfig;
    			}
    		}
    		eventType = xpp.next();
    	}
    	xpp = null;
    	return woConfig;
    }
}
