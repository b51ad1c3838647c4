/*
 * Static file helpers. They copy streams, files and asset trees to disk, delete directory trees,
 * save and load serialized objects, and unpack zip archives. Copying and unzipping share one 20 KB
 * buffer size and create missing parent directories before writing. The copy helpers report
 * failure as false and the object helpers as null or silence, not as exceptions. The asset and
 * path copy methods both funnel into the stream copy, which does the writing and removes a partial
 * output file after an I/O error.
 */
package com.iflytek.util.system;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件操作
 * 
 */
public class FileUtils
{
	/**
	 * Chunk size, in bytes, for copy and unzip reads (20 KB).
	 */
	public static final int BUFFER_SIZE = 20480;

	/**
	 * Writes the whole stream to dscPath and closes `is` on every path that reaches the copy loop.
	 * It returns false on a null argument or an I/O error.
	 */
	public static boolean copyFile(InputStream is, String dscPath,
			boolean replece)
	{
		boolean success = true;
		if (is == null || dscPath == null)
		{
			return false;
		}
		File file = new File(dscPath);
		if (file.exists() && !replece)
		{
			// 目标已存在且不替换：视为成功，不关闭输入流
			return true;
		}
		else
		{
			File pf = file.getParentFile();
			if (pf != null && !pf.exists())
			{
				pf.mkdirs();
			}
		}
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try
		{
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			byte[] buf = new byte[BUFFER_SIZE];
			int read = 0;
			while ((read = is.read(buf)) != -1)
			{
				bos.write(buf, 0, read);
			}
			bos.flush();
		}
		catch (IOException e)
		{
			success = false;
			// Removes the partially written target so a failed copy leaves no truncated file
			// behind.
			if (file.exists())
			{
				file.delete();
			}
		}
		finally
		{
			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException e)
				{
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return success;
	}

	/**
	 * Here `text` is the source file path. A missing source or a directory gives false before any
	 * stream is opened.
	 */
	public static boolean copyFile(String text, String dscPath,
			boolean replece)
	{
		if (text == null || dscPath == null)
		{
			return false;
		}
		File src = new File(text);
		if (!src.exists() || !src.isFile())
		{
			return false;
		}
		try
		{
			File dsc = new File(dscPath);
			// If both paths resolve to the same canonical file (compared ignoring case), copying
			// onto itself is skipped and reported as success. A failure to canonicalize just falls
			// through to a normal copy.
			if (src.getCanonicalPath().equalsIgnoreCase(dsc.getCanonicalPath()))
			{
				return true;
			}
		}
		catch (IOException e)
		{
		}
		boolean ret = false;
		try
		{
			// The FileInputStream is handed to the stream overload, which closes it. A missing
			// file leaves ret false.
			ret = copyFile(new FileInputStream(src), dscPath, replece);
		}
		catch (FileNotFoundException e)
		{
		}
		return ret;
	}

	/**
	 * Recurses through an asset path. A non-empty list() result means a directory, so each child
	 * is copied. An empty result means a single file, copied to dstDir plus its relative asset
	 * path. For example, "fonts/a.ttf" with dstDir "/x" goes to "/x/fonts/a.ttf".
	 */
	public static boolean copyFileFromAssets(Context context,
			String assetsFile, String dstDir, boolean replace)
	{
		if (assetsFile == null || dstDir == null)
		{
			return false;
		}
		// Normalizes "/fonts/" to "fonts", because AssetManager paths are relative and children
		// are joined with a separator below.
		if (assetsFile.startsWith(File.separator))
		{
			assetsFile = assetsFile.substring(1);
		}
		if (assetsFile.endsWith(File.separator))
		{
			assetsFile = assetsFile.substring(0, assetsFile.length() - 1);
		}
		boolean success = true;
		try
		{
			String[] fileList = context.getAssets().list(assetsFile);
			if (fileList.length > 0)
			{
				for (String file : fileList)
				{
					copyFileFromAssets(context, assetsFile
							+ File.separator + file, dstDir, replace);
				}
			}
			else
			{
				if (!dstDir.endsWith(File.separator))
				{
					dstDir = dstDir.concat(File.separator);
				}
				String dstPath = dstDir.concat(assetsFile);
				success = false;
				InputStream is = null;
				try
				{
					is = context.getAssets().open(assetsFile);
					success = copyFile(is, dstPath, replace);
				}
				catch (IOException ex)
				{
				}
				if (is != null)
				{
					is.close();
				}
			}
		}
		catch (IOException e)
		{
			success = false;
		}
		return success;
	}

	public static void deleteFile(String path)
	{
		File file = new File(path);
		deleteFile(file);
	}

	/**
	 * Depth-first delete: files and subdirectories go first, then the directory itself. It returns
	 * true whenever the file existed, whatever the individual delete() calls return.
	 */
	public static boolean deleteFile(File file)
	{
		if (file.exists())
		{
			if (file.isDirectory())
			{
				File[] fs = file.listFiles();
				if (fs != null)
				for (File f : fs)
				{
					if (f.isDirectory())
					{
						deleteFile(f);
					}
					else
					{
						f.delete();
					}
				}
			}
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * Returns the deserialized object. It returns null if the file is absent or if any exception,
	 * including a class mismatch, occurs.
	 */
	public static Object readObject(String fileName)
	{
		Object obj = null;
		try
		{
			File file = new File(fileName);
			if (file.exists())
			{
				FileInputStream fis = new FileInputStream(file);
				try
				{
					ObjectInputStream ois = new ObjectInputStream(fis);
					obj = ois.readObject();
					ois.close();
				}
				finally
				{
					fis.close();
				}
			}
		}
		catch (Exception e)
		{
		}
		return obj;
	}

	/**
	 * Replaces the file with a fresh serialization of obj. If writing fails, the new file is
	 * deleted and the exception is swallowed, so a failed save leaves no file at all.
	 */
	public static void saveObject(String fileName, Object obj)
	{
		try
		{
			File file = new File(fileName);
			if (file.exists())
			{
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			boolean written = false;
			try
			{
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(obj);
				oos.flush();
				oos.close();
				written = true;
			}
			finally
			{
				fos.close();
				if (!written)
				{
					file.delete();
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * @param zipFile
	 *            zip文件路径
	 * @param dstFolder
	 *            目标文件夹
	 * @param replace
	 *            是否替换
	 * @return 根文件夹名，出错或没有目录项时返回null
	 */
	public static String unZip(String zipFile, String dstFolder,
			boolean replace)
	{
		// A trailing separator is needed because entry names are appended by plain string
		// concatenation.
		if (!dstFolder.endsWith(File.separator))
		{
			dstFolder = dstFolder.concat(File.separator);
		}
		ZipFile zipFileObj = null;
		ZipEntry entry = null;
		File unZipTargetFile = null;
		String rootFolder = null;
		byte[] temp = new byte[BUFFER_SIZE];
		OutputStream out = null;
		BufferedOutputStream bos = null;
		int bytesRead = 0;
		try
		{
			zipFileObj = new ZipFile(new File(zipFile));
			// The canonical destination gets a trailing separator so the prefix test below is
			// exact. With destination "/out", a target "/outside/x" does not match "/out/".
			String dstCanonical = new File(dstFolder).getCanonicalPath()
					+ File.separator;
			Enumeration<?> entries = zipFileObj.entries();
			while (entries.hasMoreElements())
			{
				entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory())
				{
					// 根文件夹名取自最后一个目录项
					rootFolder = entry.getName();
					continue;
				}
				unZipTargetFile = new File(dstFolder + entry.getName());
				// 跳过会写到目标文件夹之外的条目
				if (!unZipTargetFile.getCanonicalPath().startsWith(dstCanonical))
				{
					continue;
				}
				File pf = unZipTargetFile.getParentFile();
				// Parent folders are created on demand. An existing target is skipped only when
				// replace is false.
				if (!pf.exists())
				{
					pf.mkdirs();
				}
				else if (unZipTargetFile.exists() && !replace)
				{
					continue;
				}
				out = new FileOutputStream(unZipTargetFile);
				bos = new BufferedOutputStream(out);
				InputStream in = null;
				try
				{
					in = zipFileObj.getInputStream(entry);
					while ((bytesRead = in.read(temp)) > 0)
					{
						bos.write(temp, 0, bytesRead);
					}
					bos.flush();
				}
				finally
				{
					try
					{
						if (in != null)
						{
							in.close();
						}
						out.close();
						bos.close();
					}
					catch (IOException e)
					{
					}
				}
			}
			if (rootFolder == null)
			{
				return null;
			}
			// Keeps the text before the first separator, so a last directory entry "res/img/"
			// gives "res".
			rootFolder = rootFolder.substring(0,
					rootFolder.indexOf(File.separator));
			return rootFolder;
		}
		catch (IOException e1)
		{
		}
		finally
		{
			if (zipFileObj != null)
			{
				try
				{
					zipFileObj.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		// Reached after an IOException: the caller gets null, and files already extracted stay on
		// disk.
		return null;
	}
}
