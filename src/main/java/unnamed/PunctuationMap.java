/*
 * Maps ASCII punctuation characters, as Character keys, to replacement strings. For the apostrophe
 * and double-quote keys the map holds only the opening form, and SymbolDataManager alternates it.
 */
package unnamed;

import java.util.HashMap;

final class PunctuationMap extends HashMap
{
	
	PunctuationMap() {
		this.put('`', "\u00b7");
		this.put('!', "\uff01");
		this.put('$', "\uffe5");
		this.put('^', "\u2026\u2026");
		this.put('(', "\uff08");
		this.put(')', "\uff09");
		this.put('_', "\u2014\u2014");
		this.put(':', "\uff1a");
		this.put('<', "\u300a");
		this.put('>', "\u300b");
		this.put('?', "\uff1f");
		this.put('[', "\u3010");
		this.put(']', "\u3011");
		this.put(';', "\uff1b");
		this.put('"', "\u201c");
		this.put('\'', "\u2018");
		this.put(',', "\uff0c");
		this.put('.', "\u3002");
		this.put('/', "\u3001");
		// Slash and backslash map to the same replacement.
		this.put('\\', "\u3001");
	}
}
