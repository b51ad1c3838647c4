/*
 * Turns an XmlDoc into one string by recursing from the root. Each element's escaped text is
 * written before its children, and its closing tag comes after them. No whitespace or attributes
 * are added, and a doc without a root yields only the declaration.
 */
package com.iflytek.util.xml;

import java.util.List;
import java.util.Map;

/**
 * Writes an XmlDoc as UTF-8 XML text; a null value is written as an empty element.
 */
public class XmlPacker {
	public static String pack(XmlDoc doc) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		if (doc.getRoot() != null) {
			pack(doc.getRoot(), sb);
		}
		return sb.toString();
	}

	private static void pack(XmlElement element, StringBuilder sb) {
		sb.append('<').append(element.getName()).append('>');
		if (element.getValue() != null) {
			escape(element.getValue(), sb);
		}
		// Children come out grouped by name, in the order each name was first added, so siblings
		// added as a, b, a are written as a, a, b.
		for (Map.Entry<String, List<XmlElement>> entry : element.getSubElements().entrySet()) {
			for (XmlElement sub : entry.getValue()) {
				pack(sub, sb);
			}
		}
		sb.append("</").append(element.getName()).append('>');
	}

	private static void escape(String text, StringBuilder sb) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
	}
}
