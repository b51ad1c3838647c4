/*
 * Pulls the text of a named element out of an XmlPullParser in two ways, each of which advances
 * the parser. getTagValue expects the very next event to open the element, while getTextValue
 * scans forward to the first text event.
 */
package com.iflytek.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResourceParserHelper {

	/**
	 * Returns the text and leaves the parser past it; any other shape returns null after moving
	 * the parser one or two events.
	 */
	public static String getTagValue(XmlPullParser xpp, String tagName)
			throws XmlPullParserException, IOException {
		xpp.next();
		if (xpp.getName().equals(tagName)) {
			if (xpp.getEventType() == XmlPullParser.START_TAG) {
				xpp.next();
				if (xpp.getEventType() == XmlPullParser.TEXT) {
					String temp = xpp.getText();
					xpp.next();
					return temp;
				}
			}
		}
		return null;
	}

	public static String getTextValue(XmlPullParser xpp, String tagName)
			throws XmlPullParserException, IOException {
		// Stops at the first text event or at tagName's end tag, so an empty element like
		// <appid></appid> returns null; the parser is left on the text event.
		while (true) {
			if (xpp.getEventType() == XmlPullParser.TEXT) {
				break;
			}
			if (xpp.getName() == null) {
				xpp.next();
				continue;
			}
			if (xpp.getName().equals(tagName)
					&& xpp.getEventType() == xpp.END_TAG) {
				break;
			}
			xpp.next();
		}
		String temp = null;
		if (xpp.getEventType() == XmlPullParser.TEXT) {
			temp = xpp.getText();
		}
		return temp;
	}
}
