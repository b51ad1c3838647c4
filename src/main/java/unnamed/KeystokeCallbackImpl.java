/*
 * Supplies the keystroke decoder with its fuzzy key map, class dictionary list, dictionary paths
 * and file descriptors for map and symbol resources. It draws these from the owning decoder
 * service's resources and files directory and from input settings.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeCallback;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.iflytek.util.system.SDCardHelper;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class KeystokeCallbackImpl implements KeystokeCallback {
    final DecoderCallbacks owner;

    KeystokeCallbackImpl(DecoderCallbacks callback) {
        owner = callback;
    }

    @Override
    public HashMap get26KeyFuzzyKeyMap() {

        // Loads the mapping only on first use; if loading leaves it null, null is returned.
        if (ImDecoderService.getKeyMap(owner.service) == null) {
            ImDecoderService.invokeLoadKeyMapping(owner.service);
        }

        return ImDecoderService.getKeyMap(owner.service);
    }

    @Override
    public List getClassDictPathList() {
        // Only loaded IDs that have an entry in the dictionary map are kept, in the order of the
        // loaded list.
        List<String> strList = ClassDictManager.getLoadedDictIds();

        // The service's dict-loaded flag is set to the opposite of SD card readiness, so it is
        // true when the card is not ready.
        ImDecoderService.setDictLoaded(owner.service, !SDCardHelper.checkSDCardStatus());

        HashMap<String, ClassDictInfo> map = ClassDictManager
                .getClassDictMap(ImDecoderService.getService(owner.service));
        ArrayList<ClassDictInfo> list = new ArrayList<ClassDictInfo>();
        for (String st : strList) {
            ClassDictInfo info = map.get(st);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public String getCustomPhraseFullName() {
        // For example, the files directory followed by a separator and cphrase.
        return ImDecoderService.getService(owner.service).getFilesDir()
                + File.separator + "cphrase";
    }

    @Override
    public AssetFileDescriptor getEnglishMapFd() {
        // A descriptor from openRawResourceFd holds an open file, and the caller is responsible
        // for closing it.
        AssetFileDescriptor fd = ImDecoderService
                .getService(owner.service)
                .getResources()
                .openRawResourceFd(R.raw.en_map);

        return fd;
    }

    @Override
    public int getFuzzyRules() {
        int fuzzyRule = InputSettings.getFuzzyRule();

        return fuzzyRule;
    }

    @Override
    public String getHotWordFullName() {
        return InputSettings.getHotDictPath(ImDecoderService.getService(owner.service));
    }

    @Override
    public AssetFileDescriptor getInternalCustomPhraseFd() {
        return ImDecoderService
                .getService(owner.service)
                .getResources()
                .openRawResourceFd(R.raw.cphrase_default);
    }

    @Override
    public AssetFileDescriptor getPinyinMapFd() {
        return ImDecoderService
                .getService(owner.service)
                .getResources()
                .openRawResourceFd(R.raw.py_map);
    }

    @Override
    public AssetFileDescriptor getStrokeMapFd() {
        AssetFileDescriptor fd;

        // On a pad, the raw resource is tried first and the stroke package manager is used only
        // when no descriptor comes back; other devices always use the stroke package manager.
        if (ThemeManager.getInstance().isAndroidPad()) {

            fd = ImDecoderService
                    .getService(owner.service)
                    .getResources()
                    .openRawResourceFd(R.raw.st_map);

            if (fd == null) {
                fd = StrokePackageManager.openStrokeMapDescriptor(owner.service);
            }

        } else {
            fd = StrokePackageManager.openStrokeMapDescriptor(owner.service);
        }

        return fd;
    }

    @Override
    public AssetFileDescriptor getSymbolsFd() {
        return ImDecoderService
                .getService(owner.service)
                .getResources()
                .openRawResourceFd(R.raw.key_sym);
    }

    @Override
    public String getUserDictFullName() {
        return InputSettings.getUserDictPath(ImDecoderService.getService(owner.service));
    }
}
