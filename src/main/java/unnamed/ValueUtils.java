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
  public static float parsePercent(String value, float paramFloat)
  {
    float f = 0.0F;
    String[] arrayOfString = value.split("%");
    if (arrayOfString.length != 2)
      return f;
    int i = AppEnvironment.getInstance().getAbsScreenWidth();
    int j = AppEnvironment.getInstance().getAbsScreenHeight();
    float f2 = parseFloat(arrayOfString[0]) / 100.0f;

    if (arrayOfString[1].equalsIgnoreCase("p"))
      f = f2 * paramFloat;
    else if (arrayOfString[1].equalsIgnoreCase("w"))
      f = i * f2;
    else if (arrayOfString[1].equalsIgnoreCase("h"))
      f = j * f2;

    return f;
  }

  public static float parseLength(String value, float parent)
  {
      float f = 0.0F;
      if (value == null)
          return f;

      int count = value.length();
      if (count <= 0)
          return f;

      if (value.contains("%"))
      {
          f = parsePercent(value, parent);
      }
      else
      {
          f = parseInt(value);
      }

      return f;
  }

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

  public static int[] parseIntArray(String value, String splitter)
  {
    String[] arrayOfString = splitEscaped(value, splitter);
    int i = 0;
    int[] arrayOfInt2 = null;
    if (arrayOfString != null)
    {
      arrayOfInt2 = null;
      int j = arrayOfString.length;
      arrayOfInt2 = null;
      if (j > 0)
      {
        int[] arrayOfInt1 = new int[arrayOfString.length];
        while (i < arrayOfInt1.length)
        {
          arrayOfInt1[i] = parseInt(arrayOfString[i]);
          i++;
        }
        arrayOfInt2 = arrayOfInt1;
      }
    }
    if (arrayOfInt2 == null)
      arrayOfInt2 = new int[0];
    return arrayOfInt2;
  }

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
    int i = 0;
    if (value != null)
    {
      try
      {
        i = Integer.decode(value);
      }
      catch (NumberFormatException localNumberFormatException)
      {
        // malformed numbers are read as 0
      }
    }
    return i;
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
            catch (NumberFormatException localNumberFormatException)
            {
                // malformed numbers are read as 0
            }
        }
        return b;
    }

  public static byte[] intToBytes(int paramInt)
  {
      byte[] arrayOfByte = new byte[4];
      for (int i = 0; i < 4; i++)
          arrayOfByte[i] = ((byte)(0xFF & paramInt >> 24 - i * 8));
      return arrayOfByte;
  }

  public static float parseFloat(String value)
  {
    float f = 0.0F;
    if (value != null)
    {
      try
      {
        f = Float.parseFloat(value);
        return f;
      }
      catch (NumberFormatException localNumberFormatException)
      {
        // malformed numbers are read as 0
      }
    }
    return 0.0F;
  }


  public static int bytesToInt(byte[] value)
  {
      int i = 0;
      for (int j = 0; j < 4; j++)
          i |= (0xFF & value[j]) << j * 8;
      return i;
  }

  public static Map parseMap(String value)
  {
    HashMap localHashMap = new HashMap();
    if (value != null)
    {
      String[] arrayOfString = value.split("\\|");
      int i = arrayOfString.length;
      for (int j = 0; ; j++)
      {
        if (j >= i)
          break;
        byte[] b = parseByteArray(arrayOfString[j], ",");
        if (b.length == 2)
          localHashMap.put(Byte.valueOf(b[0]), Byte.valueOf(b[1]));
      }
    }
    return localHashMap;
  }

  public static boolean parseBoolean(String value)
  {
    return (value != null) && ((value.equals("1")) || (value.equalsIgnoreCase("true")));
  }

  // picks the smallest "WxH" size whose height covers the screen width, falling back to the largest
  public static int[] selectSizeForScreen(String[] value, String paramString2, int paramInt)
  {
    AppEnvironment localAppEnvironment = AppEnvironment.getInstance();
    ArrayList localArrayList;
    if (value != null)
    {
      int i = value.length;
      localArrayList = new ArrayList();
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
          Collections.sort(localArrayList, new SecondValueComparator());
          int k = localAppEnvironment.getAbsScreenWidth();
          int m = -1 + localArrayList.size();
          for (int n = 0; ; n++)
          {
            if (n >= localArrayList.size())
              n = m;
            else if (k > ((int[])localArrayList.get(n))[1])
              continue;
            int[] arrayOfInt = null;
            if (n >= 0)
            {
              int i1 = localArrayList.size();
              arrayOfInt = null;
              if (n < i1)
                arrayOfInt = (int[])localArrayList.get(n);
            }
            if (arrayOfInt == null)
            {
              arrayOfInt = new int[2];
              String[] arrayOfString = ResourceManager.getInstance().loadDefaultResolution(paramString2, paramInt, null);
              arrayOfInt[0] = Integer.valueOf(arrayOfString[0]).intValue();
              arrayOfInt[1] = Integer.valueOf(arrayOfString[1]).intValue();
            }
            return arrayOfInt;
          }
        }
        localArrayList.add(parseIntArray(value[j], "x"));
      }
    }
    return null;
  }

  public static String getResourceDirName(boolean paramBoolean)
  {
    if (paramBoolean)
      return "res-land";
    return "res";
  }

  // splits on the separator; a lone "\" followed by an empty part stands for an escaped separator
  public static String[] splitEscaped(String paramString1, String paramString2)
  {
    Object localObject = null;
    if ((paramString1 != null) && (paramString1.length() > 0))
    {
      String separator = paramString2;
      if ((paramString2.equals(".")) || (paramString2.equals("|")) || (paramString2.equals("*")) || (paramString2.equals("+")) || (paramString2.equals("\\")))
        paramString2 = "\\" + paramString2;
      String[] arrayOfString = paramString1.split(paramString2);
      ArrayList localArrayList = new ArrayList();
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++)
      {
        if ((arrayOfString[j].equals("\\")) && ((j == i - 1) || (arrayOfString[(j + 1)].equals(""))))
        {
          localArrayList.add(separator);
          j++;
        }
        else
        {
          localArrayList.add(arrayOfString[j]);
        }
      }
      localObject = (String[])localArrayList.toArray(new String[0]);
    }
    if (localObject == null)
      localObject = new String[0];
    return (String[])localObject;
  }

  public static String joinEscaped(String[] paramArrayOfString, String paramString)
  {
    if ((paramArrayOfString == null) || (paramArrayOfString.length == 0) || (TextUtils.isEmpty(paramString)))
      return null;
    StringBuffer localStringBuffer = new StringBuffer();
    for (int i = 0; ; i++)
    {
      if (i >= -1 + paramArrayOfString.length)
      {
        String str = paramArrayOfString[(-1 + paramArrayOfString.length)];
        if (str.equals(paramString))
          localStringBuffer.append('\\');
        localStringBuffer.append(str);
        return localStringBuffer.toString();
      }
      if (paramArrayOfString[i].equals(paramString))
        localStringBuffer.append('\\');
      localStringBuffer.append(paramArrayOfString[i]);
      localStringBuffer.append(paramString);
    }
  }

  public static String[] listFiles(Context paramContext, String value, String suffix, int type)
  {
    Object localObject = null;
    if (type == 1)
      try
      {
        localObject = paramContext.getAssets().list(value);
        return (String[])localObject;
      }
      catch (IOException localIOException)
      {
        return (String[])localObject;
      }
    if (type == 0)
    {
      File localFile2 = new File(paramContext.getFilesDir().getAbsolutePath() + File.separator + value);
      if (localFile2.exists())
      {
        String[] arrayOfString2 = localFile2.list();
        localObject = arrayOfString2;
        return (String[])localObject;
      }
    }
    else
    {
      File localFile1 = new File(SDCardHelper.getExternalStorageDirectory() + File.separator + "iFlyIME" + File.separator + value);
      if (localFile1.exists())
      {
        String[] arrayOfString1 = localFile1.list(new SuffixFilter(suffix));
        localObject = arrayOfString1;
      }
    }
    return (String[])localObject;
  }

  public static String joinInts(int[] paramArrayOfInt, String paramString)
  {
    if (paramArrayOfInt == null)
      return null;
    if (paramArrayOfInt.length == 0)
      return "";
    StringBuffer localStringBuffer = new StringBuffer();
    for (int i = 0; ; i++)
    {
      if (i >= -1 + paramArrayOfInt.length)
      {
        localStringBuffer.append(paramArrayOfInt[(-1 + paramArrayOfInt.length)]);
        return localStringBuffer.toString();
      }
      localStringBuffer.append(paramArrayOfInt[i]);
      localStringBuffer.append(paramString);
    }
  }

  public static String mapToString(Map paramMap)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    if (paramMap != null)
    {
      Iterator localIterator = paramMap.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        localStringBuffer.append(localEntry.getKey());
        localStringBuffer.append(",");
        localStringBuffer.append(localEntry.getValue());
        localStringBuffer.append("|");
      }
      int i = localStringBuffer.length();
      if (i > 0)
        localStringBuffer.delete(i - 1, i);
    }
    return localStringBuffer.toString();
  }

  public static String joinPath(String paramString1, String paramString2, String paramString3)
  {
    String str = paramString2;
    if (paramString3 != null)
      str = str.concat(paramString3);
    if (paramString1 != null)
    {
      String dir = paramString1;
      if (!dir.endsWith(File.separator))
        dir = dir.concat(File.separator);
      str = dir.concat(str);
      return str;
    }
    return str;
  }

  public static String buildSkinPath(String skinName, String paramString2, String paramString3, int paramInt, String paramString4)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    if (paramInt == 1)
        localStringBuilder.append("skin").append(File.separator).append(skinName);
    else if (paramInt == 0)
        localStringBuilder.append(AppEnvironment.getInstance().getFilesDirPath()).append(File.separator).append("skin").append(File.separator).append(skinName);
    if (paramString2 != null)
        localStringBuilder.append(File.separator).append(paramString3).append(File.separator).append(paramString2);
    localStringBuilder.append(File.separator).append(paramString4);
    return localStringBuilder.toString();
  }
}
