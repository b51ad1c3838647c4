/*
 * Converts between an untyped map and flat XML. readMapXml walks pull-parser events and fills a
 * HashMap from typed elements under a map element. writeMapXml emits each entry as an element
 * whose tag names the value's type. The value goes in a value attribute, or in the element's text
 * for strings and set items.
 */
package com.iflytek.util.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes a preferences map in the platform's shared preferences XML: a map element
 * holding string, int, long, float, boolean, set and null entries, each named by its name
 * attribute.
 */
public class XmlUtils {
	public static HashMap readMapXml(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		// map stays null until a map start tag arrives, and any other tag before it throws.
		HashMap map = null;
		Set set = null;
		String setName = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// The set's end is handled before the start-tag filter, so the items gathered since
			// the set's start tag are stored under its name. Strings read while a set is open go
			// into the set instead of the map.
			if (type == XmlPullParser.END_TAG && "set".equals(parser.getName()) && map != null) {
				map.put(setName, set);
				set = null;
			}
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			String name = parser.getAttributeValue(null, "name");
			String value = parser.getAttributeValue(null, "value");
			if ("map".equals(tag)) {
				map = new HashMap();
			} else if (map == null) {
				throw new XmlPullParserException("Expected map, got " + tag);
			} else if ("string".equals(tag)) {
				// nextText leaves the parser on the string's end tag, so the loop's end-tag check
				// never sees that tag.
				String text = parser.nextText();
				if (set != null) {
					set.add(text);
				} else {
					map.put(name, text);
				}
			} else if ("int".equals(tag)) {
				// Numbers are parsed from the value attribute, so a missing or malformed one
				// throws. Boolean.valueOf turns anything but "true", in any case, into false.
				map.put(name, Integer.valueOf(value));
			} else if ("long".equals(tag)) {
				map.put(name, Long.valueOf(value));
			} else if ("float".equals(tag)) {
				map.put(name, Float.valueOf(value));
			} else if ("boolean".equals(tag)) {
				map.put(name, Boolean.valueOf(value));
			} else if ("null".equals(tag)) {
				map.put(name, null);
			} else if ("set".equals(tag)) {
				set = new HashSet();
				setName = name;
			} else {
				throw new XmlPullParserException("Unknown tag " + tag);
			}
		}
		return map;
	}

	public static void writeMapXml(Map map, OutputStream out) throws XmlPullParserException, IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "utf-8");
		serializer.startDocument(null, Boolean.TRUE);
		serializer.startTag(null, "map");
		for (Object o : map.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			String name = (String) entry.getKey();
			Object value = entry.getValue();
			if (value == null) {
				serializer.startTag(null, "null").attribute(null, "name", name).endTag(null, "null");
			} else if (value instanceof String) {
				serializer.startTag(null, "string").attribute(null, "name", name);
				serializer.text((String) value).endTag(null, "string");
			} else if (value instanceof Set) {
				serializer.startTag(null, "set").attribute(null, "name", name);
				for (Object item : (Set) value) {
					// Set items are cast to String, so a set holding any other type throws
					// ClassCastException.
					serializer.startTag(null, "string").text((String) item).endTag(null, "string");
				}
				serializer.endTag(null, "set");
			} else {
				// Other values get a tag by class; for example, 5L is written as <long name="n"
				// value="5" />. Anything else, such as a Double, is rejected.
				String tag = value instanceof Integer ? "int" : value instanceof Long ? "long"
						: value instanceof Float ? "float" : value instanceof Boolean ? "boolean" : null;
				if (tag == null) {
					throw new IllegalArgumentException("writeMapXml: unable to write value " + value);
				}
				serializer.startTag(null, tag).attribute(null, "name", name)
						.attribute(null, "value", value.toString()).endTag(null, tag);
			}
		}
		serializer.endTag(null, "map");
		serializer.endDocument();
	}
}
