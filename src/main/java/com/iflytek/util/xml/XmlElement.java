package com.iflytek.util.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One element of an XmlDoc: a name, a text value and its children, grouped by name in document
 * order.
 */
public class XmlElement {
	private final String name;
	private String value;
	private final LinkedHashMap<String, List<XmlElement>> subElements = new LinkedHashMap<String, List<XmlElement>>();

	public XmlElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public XmlElement addSubElement(String name) {
		XmlElement element = new XmlElement(name);
		List<XmlElement> list = subElements.get(name);
		if (list == null) {
			list = new ArrayList<XmlElement>();
			subElements.put(name, list);
		}
		list.add(element);
		return element;
	}

	public LinkedHashMap<String, List<XmlElement>> getSubElements() {
		return subElements;
	}
}
