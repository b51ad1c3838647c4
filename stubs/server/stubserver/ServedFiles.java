/*
 * Stand-in for the app's servers (not the real service): the files that the stand-in's replies
 * point at, made at start from the small sources in stubs/server/files, in the form the app's
 * installers read them (unnamed/InstallManager, StrokePackageManager):
 * - theme_blue.is: a zip with theme_blue/theme.ini ([THEME_INFO], VERSION 4.x) and the keyboard
 *   layout of the built-in skin (src/main/assets/skin/theme_new/480), and theme_blue.png, its preview;
 * - fruit.zip: a class dictionary, one fruit.bin in the engine stand-in's text form;
 * - hotword.txt: the hot-word dictionary, copied as it is;
 * - st_map.zip: st_map.jet, a stroke map whose bytes 16..31 repeat the 16 bytes that
 *   StrokePackageManager compares with the app's res/raw/key_sym;
 * - about.html, and update-<version>.apk (a zip with one text entry).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ServedFiles {
	static final String SKIN = "theme_blue";
	static final String CLASS_DICT = "fruit";

	/** File name to content. */
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** theme.ini's THEME_INFO values (NAME, AUTHOR, DESCRIPTION, VERSION). */
	final Map<String, String> skinInfo = new LinkedHashMap<String, String>();
	/** The class dictionary's header values (id, name, ...) and "wordcount". */
	final Map<String, String> classDictInfo = new LinkedHashMap<String, String>();
	/** Hot words in hotword.txt. */
	int hotWordCount;

	ServedFiles(File root, String updateVersion) throws IOException {
		File dir = new File(root, "stubs/server/files");

		byte[] themeIni = read(new File(dir, "skin/theme.ini"));
		for (String line : lines(themeIni)) {
			int eq = line.indexOf('=');
			if (eq > 0 && !line.startsWith("#")) {
				skinInfo.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		ZipBuilder skin = new ZipBuilder();
		skin.add(SKIN + "/theme.ini", themeIni);
		File layout = new File(root, "src/main/assets/skin/theme_new/480");
		addTree(skin, SKIN + "/480/", layout);
		files.put(SKIN + ".is", skin.bytes());
		files.put(SKIN + ".png", solidPng(48, 32, 0x3070c0));

		byte[] dict = read(new File(dir, "classdict.txt"));
		boolean header = true;
		int words = 0;
		for (String line : lines(dict)) {
			if (header && line.equals("---")) {
				header = false;
			} else if (header && line.indexOf('=') > 0 && !line.startsWith("#")) {
				classDictInfo.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			} else if (!header && line.indexOf('\t') > 0 && !line.startsWith("#")) {
				words++;
			}
		}
		classDictInfo.put("wordcount", String.valueOf(words));
		files.put(CLASS_DICT + ".zip", new ZipBuilder().add(CLASS_DICT + ".bin", dict).bytes());

		byte[] hot = read(new File(dir, "hotword.txt"));
		for (String line : lines(hot)) {
			if (line.length() > 0 && !line.startsWith("#")) {
				hotWordCount++;
			}
		}
		files.put("hotword.txt", hot);

		// st_map.jet: a 16-byte first line, the 16 signature bytes (from key_sym: its length - 24
		// onward), a line break, then the stroke lines.
		byte[] sign = new byte[16];
		File keySym = new File(root, "src/main/res/raw/key_sym");
		if (keySym.exists()) {
			byte[] sym = read(keySym);
			if (sym.length >= 24) {
				sign = Arrays.copyOfRange(sym, sym.length - 24, sym.length - 8);
			}
		}
		ByteArrayOutputStream jet = new ByteArrayOutputStream();
		jet.write("# stroke map  v1".getBytes(StandardCharsets.US_ASCII));
		jet.write(sign);
		jet.write('\n');
		jet.write(read(new File(dir, "stroke.txt")));
		files.put("st_map.zip", new ZipBuilder().add("st_map.jet", jet.toByteArray()).bytes());

		files.put("about.html", read(new File(dir, "about.html")));
		files.put("update-" + updateVersion + ".apk",
				new ZipBuilder().add("update.txt", read(new File(dir, "update.txt"))).bytes());
	}

	private static byte[] read(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	private static List<String> lines(byte[] text) {
		List<String> lines = new ArrayList<String>();
		for (String line : new String(text, StandardCharsets.UTF_8).split("\r?\n")) {
			lines.add(line);
		}
		return lines;
	}

	private static void addTree(ZipBuilder zip, String prefix, File dir) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				addTree(zip, prefix + child.getName() + "/", child);
			} else {
				zip.add(prefix + child.getName(), read(child));
			}
		}
	}

	/** A PNG of one colour (8-bit RGB). */
	static byte[] solidPng(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(idat);
		raw.writeTo(deflate);
		deflate.close();

		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(ihdr);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] {8, 2, 0, 0, 0});

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		d.writeInt(data.length);
		d.write(typeBytes);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	private static final class ZipBuilder {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final ZipOutputStream zip = new ZipOutputStream(bytes);

		ZipBuilder add(String name, byte[] content) throws IOException {
			ZipEntry entry = new ZipEntry(name);
			// A fixed time, so that the same sources give the same package.
			entry.setTime(1764547200000L);
			zip.putNextEntry(entry);
			zip.write(content);
			zip.closeEntry();
			return this;
		}

		byte[] bytes() throws IOException {
			zip.close();
			return bytes.toByteArray();
		}
	}
}
