package com.iflytek.util.xml;

/**
 * An XML document with a single root element.
 */
public class XmlDoc {
	private XmlElement root;

	public XmlElement addRoot(String name) {
		root = new XmlElement(name);
		return root;
	}

	public XmlElement getRoot() {
		return root;
	}
}
