/*
 * Parses and formats text settings: lengths given as pixels or percentages, hex colors,
 * separator-joined number arrays, byte maps, booleans and resolution lists, plus helpers that
 * build resource paths and list files. Most parsers fall back to 0, false or an empty array on
 * null or malformed text instead of throwing, though parseColor throws on non-hex digits.
 * splitEscaped and joinEscaped share one escape rule so a separator can itself be a value, and
 * parseMap and mapToString share the "k,v|k,v" layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.iflytek.util.system.SDCardHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ValueUtils
{
  // "<number>%p" is relative to the parent value, "%w"/"%h" to the screen width/height
  public static float parsePercent(String value, float parent)
  {
    float result = 0.0F;
    // String.split drops trailing empty parts, so "50%" gives one part and returns 0, as does any
    // suffix other than p, w or h.
    String[] parts = value.split("%");
    if (parts.length != 2)
      return result;
    int screenWidth = AppEnvironment.getInstance().getAbsScreenWidth();
    int screenHeight = AppEnvironment.getInstance().getAbsScreenHeight();
    // For example "25%w" on a 720-pixel-wide screen gives 0.25 * 720 = 180, and "50%p" with a
    // parent of 300 gives 150.
    float ratio = parseFloat(parts[0]) / 100.0f;

    if (parts[1].equalsIgnoreCase("p"))
      result = ratio * parent;
    else if (parts[1].equalsIgnoreCase("w"))
      result = screenWidth * ratio;
    else if (parts[1].equalsIgnoreCase("h"))
      result = screenHeight * ratio;

    return result;
  }

  /**
   * Null or empty text gives 0; text containing "%" goes to parsePercent, and anything else is
   * read with Integer.decode, so "0x10" is 16, "010" is octal 8 and "12.5" is 0 because decode
   * rejects decimals.
   */
  public static float parseLength(String value, float parent)
  {
      float result = 0.0F;
      if (value == null)
          return result;

      int count = value.length();
      if (count <= 0)
          return result;

      if (value.contains("%"))
      {
          result = parsePercent(value, parent);
      }
      else
      {
          result = parseInt(value);
      }

      return result;
  }

  /**
   * Needs a lower-case "0x" prefix, then either 8 hex digits as AARRGGBB or 6 as RRGGBB with alpha
   * 255; for example "0x80FF0000" gives alpha 128 and red 255. Other lengths leave every channel 0
   * and return 0.
   */
  public static int parseColor(String value)
  {
      if (value == null)
          return 0;
    if (!value.startsWith("0x"))
          return 0;

      value = value.substring(2);
      int length = value.length();
      int a = 0;
      int r = 0;
      int g = 0;
      int b = 0;

    if (length == 8)
    {
        a = Integer.parseInt(value.substring(0, 2), 16);
        r = Integer.parseInt(value.substring(2, 4), 16);
        g = Integer.parseInt(value.substring(4, 6), 16);
        b = Integer.parseInt(value.substring(6, 8), 16);
    }
    else if (length == 6)
    {
        a = 255;
        r = Integer.parseInt(value.substring(0, 2), 16);
        g = Integer.parseInt(value.substring(2, 4), 16);
        b = Integer.parseInt(value.substring(4, 6), 16);
    }

    return Color.argb(a,r,g,b);
  }

  /**
   * Never returns null: null, empty or unsplittable text gives an empty array, and each part is
   * decoded by parseInt, so "1x2" with "x" gives {1, 2} and "1xq" gives {1, 0}.
   */
  public static int[] parseIntArray(String value, String splitter)
  {
    String[] parts = splitEscaped(value, splitter);
    int i = 0;
    int[] result = null;
    if (parts != null)
    {
      result = null;
      int count = parts.length;
      result = null;
      if (count > 0)
      {
        int[] values = new int[parts.length];
        while (i < values.length)
        {
          values[i] = parseInt(parts[i]);
          i++;
        }
        result = values;
      }
    }
    if (result == null)
      result = new int[0];
    return result;
  }

    /**
     * Byte.decode accepts only -128 to 127, so a part such as "200" becomes 0 like any malformed
     * part.
     */
    public static byte[] parseByteArray(String value, String splitter)
    {
        String[] strArray = splitEscaped(value, splitter);
        byte[] arr = null;
        if (strArray != null && strArray.length > 0)
        {
            arr = new byte[strArray.length];
            for (int i = 0; i < arr.length; ++i)
            {
                arr[i] = parseByte(strArray[i]);
            }
        }
        if (arr == null)
            arr = new byte[0];
        return arr;
    }

  public static int parseInt(String value)
  {
    int result = 0;
    if (value != null)
    {
      try
      {
        result = Integer.decode(value);
      }
      catch (NumberFormatException ignored)
      {
        // malformed numbers are read as 0
      }
    }
    return result;
  }

    public static byte parseByte(String value)
    {
        byte b = 0;
        if (null != value)
        {
            try
            {
                b = Byte.decode(value);
            }
            catch (NumberFormatException ignored)
            {
                // malformed numbers are read as 0
            }
        }
        return b;
    }

  public static byte[] intToBytes(int value)
  {
      byte[] bytes = new byte[4];
      for (int i = 0; i < 4; i++)
          bytes[i] = ((byte)(0xFF & value >> 24 - i * 8));
      return bytes;
  }

  public static float parseFloat(String value)
  {
    float result = 0.0F;
    if (value != null)
    {
      try
      {
        result = Float.parseFloat(value);
        return result;
      }
      catch (NumberFormatException ignored)
      {
        // malformed numbers are read as 0
      }
    }
    return 0.0F;
  }


  /**
   * Reads value[0] as the lowest byte, so {1, 2, 3, 4} gives 0x04030201; the array needs at least
   * four elements or indexing throws.
   */
  public static int bytesToInt(byte[] value)
  {
      int result = 0;
      for (int i = 0; i < 4; i++)
          result |= (0xFF & value[i]) << i * 8;
      return result;
  }

  /**
   * Entries are split on "|" and each must parse to exactly two bytes: "1,2|3,4|5" gives {1=2,
   * 3=4}, with "5" dropped; a repeated key keeps the later value.
   */
  public static Map parseMap(String value)
  {
    HashMap map = new HashMap();
    if (value != null)
    {
      String[] entries = value.split("\\|");
      int count = entries.length;
      for (int j = 0; ; j++)
      {
        if (j >= count)
          break;
        byte[] pair = parseByteArray(entries[j], ",");
        if (pair.length == 2)
          map.put(Byte.valueOf(pair[0]), Byte.valueOf(pair[1]));
      }
    }
    return map;
  }

  public static boolean parseBoolean(String value)
  {
    return (value != null) && ((value.equals("1")) || (value.equalsIgnoreCase("true")));
  }

  // picks the smallest "WxH" size whose height covers the screen width, falling back to the largest
  public static int[] selectSizeForScreen(String[] resolutions, String themeName, int themeIndex)
  {
    AppEnvironment environment = AppEnvironment.getInstance();
    ArrayList sizes;
    if (resolutions != null)
    {
      int resolutionCount = resolutions.length;
      sizes = new ArrayList();
      for (int j = 0; ; j++)
      {
        if (j >= resolutionCount)
        {
          // Sorting by the second number lets the scan below stop at the first size that is large
          // enough; an entry with fewer than two numbers makes the comparator throw.
          Collections.sort(sizes, new SecondValueComparator());
          int screenWidth = environment.getAbsScreenWidth();
          int lastIndex = -1 + sizes.size();
          // Skips sizes whose second number is below the screen width and takes the first that
          // reaches it; if none does, the last and largest is used. With width 480, {"480x800",
          // "320x480"} sorts to 320x480 first and returns {320, 480}.
          for (int index = 0; ; index++)
          {
            if (index >= sizes.size())
              index = lastIndex;
            else if (screenWidth > ((int[])sizes.get(index))[1])
              continue;
            int[] size = null;
            if (index >= 0)
            {
              int sizeCount = sizes.size();
              size = null;
              if (index < sizeCount)
                size = (int[])sizes.get(index);
            }
            // Only an empty list reaches here, since lastIndex is then -1; the theme's default
            // resolution is parsed instead, while a null resolutions array returns null.
            if (size == null)
            {
              size = new int[2];
              String[] defaultSize = ResourceManager.getInstance().loadDefaultResolution(themeName, themeIndex, null);
              size[0] = Integer.valueOf(defaultSize[0]).intValue();
              size[1] = Integer.valueOf(defaultSize[1]).intValue();
            }
            return size;
          }
        }
        sizes.add(parseIntArray(resolutions[j], "x"));
      }
    }
    return null;
  }

  public static String getResourceDirName(boolean landscape)
  {
    if (landscape)
      return "res-land";
    return "res";
  }

  // splits on the separator; a lone "\" followed by an empty part stands for an escaped separator
  public static String[] splitEscaped(String value, String splitter)
  {
    Object result = null;
    if ((value != null) && (value.length() > 0))
    {
      String separator = splitter;
      // Split takes a regular expression, and only these five metacharacters are escaped; any
      // other separator is used as a pattern as given.
      if ((splitter.equals(".")) || (splitter.equals("|")) || (splitter.equals("*")) || (splitter.equals("+")) || (splitter.equals("\\")))
        splitter = "\\" + splitter;
      String[] parts = value.split(splitter);
      ArrayList pieces = new ArrayList();
      int count = parts.length;
      for (int j = 0; j < count; j++)
      {
        // Split drops trailing empty parts, so a "\" at the end also counts as an escape: "a,\,,b"
        // splits to {"a", "\", "", "b"} and becomes {"a", ",", "b"}, and "a,\," becomes {"a",
        // ","}.
        if ((parts[j].equals("\\")) && ((j == count - 1) || (parts[(j + 1)].equals(""))))
        {
          pieces.add(separator);
          j++;
        }
        else
        {
          pieces.add(parts[j]);
        }
      }
      result = (String[])pieces.toArray(new String[0]);
    }
    if (result == null)
      result = new String[0];
    return (String[])result;
  }

  /**
   * Writes a value equal to the separator as "\" plus the separator, matching splitEscaped: {"a",
   * ",", "b"} with "," gives "a,\,,b"; null or empty input, or an empty separator, returns null.
   */
  public static String joinEscaped(String[] values, String separator)
  {
    if ((values == null) || (values.length == 0) || (TextUtils.isEmpty(separator)))
      return null;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; ; i++)
    {
      if (i >= -1 + values.length)
      {
        String last = values[(-1 + values.length)];
        if (last.equals(separator))
          buffer.append('\\');
        buffer.append(last);
        return buffer.toString();
      }
      if (values[i].equals(separator))
        buffer.append('\\');
      buffer.append(values[i]);
      buffer.append(separator);
    }
  }

  /**
   * Type 1 lists an asset folder and gives null on an I/O error, type 0 lists a folder under the
   * app's files directory, and any other type lists a fixed folder on external storage filtered by
   * suffix; a missing folder gives null, and the suffix applies only to external storage.
   */
  public static String[] listFiles(Context context, String dirName, String suffix, int type)
  {
    Object names = null;
    if (type == 1)
      try
      {
        names = context.getAssets().list(dirName);
        return (String[])names;
      }
      catch (IOException ignored)
      {
        return (String[])names;
      }
    if (type == 0)
    {
      File internalDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + dirName);
      if (internalDir.exists())
      {
        names = internalDir.list();
        return (String[])names;
      }
    }
    else
    {
      File sdcardDir = new File(SDCardHelper.getExternalStorageDirectory() + File.separator + "iFlyIME" + File.separator + dirName);
      if (sdcardDir.exists())
      {
        names = sdcardDir.list(new SuffixFilter(suffix));
      }
    }
    return (String[])names;
  }

  /**
   * Null gives null and an empty array gives ""; {1, 2, 3} with "," gives "1,2,3", with no
   * separator after the last value.
   */
  public static String joinInts(int[] values, String separator)
  {
    if (values == null)
      return null;
    if (values.length == 0)
      return "";
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; ; i++)
    {
      if (i >= -1 + values.length)
      {
        buffer.append(values[(-1 + values.length)]);
        return buffer.toString();
      }
      buffer.append(values[i]);
      buffer.append(separator);
    }
  }

  /**
   * Writes entries as "key,value" joined by "|" in the map's iteration order, then deletes the
   * trailing "|"; a null or empty map gives "".
   */
  public static String mapToString(Map map)
  {
    StringBuffer buffer = new StringBuffer();
    if (map != null)
    {
      Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        buffer.append(entry.getKey());
        buffer.append(",");
        buffer.append(entry.getValue());
        buffer.append("|");
      }
      int length = buffer.length();
      if (length > 0)
        buffer.delete(length - 1, length);
    }
    return buffer.toString();
  }

  /**
   * The extension is appended as given, with no dot added, and a separator is inserted only when
   * the folder lacks one: ("a", "b", ".png") gives "a/b.png" where the separator is "/", and a
   * null folder gives "b.png".
   */
  public static String joinPath(String folder, String fileName, String extension)
  {
    String path = fileName;
    if (extension != null)
      path = path.concat(extension);
    if (folder != null)
    {
      String dir = folder;
      if (!dir.endsWith(File.separator))
        dir = dir.concat(File.separator);
      path = dir.concat(path);
      return path;
    }
    return path;
  }

  /**
   * Source 1 gives a relative "skin/<name>" prefix, source 0 puts it under the files directory,
   * and any other source adds no prefix, so the path starts with a separator. The width folder
   * comes before the res folder and both are added only when resDirName is non-null: ("blue",
   * "res", "480", 1, "a.png") gives "skin/blue/480/res/a.png".
   */
  public static String buildSkinPath(String skinName, String resDirName, String widthDirName, int sourceType, String fileName)
  {
    StringBuilder path = new StringBuilder();
    if (sourceType == 1)
        path.append("skin").append(File.separator).append(skinName);
    else if (sourceType == 0)
        path.append(AppEnvironment.getInstance().getFilesDirPath()).append(File.separator).append("skin").append(File.separator).append(skinName);
    if (resDirName != null)
        path.append(File.separator).append(widthDirName).append(File.separator).append(resDirName);
    path.append(File.separator).append(fileName);
    return path.toString();
  }
}
