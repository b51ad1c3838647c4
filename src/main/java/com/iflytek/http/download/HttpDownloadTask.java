/*
 * Downloads a URL into a file on external storage, with support for resuming a partial file. start
 * chooses the target directory and any partial file, then passes the URL and resume offset to
 * HttpEngine. The HttpTask callbacks then drive the file: onStart picks a name and opens the temp
 * file, writeData appends chunks, and notifyResult or notifyError finishes. The output stream,
 * tempPath and the cancelled flag are shared across these calls. The error, finish and cancel
 * paths close the stream and clear tempPath.
 */
package com.iflytek.http.download;

import android.net.Uri;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.http.interfaces.HttpDownload;
import com.iflytek.http.listener.OnHttpDownloadListener;
import com.iflytek.util.log.Logging;
import com.iflytek.util.system.SDCardHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpDownloadTask implements HttpTask, HttpDownload
{

    public HttpDownloadTask()
    {
        // The id defaults to the current time and type and both timeouts to 0; with no context,
        // the engine is built with a null context and no host or credentials.
        this(System.currentTimeMillis(), 0, 0, 0, null);
    }

    public HttpDownloadTask(int connectTimeout, int readTimeout, HttpContext httpContext)
    {
        this(System.currentTimeMillis(), 0, connectTimeout, readTimeout, httpContext);
    }

    public HttpDownloadTask(long id, int type, int connectTimeout, int readTimeout, HttpContext httpContext)
    {
        this.id = id;
        this.type = type;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        // Only with a context does the engine also get that context's host and user/password
        // credentials.
        if (httpContext != null)
        {
            engine = new HttpEngine(httpContext.getContext(), this);
            engine.setHttpHost(httpContext.getHttpHost());
            engine.setUserPasswordCred(httpContext.getUserPasswordCred());
            return;
        } else
        {
            engine = new HttpEngine(null, this);
            return;
        }
    }

    /**
     * Matches only the form attachment; filename="..." with a quoted value, so inline or unquoted
     * dispositions give null; e.g. attachment; filename="a/b.zip" yields "a/b.zip", which onStart
     * trims to "b.zip".
     */
    private static String extractFileName(String contentDisposition)
    {
        try
        {
            Matcher matcher = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (matcher.find())
                return matcher.group(1);
        }
        catch (IllegalStateException e) { }
        return null;
    }

    private static String guessExtension(String mimeType, boolean useDefault)
    {
        String extension = null;
        if (mimeType != null)
        {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null)
                extension = "." + extension;
        }
        if (extension == null)
        {
            if (mimeType != null && mimeType.toLowerCase().startsWith("text/"))
            {
                if (mimeType.equalsIgnoreCase("text/html"))
                    extension = ".html";
                else
                if (useDefault)
                    extension = ".txt";
            } else
            if (useDefault)
            {
                extension = ".bin";
            }
        }
        return extension;
    }

    // Returns a base path for which neither base + extension nor base + tmpExtension exists,
    // appending "-" and a growing random number if needed; null if none is found.
    private static String uniqueFileName(String base, String extension, String tmpExtension)
    {
        int suffix = 1;
        // The numbered search runs only on a collision; otherwise base comes back unchanged.
        if (new File(base + extension).exists() || new File(base + tmpExtension).exists())
        {
            String prefix = base + "-";
            // magnitude takes 9 values (1 to 10^8), each with 9 attempts, so at most 81
            // candidates. With magnitude 1, nextInt(1) is 0, so suffixes step "-1" to "-9"; after
            // that each step adds a random 1..magnitude.
            for (int magnitude = 1; magnitude < 1000000000; magnitude *= 10)
            {
                for (int attempt = 0; attempt < 9; attempt++)
                {
                    base = prefix + suffix;
                    if (!new File(base + extension).exists() && !new File(base + tmpExtension).exists())
                        return base;
                    suffix += random.nextInt(magnitude) + 1;
                }
            }
            // After every candidate collides the result is null, which onStart reports as error
            // 816.
            base = null;
        }
        return base;
    }

    /**
     * Returns 0 on success. Each chunk is flushed, and bytesRead starts at the resume offset set
     * in start.
     */
    @Override
    public int writeData(byte buffer[], int count)
    {
        int result = 0;
        try
        {
            output.write(buffer, 0, count);
            output.flush();
            bytesRead += count;
            long now = SystemClock.elapsedRealtime();
            // Progress is reported only when more than 1000 ms have passed since the last report.
            // The percentage is computed in long before the cast; e.g. 512000 of 1024000 gives 50.
            if (now - lastProgressTime > 1000L)
            {
                lastProgressTime = now;
                if (listener != null)
                    listener.onProgress(bytesRead, (int)((100L * bytesRead) / totalLength), this);
            }
        }
        catch (IOException e)
        {
            // A failed write returns 802 if checkSDCardStatus is true and 801 otherwise; the
            // stream stays open for the engine's later error callback.
            result = SDCardHelper.checkSDCardStatus() ? 802 : 801;
        }
        return result;
    }

    @Override
    public void cancel()
    {
        // The flag is set first so that later notifyError, notifyResult and onStart calls stay
        // silent. The partial .tmp file is left on disk, only its path is dropped.
        cancelled = true;
        engine.cancel();
        if (output != null)
        {
            try
            {
                output.close();
            }
            catch (IOException e) { }
            output = null;
        }
        tempPath = null;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public int getType()
    {
        return type;
    }

    @Override
    public void notifyError(int errorCode)
    {
        // The listener is skipped after cancel, but the stream is closed either way.
        if (!cancelled && listener != null)
            listener.onError(errorCode, this);
        if (output != null)
        {
            try
            {
                output.close();
            }
            catch (IOException e) { }
            output = null;
        }
        tempPath = null;
    }

    @Override
    public void notifyResult()
    {
        String path;
        // With keepName the final path is the targetPath given to start. Otherwise the temp path's
        // last dot-suffix is swapped for the chosen extension, e.g. "/sd/dl/report.tmp" becomes
        // "/sd/dl/report.pdf".
        if (keepName)
            path = targetPath;
        else
            path = tempPath.substring(0, tempPath.lastIndexOf('.')).concat(extension);
        File file = new File(path);
        // Any existing file at the final path is deleted so the rename can take its place.
        if (file.exists())
            file.delete();
        // If the rename fails, the listener is given the temp path instead.
        if (!(new File(tempPath)).renameTo(file))
            path = tempPath;
        if (!cancelled && listener != null)
            listener.onFinish(path, this);
        if (output != null)
        {
            try
            {
                output.close();
            }
            catch (IOException e) { }
            output = null;
        }
        tempPath = null;
    }

    @Override
    public void onStart(long length, String mimeType, String url, String extra, String contentDisposition, String contentLocation)
    {
        // A cancel that arrives before this call skips naming and opening the file.
        if (cancelled)
            return;
        String dir = directory;
        String dispositionName = null;
        if (contentDisposition != null)
        {
            dispositionName = extractFileName(contentDisposition);
            if (dispositionName != null)
            {
                // Only the part after the last '/' of the disposition name is kept.
                int start = dispositionName.lastIndexOf('/') + 1;
                if (start > 0)
                    dispositionName = dispositionName.substring(start);
            }
        }
        String fileName;
        // Content-Location is tried only when the disposition gave no name, and only if its
        // decoded value does not end in '/' and has no query string.
        if (dispositionName == null && contentLocation != null && (fileName = Uri.decode(contentLocation)) != null && !fileName.endsWith("/") && fileName.indexOf('?') < 0)
        {
            int start = fileName.lastIndexOf('/') + 1;
            if (start > 0)
                fileName = fileName.substring(start);
        } else
        {
            fileName = dispositionName;
        }
        // The URL is the last fallback under the same rules. A value with no '/' leaves fileName
        // null, so "downloadfile" is used.
        if (fileName == null)
        {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null && !decodedUrl.endsWith("/") && decodedUrl.indexOf('?') < 0)
            {
                int start = decodedUrl.lastIndexOf('/') + 1;
                if (start > 0)
                    fileName = decodedUrl.substring(start);
            }
        }
        // Each run of characters other than letters, digits, '.', '-' and '_' becomes one '_';
        // e.g. "my report (1).pdf" becomes "my_report_1_.pdf".
        String baseName = (fileName == null ? "downloadfile" : fileName).replaceAll("[^a-zA-Z0-9\\.\\-_]+", "_");
        int dotIndex = baseName.lastIndexOf('.');
        String fileExtension;
        if (dotIndex < 0)
        {
            fileExtension = guessExtension(mimeType, true);
        } else
        {
            fileExtension = null;
            // The name's own extension is kept unless MimeTypeMap maps it to a type different from
            // the server's. In that case, the mime type's extension is used if one is known; e.g.
            // "photo.jpg" served as image/jpeg keeps ".jpg".
            if (mimeType != null)
            {
                int lastDot = baseName.lastIndexOf('.');
                String typeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(baseName.substring(lastDot + 1));
                if (typeFromExtension == null || !typeFromExtension.equalsIgnoreCase(mimeType))
                    fileExtension = guessExtension(mimeType, false);
            }
            if (fileExtension == null)
                fileExtension = baseName.substring(dotIndex);
            baseName = baseName.substring(0, dotIndex);
        }
        // The unique base is checked against both the final extension and ".tmp", so neither file
        // name collides.
        String uniqueBase = uniqueFileName((!dir.endsWith(File.separator) ? dir + File.separator : dir) + baseName, fileExtension, ".tmp");
        // A resumed download already has tempPath from start, so only the extension is taken from
        // this call.
        if (tempPath == null)
        {
            tempPath = uniqueBase;
            if (tempPath == null)
            {
                if (!cancelled && listener != null)
                    listener.onError(816, this);
                if (output != null)
                {
                    try
                    {
                        output.close();
                    }
                    catch (IOException e) { }
                    output = null;
                }
                tempPath = null;
                // Calling cancel after the error marks the task cancelled, so the engine's later
                // callbacks do not reach the listener.
                cancel();
                return;
            }
            tempPath = tempPath.concat(".tmp");
        }
        extension = fileExtension;
        Logging.d("HttpDownload", "onStart, bytesRead : " + bytesRead + ", length : " + length);
        Logging.d("HttpDownload", "onStart, filename : " + tempPath + ", extension : " + extension);
        // Free space is read from the external storage directory and compared with the bytes still
        // to come, length minus bytesRead.
        if (SDCardHelper.getAvailableSpace(SDCardHelper.getExternalStorageDirectory()) < length - bytesRead)
        {
            if (!cancelled && listener != null)
                listener.onError(802, this);
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException e) { }
                output = null;
            }
            tempPath = null;
            cancel();
        } else
        {
            File directoryFile = new File(directory);
            if (!directoryFile.exists())
                directoryFile.mkdirs();
            try
            {
                totalLength = length;
                lastProgressTime = SystemClock.elapsedRealtime();
                // The file is opened in append mode so a resumed download continues after its
                // existing bytes. lastProgressTime was just reset, so the first progress report
                // comes about a second later.
                output = new FileOutputStream(tempPath, true);
                if (listener != null)
                    listener.onStart(length, mimeType, tempPath, extra, this);
            }
            catch (FileNotFoundException e)
            {
                Logging.e("HttpDownload", "onStart, create file error", e);
                if (!cancelled && listener != null)
                    listener.onError(803, this);
                if (output != null)
                {
                    try
                    {
                        output.close();
                    }
                    catch (IOException e1) { }
                    output = null;
                }
                tempPath = null;
                cancel();
            }
        }
    }

    @Override
    public void setOnHttpDownloadListener(OnHttpDownloadListener onHttpDownloadListener)
    {
        listener = onHttpDownloadListener;
    }

    @Override
    public void start(String url, String currentPath, String specifiedPath, boolean keepName, String extra)
    {
        Logging.d("HttpDownload", "currentPath : " + currentPath + ", specifiedPath : " + specifiedPath + ", url : " + url);
        // Nothing is requested unless checkSDCardStatus passes; otherwise the listener gets 801.
        if (SDCardHelper.checkSDCardStatus())
        {
            long resumeFrom = 0L;
            tempPath = null;
            // specifiedPath is kept as targetPath for keepName, while currentPath, when given,
            // decides where to look.
            targetPath = specifiedPath;
            if (currentPath != null)
                specifiedPath = currentPath;
            File file = new File(specifiedPath);
            // An existing directory is downloaded into. For an existing file, its parent becomes
            // the directory, and only a file passed as currentPath is resumed.
            if (file.exists())
            {
                if (file.isDirectory())
                {
                    directory = specifiedPath;
                } else
                {
                    directory = file.getParentFile().getAbsolutePath();
                    // Resume a partially downloaded file
                    if (currentPath != null)
                    {
                        resumeFrom = file.length();
                        tempPath = specifiedPath;
                    }
                }
            } else
            if (specifiedPath.endsWith(File.separator))
            {
                directory = specifiedPath;
            } else
            {
                directory = specifiedPath.substring(0, specifiedPath.lastIndexOf(File.separator));
            }
            this.keepName = keepName;
            // The engine is asked to start at the resume offset, and bytesRead counts from the
            // same point.
            bytesRead = resumeFrom;
            engine.get(url, resumeFrom, extra, connectTimeout, readTimeout);
        } else
        {
            if (!cancelled && listener != null)
                listener.onError(801, this);
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException e) { }
                output = null;
            }
            tempPath = null;
        }
    }

    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
    /**
     * Shared by all tasks and seeded from uptime; used only by uniqueFileName.
     */
    private static Random random = new Random(SystemClock.uptimeMillis());
    private String directory;
    private HttpEngine engine;
    private String extension;
    private long id;
    private boolean keepName;
    private int connectTimeout;
    private int readTimeout;
    private OnHttpDownloadListener listener;
    private boolean cancelled;
    private long bytesRead;
    private long lastProgressTime;
    private long totalLength;
    private FileOutputStream output;
    /**
     * Path of the .tmp file being written; null before start, after any terminal callback and
     * after cancel.
     */
    private String tempPath;
    private int type;
    private String targetPath;

}
