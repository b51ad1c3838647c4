/*
 * Stand-in for the app's servers (not the real service): one operation request as the app's
 * UserManager sends it, and the reply that OperationResultFactory reads.
 *
 * Request: POST <base>?t=yyyyMMddHHmmss[&cmd=updict]; the body is DES/ECB (the app's own
 * com.iflytek.util.DESEncrypter) of the UTF-8 XML
 * <request><cmd/><base>...</base><param>...</param></request>, with the key
 * {0,0,0,0,0,t[-3],t[-2],t[-1]}. For updict the plain text is the XML's length in chars as
 * 8 digits, the XML, then the dictionary bytes. The reply is a UTF-8 XML document encrypted with
 * the same key.
 */
package stubserver;

import com.iflytek.util.DESEncrypter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class OssMessage {
	/** The command (the <cmd> element). */
	public final String cmd;
	/** The <base> elements: aid, imsi, imei, caller, osid, ua, version, df, uid, sid, userid, ap. */
	public final Map<String, String> base = new LinkedHashMap<String, String>();
	/** The <param> elements in order; a repeated name (log) keeps every value. */
	public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	/** The bytes after the XML (the dictionary of updict), or an empty array. */
	public final byte[] extra;
	final byte[] key;

	private OssMessage(String cmd, byte[] key, byte[] extra) {
		this.cmd = cmd;
		this.key = key;
		this.extra = extra;
	}

	/** The DES key that UserManager takes from the last three digits of t. */
	static byte[] keyOf(String t) {
		byte[] key = new byte[8];
		for (int i = 0; i < 3; i++) {
			key[5 + i] = (byte) t.charAt(t.length() - 3 + i);
		}
		return key;
	}

	/**
	 * Decodes a request body. withExtra: the URL carries cmd=updict, so the XML is preceded by its
	 * length and followed by the dictionary bytes.
	 */
	static OssMessage decode(String t, boolean withExtra, byte[] body) throws Exception {
		byte[] key = keyOf(t);
		byte[] plain = DESEncrypter.desDecrypt(body, key);
		if (plain == null) {
			throw new IllegalArgumentException("body does not decrypt with the key of t=" + t);
		}
		int xmlStart = 0;
		int xmlEnd = plain.length;
		if (withExtra) {
			// The length counts the XML's chars (String.length()), not its UTF-8 bytes.
			int chars = Integer.parseInt(new String(plain, 0, 8, StandardCharsets.US_ASCII));
			xmlStart = 8;
			xmlEnd = utf8End(plain, xmlStart, chars);
		}
		byte[] extra = new byte[plain.length - xmlEnd];
		System.arraycopy(plain, xmlEnd, extra, 0, extra.length);

		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(plain, xmlStart, xmlEnd - xmlStart)).getDocumentElement();
		OssMessage message = null;
		Map<String, String> base = null;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("cmd")) {
				message = new OssMessage(n.getTextContent().trim(), key, extra);
			}
		}
		if (message == null) {
			throw new IllegalArgumentException("request has no cmd");
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				if (n.getNodeName().equals("base")) {
					message.base.put(c.getNodeName(), c.getTextContent());
				} else if (n.getNodeName().equals("param")) {
					List<String> values = message.params.get(c.getNodeName());
					if (values == null) {
						values = new ArrayList<String>();
						message.params.put(c.getNodeName(), values);
					}
					values.add(c.getTextContent());
				}
			}
		}
		return message;
	}

	/** The byte offset after `chars` UTF-16 chars of UTF-8 text starting at `from`. */
	private static int utf8End(byte[] b, int from, int chars) {
		int i = from;
		while (chars > 0 && i < b.length) {
			int lead = b[i] & 0xff;
			int len = lead < 0x80 ? 1 : lead < 0xe0 ? 2 : lead < 0xf0 ? 3 : 4;
			chars -= (len == 4) ? 2 : 1;
			i += len;
		}
		return Math.min(i, b.length);
	}

	/** The first value of a param, or "" when it was not sent. */
	public String param(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? "" : values.get(0);
	}

	/** Every value of a repeated param. */
	public List<String> params(String name) {
		List<String> values = params.get(name);
		return values == null ? Collections.<String>emptyList() : values;
	}

	public String base(String name) {
		String value = base.get(name);
		return value == null ? "" : value;
	}

	/** A reply: leaf elements, and groups of leaves that OperationResultFactory flattens to tag+index+leaf. */
	public static final class Reply {
		private final StringBuilder xml = new StringBuilder();

		public Reply(String status) {
			leaf("status", status);
		}

		public Reply leaf(String tag, Object value) {
			xml.append('<').append(tag).append('>');
			escape(value == null ? "" : value.toString());
			xml.append("</").append(tag).append('>');
			return this;
		}

		/** One <tag> holding the given leaves: names and values alternate. */
		public Reply group(String tag, Object... leaves) {
			xml.append('<').append(tag).append('>');
			for (int i = 0; i + 1 < leaves.length; i += 2) {
				leaf(leaves[i].toString(), leaves[i + 1]);
			}
			xml.append("</").append(tag).append('>');
			return this;
		}

		private void escape(String text) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '<') {
					xml.append("&lt;");
				} else if (c == '>') {
					xml.append("&gt;");
				} else if (c == '&') {
					xml.append("&amp;");
				} else {
					xml.append(c);
				}
			}
		}

		public String xml() {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>" + xml + "</result>";
		}
	}

	/** The reply encrypted with this request's key. */
	byte[] encode(Reply reply) {
		return DESEncrypter.desEncrypt(reply.xml().getBytes(StandardCharsets.UTF_8), key);
	}
}
