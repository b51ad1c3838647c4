/*
 * Keeps process-wide static state for symbol input: punctuation conversion with alternating quote
 * forms, one symbol group list per orientation, and a history of commonly used symbols stored in
 * the private file symbol_common.ini. getSymbols builds each list once and puts the shared history
 * into it. recordSymbolUsage marks the history as changed, and saveCommonSymbols writes it only
 * when it has changed. clearSymbols drops both lists, so the next getSymbols builds them again.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SymbolDataManager
{
	
	private static final HashMap punctuationMap;
	private static boolean singleQuoteOpen;
	private static boolean doubleQuoteOpen;
	private static ItemHistory commonSymbols;
	private static boolean commonChanged;
	private static ArrayList portraitSymbols;
	private static ArrayList landscapeSymbols;
	
	static {
	    punctuationMap = new PunctuationMap();
		SymbolDataManager.singleQuoteOpen = false;
		SymbolDataManager.doubleQuoteOpen = false;
		SymbolDataManager.commonChanged = false;
	}
	
	/**
	 * Looks the character up in the punctuation map and returns it unchanged when it is not
	 * mapped. The quote flags are shared by all callers: the first '"' gives the opening form, the
	 * second the closing form, and the third the opening form again.
	 */
	public static String convertPunctuation(final char c) {
		String convertedPunctuation = (String)SymbolDataManager.punctuationMap.get(Character.valueOf(c));
		if (convertedPunctuation != null) {
			// Quotes alternate between the opening and the closing form
			if (convertedPunctuation.equals("\u2018")) {
				String string = convertedPunctuation;
				if (SymbolDataManager.singleQuoteOpen) {
					string = "\u2019";
				}
				SymbolDataManager.singleQuoteOpen = !SymbolDataManager.singleQuoteOpen;
				convertedPunctuation = string;
			}
			else if (convertedPunctuation.equals("\u201c")) {
				String string2 = convertedPunctuation;
				if (SymbolDataManager.doubleQuoteOpen) {
					string2 = "\u201d";
				}
				SymbolDataManager.doubleQuoteOpen = !SymbolDataManager.doubleQuoteOpen;
				convertedPunctuation = string2;
			}
		}
		else {
			convertedPunctuation = String.valueOf(c);
		}
		return convertedPunctuation;
	}
	
	/**
	 * Returns the cached list for the current orientation as it is; only a newly built list goes
	 * through the steps below. A failed landscape parse reuses the portrait list, parsing that
	 * first if needed, and when both fail the result is an empty list.
	 */
	public static ArrayList getSymbols(final Context context) {
		boolean landscape = false;
		final AppEnvironment environment = AppEnvironment.getInstance();
		if (environment.isScreenLandscape()) {
			landscape = true;
		}
		ArrayList portraitSymbols;
		if (landscape) {
			portraitSymbols = SymbolDataManager.landscapeSymbols;
		}
		else {
			portraitSymbols = SymbolDataManager.portraitSymbols;
		}
		if (portraitSymbols != null) {
			return portraitSymbols;
		}
		final SymbolParser list = new SymbolParser(null);
		portraitSymbols = (ArrayList)list.parseAll(landscape);
		if (portraitSymbols == null) {
			if (landscape && SymbolDataManager.portraitSymbols != null) {
				portraitSymbols = SymbolDataManager.portraitSymbols;
				SymbolDataManager.landscapeSymbols = SymbolDataManager.portraitSymbols;
				return portraitSymbols;
			}
			if (landscape && SymbolDataManager.portraitSymbols == null) {
				portraitSymbols = (ArrayList)list.parseAll(false);
				SymbolDataManager.landscapeSymbols = (ArrayList)(SymbolDataManager.portraitSymbols = (ArrayList)portraitSymbols);
			}
		}
		else {
			if (landscape) {
				SymbolDataManager.landscapeSymbols = portraitSymbols;
			}else {
				SymbolDataManager.portraitSymbols = portraitSymbols;
			}
		}
		if (portraitSymbols == null) {
			SymbolDataManager.portraitSymbols = (ArrayList)(portraitSymbols = new ArrayList());
			if (landscape) {
			    SymbolDataManager.landscapeSymbols = portraitSymbols;
			}
		}
		// Old versions drop the first group of type 20 and others the first group of type 1. The
		// loop stops right after remove, so the iterator is never advanced over the changed list.
		final ItemHistory loadCommonSymbols = loadCommonSymbols(context);
		int i;
		if (ThemeManager.getInstance().isOldVersion()) {
			i = 20;
		}
		else {
			i = 1;
		}
		Iterator<ItemHistory> iterator = portraitSymbols.iterator();
		while (iterator.hasNext()) {
			final ItemHistory itemHistory = iterator.next();
			if (itemHistory.getType() == i) {
				portraitSymbols.remove(itemHistory);
				break;
			}
		}
		// Type 20 is replaced by the stored commonly used symbols
		if (i != 20) {
			// The stored history keeps its own entries unless it has none, in which case it takes
			// the parsed entries. Its label, name, type and key come from the parsed group. The
			// same history object is put into every list that is built.
			for (int j = 0; j < portraitSymbols.size(); ++j) {
				final ItemHistory itemHistory2 = (ItemHistory)portraitSymbols.get(j);
				if (itemHistory2.getType() == 20) {
					if (loadCommonSymbols.getEntries() == null || loadCommonSymbols.getEntries().isEmpty()) {
						loadCommonSymbols.setEntries(itemHistory2.getEntries());
					}
					loadCommonSymbols.setLabel(itemHistory2.getLabel());
					loadCommonSymbols.setName(itemHistory2.getName());
					loadCommonSymbols.setType(itemHistory2.getType());
					loadCommonSymbols.setKey(itemHistory2.getKey());
					portraitSymbols.set(j, loadCommonSymbols);
					break;
				}
			}
		}
		return portraitSymbols;
	}
	
	/**
	 * Each list is cleared before it is dropped, so a caller still holding a returned list sees it
	 * empty.
	 */
	public static void clearSymbols() {
		if (SymbolDataManager.portraitSymbols != null) {
			SymbolDataManager.portraitSymbols.clear();
			SymbolDataManager.portraitSymbols = null;
		}
		if (SymbolDataManager.landscapeSymbols != null) {
			SymbolDataManager.landscapeSymbols.clear();
			SymbolDataManager.landscapeSymbols = null;
		}
	}
	
	/**
	 * Counts a use only on Android phones, on non-old versions and for a non-null label; pushEntry
	 * returning true marks the history for saving.
	 */
	public static void recordSymbolUsage(final Context context, final String label, final int type) {
		if (ThemeManager.getInstance().isAndroidPhone() && !ThemeManager.getInstance().isOldVersion() && label != null && loadCommonSymbols(context).pushEntry(new NumberedName(label, type), 32)) {
			SymbolDataManager.commonChanged = true;
		}
	}
	
	/**
	 * Writes the history's entry names as one CSV line in private mode. The changed flag is reset
	 * after the attempt, even when no history exists or the write throws.
	 */
	public static void saveCommonSymbols(final Context context) {
		if (!ThemeManager.getInstance().isAndroidPhone()) {
			return;
		}
		if (!SymbolDataManager.commonChanged) {
			AppLogger.d("SymbolDataManager", "mCommonlySymbolChanged is true, do nothing");
			return;
		}
		AppLogger.d("SymbolDataManager", "mCommonlySymbolChanged is false, do save");
		if (SymbolDataManager.commonSymbols != null) {
			OutputStreamWriter bstream = null;
			try {
				try {
					(bstream = new OutputStreamWriter(context.openFileOutput("symbol_common.ini", 0), "utf-8")).append(SymbolDataManager.commonSymbols.getEntryNamesCsv());
				}
				finally {
					if (bstream != null) {
						bstream.close();
					}
				}
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		SymbolDataManager.commonChanged = false;
	}
	
	/**
	 * Creates the shared history before reading, so later calls return it even when the file is
	 * missing or unreadable. Only the first line is read. Encoding and IO failures delete the
	 * file; a file-not-found error leaves it.
	 */
	private static ItemHistory loadCommonSymbols(final Context context) {
		if (SymbolDataManager.commonSymbols != null) {
			return SymbolDataManager.commonSymbols;
		}
		SymbolDataManager.commonSymbols = new ItemHistory();
		final File fileStreamPath = context.getFileStreamPath("symbol_common.ini");
		if (fileStreamPath.exists()) {
			FileInputStream bstream = null;
			BufferedReader bufferedReader = null;
			InputStreamReader reader = null;
			try {
				try {
					bstream = context.openFileInput("symbol_common.ini");
					reader = new InputStreamReader(bstream, "utf-8");
					bufferedReader = new BufferedReader(reader, 1024);
					SymbolDataManager.commonSymbols.setEntryNamesCsv(bufferedReader.readLine());
				}
				finally {
					// Closing the outermost wrapper that was created also closes the streams
					// beneath it.
					if (bufferedReader != null) {
						bufferedReader.close();
					} else if (reader != null) {
						reader.close();
					} else if (bstream != null) {
						bstream.close();
					}
				}
			}
			catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
			catch (UnsupportedEncodingException ex2) {
				ex2.printStackTrace();
				fileStreamPath.delete();
			}
			catch (IOException ex3) {
				ex3.printStackTrace();
				fileStreamPath.delete();
			}
		}
		return SymbolDataManager.commonSymbols;
	}
}
