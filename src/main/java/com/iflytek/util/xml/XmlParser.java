/*
 * Builds an XmlDoc from pull-parser events using a stack of open elements and a parallel stack of
 * text buffers. A start tag attaches a child to the top element, or makes the root when nothing is
 * open. Text goes to the top buffer, and an end tag pops both stacks and stores the trimmed text.
 */
package com.iflytek.util.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads XML text into an XmlDoc: element names, their trimmed text and their children;
 * attributes are not kept.
 */
public class XmlParser {
	public static XmlDoc parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		XmlDoc doc = new XmlDoc();
		ArrayList<XmlElement> open = new ArrayList<XmlElement>();
		ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			int top = open.size() - 1;
			if (type == XmlPullParser.START_TAG) {
				XmlElement element = (top < 0) ? doc.addRoot(parser.getName())
						: open.get(top).addSubElement(parser.getName());
				open.add(element);
				texts.add(new StringBuilder());
			} else if (type == XmlPullParser.TEXT && top >= 0) {
				texts.get(top).append(parser.getText());
			} else if (type == XmlPullParser.END_TAG && top >= 0) {
				// Text around child elements is joined into the parent's value, so <a>x<b/>y</a>
				// gives a the value "xy".
				open.remove(top).setValue(texts.remove(top).toString().trim());
			}
		}
		return doc;
	}
}
