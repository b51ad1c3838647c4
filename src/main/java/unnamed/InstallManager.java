/*
 * Installs downloaded theme packages, class dictionaries, hot-word dictionaries and stroke maps,
 * and maps result codes to localized messages. A theme install copies the .is package into the
 * skin folder, reads it with parseThemePkg, unpacks the matching files with extractTheme and then
 * removes older packages with the same footer. A class dictionary install unzips the first .bin to
 * a temporary file, compares its version with the installed map, moves any conflicting file aside
 * and copies the new one into place. Theme work and class dictionary work hold separate locks, and
 * getInstance returns null until initInstance has run.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.KeystokeUtils;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 安装管理类
 * 
 */
public class InstallManager {

    private Context context;

    /**
     * Serializes theme and skin file work: installTheme, removeFile, getThemeInfo and applyTheme.
     */
    private Object skinLock = new Object();

    /**
     * Serializes class dictionary installs with deleteFile.
     */
    private Object classDictLock = new Object();

    private static InstallManager instance;

    private InstallManager(Context context) {
        this.context = context;
    }

    public static InstallManager getInstance() {
        return instance;
    }

    /**
     * Creates the instance only on the first call; the context of any later call is ignored.
     */
    public static InstallManager initInstance(Context context) {
        if (instance == null) {
            instance = new InstallManager(context);
        }

        return instance;
    }

    public int installTheme(String themePkgPath, boolean needDel) {
        //ISC file skin
        synchronized (skinLock) {
            return installThemeFile(context, themePkgPath, needDel);
        }
    }

    public int installClassDict(KeystokeInput input, String classDictPkgPath, boolean needDel) {
        synchronized (classDictLock) {
            return doInstallClassDict(context, input, classDictPkgPath, needDel);
        }
    }

    /**
     * Returns 0 and broadcasts install type 6 when the copy to the hot-word path succeeds;
     * otherwise it removes any partial target and returns 15 without a broadcast. The source file
     * is deleted in both cases.
     */
    public int installUserDict(String userDictPath) {
        int result = 0;
        // copy to hot word file dir ...
        String hotDictPath = InputSettings.getHotDictPath(context);
        if (FileCopyUtils.copyFile(userDictPath, hotDictPath)) {
            InputSettings.setHotWordTimestamp(InputSettings.getHotWordUpdatingTimestamp());
            //发送广播 安装完成
            Intent intent = new Intent("com.iflytek.inputmethod.action.install_complete");
            intent.putExtra("install_result", 0);
            intent.putExtra("install_type", 6);
            context.sendBroadcast(intent);
        } else {
            File targetFile = new File(hotDictPath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            result = 15;
        }

        // delete src ...
        File srcFile = new File(userDictPath);
        srcFile.delete();
        return result;
    }

    /**
     * Unlike installUserDict, the completion broadcast is sent on failure too, with install_result
     * 15.
     */
    public int installStrokeMap() {
        int result = 0;
        if (StrokePackageManager.installStrokeMap(context)) {
            result = 0;
        } else {
            result = 15;
        }
        Intent intent = new Intent("com.iflytek.inputmethod.action.install_complete");
        intent.putExtra("install_result", result);
        intent.putExtra("install_type", 5);
        context.sendBroadcast(intent);
        return result;
    }
    
    /**
     * Codes 3, 4, 5 and 7 map to their own formatted messages, and 2 returns an unformatted
     * unsupported-format text. Every other code, including 6 and 1 from the install methods, uses
     * the file-damage message.
     */
    public String getInstallErrorMessage(int errorCode, int messageType) {
        int id;
        switch (errorCode) {
            case 3:
                id = R.string.message_platform_error_format;
                break;
            case 4:
                id = R.string.message_version_too_high_format;
                break;
            case 5:
                id = R.string.message_version_too_low_format;
                break;
            case 7:
                id = R.string.message_exist_higher_version_format;
                break;
            case 2:
                return context.getString(R.string.message_format_nonsupport);
            default:
                id = R.string.message_file_damage_format;
                break;
        }
        return getFormattedMessage(id, messageType);
    }
    
    /**
     * messageType picks the noun inserted into the format string; any type other than 1 to 6 and 8
     * leaves name null, so the resource text is returned without formatting.
     */
    public String getFormattedMessage(int id, int messageType) {
        String name = null;
        switch (messageType) {
            case 1:
                name = context.getString(R.string.theme_desc);
                break;

            case 2:
                name = context.getString(R.string.classdict_desc);
                break;

            case 3:
                name = context.getString(R.string.downloadType_application);
                break;

            case 4:
                name = context.getString(R.string.downloadType_user_dictionary);
                break;

            case 5:
                name = context.getString(R.string.downloadType_stroke_package);
                break;
                
            case 6:
                name = context.getString(R.string.downloadType_hotword_dictionary);
                break;
                
            case 8:
                name = context.getString(R.string.downloadType_mmp_application);
                break;

            default:
                break;
        }

        if (name != null) {
            return String.format(context.getString(id), name);
        } else {
            return context.getString(id);
        }
    }
    
    public boolean removeFile(String path) {
        synchronized (this) {
            // Holds both this instance's monitor and skinLock, so a deletion waits for any theme
            // install in progress.
            synchronized (skinLock) {
                return FileWriteUtils.deleteRecursively(new File(path));
            }
        }
    }

    public void deleteFile(String downloadFilePath) {
        synchronized (classDictLock) {
            FileWriteUtils.deleteRecursively(new File(downloadFilePath));
        }
    }

    public RatedItem getThemeInfo(String downloadFilePath, int id) {
        synchronized (skinLock) {
            return ResourceManager.getInstance().loadResource(downloadFilePath, 0,
                    null);
        }
    }
    
    public boolean applyTheme(String body, int id) {
        synchronized (skinLock) {
            return ThemeManager.getInstance().setTheme(context, body, id,
                    AppEnvironment.getInstance().isScreenLandscape());
        }
    }

    public static void startApkInstall(Context context, String path) {
        // install apk
        if (!TextUtils.isEmpty(path)) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + path),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /** 返回值：0：安装成功 **/
    /** 返回值：2：sourcePath不是ISC文件 **/
    /** 返回值：5：版本过低 **/
    /** 返回值：6：文件出错 **/
    /** 返回值：4：版本过高 **/
    
    private int installThemeFile(Context context, String sourcePath, boolean needDel) {
        // result starts at 1 and stays 1 when the copied file is not a readable theme package.
        // Example: a valid package with ratingLevel 0 whose extraction succeeds returns 0,
        // ratingLevel 2 returns 4 and ratingLevel -1 returns 5. Any nonzero result deletes the
        // copy in the skin folder.
        int result = 1;
        if (sourcePath == null || !sourcePath.toLowerCase().endsWith(".is")) {
            return 2;
        }
        String skinPath = SkinPath.skinPath;
        String fileName = null;
        // Only the last path segment is kept, so "/x/b.is" is stored as skinPath + "b.is".
        if (sourcePath.contains(File.separator)) {
            fileName = sourcePath.substring(sourcePath.lastIndexOf(File.separator) + 1);
        } else {
            fileName = sourcePath;
        }

        String targetPath = skinPath + fileName;

        // no matter what error happened, copy the file to local path ...
        if (FileWriteUtils.copyFile(sourcePath, targetPath, true)) {
            File targetFile = new File(targetPath);
            RatedItem themeInfo = parseThemePkg(targetPath);

            if (themeInfo != null) {
                if (themeInfo.ratingLevel() == 0) {
                    // normal
                    // delete local skin first ...
                    File localPath = new File(context.getFilesDir().getAbsolutePath() + File.separator + "skin"
                            + File.separator + themeInfo.getFooter());
                    FileWriteUtils.deleteRecursively(localPath);

                    if (extractTheme(targetPath, themeInfo.getKeywords())) {
                        result = 0;
                    } else {
                        FileWriteUtils.deleteRecursively(localPath);
                    }
                } else if (themeInfo.ratingLevel() > 0) {
                    result = 4;
                } else {
                    result = 5;
                }
            }

            // check if old version skin is exits ...
            if (result == 0 && themeInfo != null) {
                // Older .is packages in the skin folder with the same footer are removed, but not
                // the one just copied, which ClassDictFilter excludes by name.
                deleteOldDictFiles(skinPath, fileName, themeInfo.getFooter(), context);
            } else {
                targetFile.delete();
            }
        } else {
            // file damaged while copy ...
            result = 6;
        }

        // The source is deleted only when needDel is false; InstallTask passes true, so the source
        // is kept.
        if (!needDel) {
            File sourceFile = new File(sourcePath);
            FileWriteUtils.deleteRecursively(sourceFile);
        }

        return result;
    }

    /**
     * Returns the theme info read from the first folder holding theme.ini, with a preview icon
     * attached, or null when the file is not a zip or has no such entry. Example: "blue/theme.ini"
     * loads with folder "blue"; an entry without a separator is ignored.
     */
    public RatedItem parseThemePkg(String filePath) {
        ZipFile zipFile = null;
        RatedItem themeInfo = null;
        BitmapDrawable themeIcon = null;
        try {
            zipFile = new ZipFile(new File(filePath));
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                if (name.endsWith("theme.ini") && !zipEntry.isDirectory()) {
                    int sep = name.indexOf(File.separator);
                    if (sep >= 0) {
                        themeInfo = ResourceManager.getInstance().loadResource(
                                name.substring(0, sep), 2,
                                zipFile.getInputStream(zipEntry));
                    }
                } else if (name.endsWith("preview.png") && !zipEntry.isDirectory()) {
                    // A preview under the screen-width folder is taken only if no icon is set yet,
                    // while one under the design-width folder replaces whatever was found, so the
                    // result depends on entry order.
                    if (name.contains(ThemeManager.getInstance().getScreenWidthText()) && themeIcon == null) {
                        themeIcon = BitmapUtils.decodeDrawable(context, zipFile.getInputStream(zipEntry));
                    } else if (name.contains(ThemeManager.getInstance().getDesignWidthText())) {
                        themeIcon = BitmapUtils.decodeDrawable(context, zipFile.getInputStream(zipEntry));
                    }
                }

            }
            if (themeInfo != null) {
                themeInfo.setIcon(themeIcon);
            }
        } catch (IOException e) {
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }

        // If an IOException comes after theme.ini was read, the info is still returned, but
        // without its icon.
        return themeInfo;
    }

    /**
     * Extracts only the first .bin entry, writing it beside the package as a .tmp file, and
     * returns that path, or null on an I/O failure. When needDel is false the package itself is
     * deleted in the finally block, whether or not extraction worked.
     */
    private String unzipClassDict(String packagePath, boolean needDel) {
        ZipFile zipFile = null;
        String binPath = null;
        File packageFile = new File(packagePath);
        try {
            zipFile = new ZipFile(packageFile);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String folderName = packageFile.getParent();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                String extName = ".bin";
                if (entryName.endsWith(extName) && !zipEntry.isDirectory()) {
                    int separatorIndex = entryName.lastIndexOf(File.separator);
                    if (separatorIndex < 0) {
                        separatorIndex = 0;
                    }
                    // separatorIndex points at the separator, so it stays in the name. For example,
                    // "d/abc.bin" gives "/abc", and "abc.bin" gives "abc".
                    String binFileName = entryName.substring(separatorIndex, entryName.length() - extName.length());
                    binPath = ValueUtils.joinPath(folderName, binFileName, ".tmp");
                    InputStream in = zipFile.getInputStream(zipEntry);
                    FileWriteUtils.writeStreamToFile(in, binPath, true);
                    break;
                }
            }

        } catch (IOException e) {
            binPath = null;
            AppLogger.e("InstallManager", "unzipClassDictPkg error", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
            if (!needDel) {
                AppLogger.d("InstallManager", "on line installn delete file : " + packagePath);
                FileWriteUtils.deleteRecursively(packageFile);
            }
        }

        return binPath;
    }

    /**
     * Result codes: 0 when installed, 7 when the installed copy has a higher version, 6 when the
     * final copy fails, 4 or 5 when the dictionary state is 18 or 19, and 1 otherwise, including
     * when nothing could be unzipped. An equal version is reinstalled because the test is <=.
     * Example: installed version 3 and package version 3 give 0; installed version 4 gives 7.
     */
    private int doInstallClassDict(Context context, KeystokeInput keystokeInput, String classDictPkgPath,
            boolean isCompressedFile) {
        String tempBinPath = null;
        // isCompressedFile is passed as unzipClassDict's needDel, so false deletes the package.
        tempBinPath = unzipClassDict(classDictPkgPath, isCompressedFile);
        int result = 1;
        if (!TextUtils.isEmpty(tempBinPath)) {
            ClassDictInfo dictInfo = KeystokeUtils.getClassDictInfo(context, tempBinPath, false);
            if (dictInfo != null && dictInfo.isLocalDict()) {
                String dictId = dictInfo.getDictId();
                AppLogger.i("InstallManager", "install dict id : " + dictId);
                ClassDictInfo installedInfo = getInstalledClassDict(context, dictId);
                if (installedInfo == null || installedInfo.getDictVersion() <= dictInfo.getDictVersion()) {
                    String targetFolder = DictPaths.dictDirPath;
                    // A file already at dictId.bin is deleted if it is invalid, or moved to its
                    // own id's name if it belongs to another dictionary, before the new file takes
                    // that name.
                    renameClassDict(context, targetFolder, dictId, ".bin");
                    String targetPath = ValueUtils.joinPath(targetFolder, dictId, ".bin");
                    // copy to target folder ...
                    if (FileWriteUtils.copyFile(tempBinPath, targetPath, true)) {
                        result = 0;
                        if (keystokeInput != null) {
                            // A null input skips loading; the file stays installed.
                            keystokeInput.loadClassDict(targetPath, false);
                        }
                    } else {
                        result = 6;
                    }
                } else {
                    result = 7;
                }
            } else {
                // 17 is the fallback when no info could be read; it, and any state other than 18
                // or 19, keeps result 1.
                int state = 17;
                if (dictInfo != null) {
                    state = dictInfo.getState();
                }
                if (state == 18) {
                    result = 4;
                } else if (state == 19) {
                    result = 5;
                }
            }

            // Once the temporary .bin exists, it is removed in every outcome.
            File tempBinFile = new File(tempBinPath);
            FileWriteUtils.deleteRecursively(tempBinFile);
        }

        return result;
    }

    /**
     * Returns null unless the map entry for dictId also reports that id, compared ignoring case.
     */
    private ClassDictInfo getInstalledClassDict(Context context, String dictId) {
        ClassDictInfo installedInfo = (ClassDictInfo) ClassDictManager.getClassDictMap(context).get(dictId);
        if (installedInfo == null || !dictId.equalsIgnoreCase(installedInfo.getDictId())) {
            installedInfo = null;
        }
        return installedInfo;
    }

    /**
     * Nothing is done for a null folder or id. Each other .is file is parsed as a theme package
     * and deleted when its footer equals id, ignoring case; unreadable packages stay.
     */
    private void deleteOldDictFiles(String folderName, String newFileName, String id, Context context) {
        if (folderName == null || id == null) {
            return;
        }

        File folder = new File(folderName);
        if (folder.exists()) {
            File[] dictFiles = folder.listFiles(new ClassDictFilter(this, newFileName));
            if (dictFiles != null) {
                for (File file : dictFiles) {
                    RatedItem themeInfo = parseThemePkg(file.getAbsolutePath());
                    if (themeInfo != null && id.equalsIgnoreCase(themeInfo.getFooter())) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Frees the slot dictId.bin. An unreadable or invalid file there is deleted. A file whose own
     * id differs is renamed to that id, after its target slot is first freed by a recursive call.
     * Example: a.bin holding dictionary b is moved to b.bin, after any file at b.bin is handled
     * the same way. A file that already holds dictId is left in place.
     */
    private void renameClassDict(Context context, String folder, String dictId, String extName) {
        if (!TextUtils.isEmpty(dictId)) {
            String filePath = ValueUtils.joinPath(folder, dictId, extName);
            File dstFile = new File(filePath);
            if (dstFile.exists()) {
                ClassDictInfo fileInfo = KeystokeUtils.getClassDictInfo(context, filePath, false);
                if (fileInfo == null || fileInfo.isInvalidDict()) {
                    dstFile.delete();
                } else if (!dictId.equalsIgnoreCase(fileInfo.getDictId())) {
                    // rename ...
                    renameClassDict(context, folder, fileInfo.getDictId(), extName);
                    File renamedFile = new File(ValueUtils.joinPath(folder, fileInfo.getDictId(), extName));
                    dstFile.renameTo(renamedFile);
                }
            }
        }
    }

    /**
     * Writes entries of the theme zip under files/skin: every theme.ini, files under the
     * screen-width folder, files under the quality folder chosen by selectSizeForScreen, and any
     * .ttf; all other entries are skipped. Tests run in that order, so an entry matching several
     * is written once. Returns false only on an I/O error while reading the zip.
     */
    public boolean extractTheme(String path, String[] skinInfo) {
        boolean result = true;
        String targetRoot = context.getFilesDir().getAbsolutePath() + File.separator + "skin"
                + File.separator;
        ThemeManager themeManager = ThemeManager.getInstance();
        int[] selectedSize = ValueUtils.selectSizeForScreen(skinInfo, path, 2);
        String skinFolder = themeManager.getScreenWidthText();
        String qualityFolder = selectedSize[1] + File.separator;
        String skinZipFolder = skinFolder + File.separator;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(path));
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                // skip entries that would be written outside the skin folder
                if (!isInsideFolder(targetRoot, targetRoot + name)) {
                    continue;
                }
                if (name.endsWith("theme.ini")) { // theme.ini
                    String targetPath = targetRoot + name;
                    FileWriteUtils.writeStreamToFile(zipFile.getInputStream(zipEntry), targetPath, true);
                } else if (name.contains(skinZipFolder)) { // skin
                    String targetPath = targetRoot + name;
                    FileWriteUtils.writeStreamToFile(zipFile.getInputStream(zipEntry), targetPath, false);
                } else if (name.contains(qualityFolder)) {
                    String targetPath = targetRoot + name;
                    FileWriteUtils.writeStreamToFile(zipFile.getInputStream(zipEntry), targetPath, true);
                } else if (name.contains(".ttf")) {
                    String targetPath = targetRoot + name;
                    FileWriteUtils.writeStreamToFile(zipFile.getInputStream(zipEntry), targetPath, true);
                }
            }
        } catch (IOException e) {
            result = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Appending the separator keeps a sibling such as skin2 from matching skin. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String root, String filePath) {
        try {
            String base = new File(root).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
