/*
 * Manages the stroke-order table. A zip on external storage is unpacked into the app's private
 * files directory as a .jet file, checked against a 16-byte digest stored in a raw resource, and
 * then opened as an AssetFileDescriptor for readers. installStrokeMap deletes the zip when
 * unpacking or verification fails, after which hasStrokeMap reports false until a new zip is
 * placed. applyPackage only hands a path to DownloadManagerHelper.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import com.iflytek.util.log.Logging;
import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 笔顺表相关
 * 
 * 
 */
public class StrokePackageManager
{
    /**
     * 应用笔顺表
     * 
     * @param context
     *            上下文
     * @param path
     *            笔顺表路径
     */
    public static void applyPackage(Context context, String path)
    {
        DownloadManagerHelper.getInstance().addStrokePackage(path);
    }

    /**
     * 是否存在笔顺表
     * 
     * @return
     */
    public static boolean hasStrokeMap()
    {
        boolean result = false;

        // Only existence is checked; the zip's contents are not validated here.
        File f = new File(getStrokeMapPath());

        result = f.exists();

        if (!result)
            Logging.i("IME_StrokePackageManager",
                    getStrokeMapPath() + " not exists.");

        return result;
    }

    /**
     * verify the md5 of the stroke data file
     * 
     * @param context
     *            上下文
     * @return true if correct ,false other wise.
     */
    public static boolean isValidPackage(Context context)
    {
        return verifyMd5(context, getStrokeJetPath(context));
    }

    /**
     * 笔顺表的路径
     * 
     * @return
     */
    public static String getStrokeMapPath()
    {
        final String path = SDCardHelper.getExternalStorageDirectory() + "/";
        final String mapPath = path + "iFlyIME/" + "st_map.zip";
        return mapPath;
    }

    /**
     * 笔顺表安装
     * 
     * @param context
     *            上下文
     * @return success return true,other wise false.
     */
    public static boolean installStrokeMap(Context context)
    {
        boolean result = false;

        File zipFile = new File(getStrokeMapPath());

        File jetDir = new File(getStrokeJetPath(context));
        // Extraction targets the parent of the .jet path, so the check below finds the file only
        // if the archive holds st_map.jet at its root.
        String path = jetDir.getParent();

        result = ZipUtils.unZip(getStrokeMapPath(), path);

        if (result)
        {
            result = verifyMd5(context, getStrokeJetPath(context));
        }

        // Either failure deletes the zip; any file already extracted is left in place.
        if (!result)
        {
            zipFile.delete();
        }

        return result;
    }

    /*
     * verify md5 .
     */
    private static boolean verifyMd5(Context context, String path)
    {
        // Returns false for a missing or unreadable file and for a digest mismatch. It also
        // returns false without comparing when the file length and the trailing value both equal
        // the constants below.
        boolean result = false;

        RandomAccessFile file = null;
        byte[] md5Bytes = new byte[16];
        byte[] compareData = new byte[16];
        byte[] subByte = new byte[4];
        InputStream signStream = null;
        try
        {
            file = new RandomAccessFile(new File(path), "r");

            long fileLen = file.length();
            // The last 4 bytes are read and passed to ValueUtils.bytesToInt. A file shorter than 4
            // bytes gives a negative seek, which throws and lands in the IOException handler.
            file.seek(fileLen - 4);
            file.read(subByte);
            int subNumbers = ValueUtils.bytesToInt(subByte);

            if (fileLen != 941222 || subNumbers != 20110124)
            {
                // set file seek position to md5 position
                file.seek(16);
                // The 16 bytes at offset 16 of the data file are compared with the 16 bytes that
                // start 24 bytes before the end of the raw resource.
                file.read(md5Bytes);

                signStream = context.getResources().openRawResource(
                        R.raw.key_sym);

                // 跳过Footer
                signStream.skip(signStream.available() - 24);
                // Uses available() as the remaining resource length to reach the footer; the skip
                // and read counts are not checked.
                signStream.read(compareData);

                boolean matched = true;
                // Stops at the first differing byte and logs the mismatch.
                for (int i = 0; i < 16; i++)
                {
                    if (md5Bytes[i] != compareData[i])
                    {
                        matched = false;
                        Logging.e("IME_StrokePackageManager",
                                "strok data file md5 check faild.");
                        break;
                    }
                }

                // Closed here as well as in finally; closing a RandomAccessFile a second time has
                // no effect.
                file.close();
                result = matched;
            }
            else
            {
                file.close();
            }
        }
        catch (FileNotFoundException e)
        {
            Logging.e("IME_StrokePackageManager",
                    "strok data file not found");
        }
        catch (IOException e)
        {
            Logging.e("IME_StrokePackageManager",
                    "strok data file IOException");
        }
        finally
        {
            if (signStream != null)
            {
                try
                {
                    signStream.close();
                }
                catch (IOException e)
                {
                }
            }
            if (file != null)
            {
                try
                {
                    file.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return result;
    }

    public static AssetFileDescriptor openStrokeMapDescriptor(Context context)
    {
        // 文件描述
        File file = new File(getStrokeJetPath(context));
        // Returns null when the .jet file is unreadable or cannot be opened. Otherwise the
        // descriptor spans the whole file from offset 0, and it is not closed here.
        if (file.canRead())
        {
            ParcelFileDescriptor fd;
            try
            {
                fd = ParcelFileDescriptor.open(file,
                        ParcelFileDescriptor.MODE_READ_ONLY);

                return new AssetFileDescriptor(fd, 0, fd.getStatSize());
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 笔顺表jet路径
     * 
     * @param context
     *            上下文
     * @return
     */
    private static String getStrokeJetPath(Context context)
    {
        // The parent of getFilesDir plus "files/" points at the files directory itself.
        final String privatePath = context.getFilesDir().getParent() + "/";
        final String jetPath = privatePath + "files/" + "st_map.jet";
        return jetPath;
    }

}
