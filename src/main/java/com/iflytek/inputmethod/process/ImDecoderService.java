/*
 * Runs a bound service that owns one InputDecode, created in onCreate by InputDecodeFactory with
 * this service's InputCallback, and gives every client the DecoderBinder built at the same time.
 * Its fields are private, but the static get, set and invoke methods take the service as a
 * parameter and let other classes read, replace or act on that state. onCreate also initialises
 * speech recognition when getAsrInput is non-null and registers a receiver for media-mounted
 * broadcasts. onDestroy cancels the import thread, releases each sub-engine and then the decoder,
 * and unregisters that receiver.
 */
package com.iflytek.inputmethod.process;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Xml;

import com.iflytek.inputmethod.business.inputdecode.factory.InputDecodeFactory;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.KeySequence;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputCallback;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.util.log.Logging;
import com.renlerix.voiceinput42shandian.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.List;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.ClassDictManager;
import unnamed.ContactsImportThread;
import unnamed.DecoderBinder;
import unnamed.DecoderCallbacks;
import unnamed.MediaMountReceiver;
import unnamed.StyleableIds;

public class ImDecoderService extends Service {
    private AppEnvironment appEnv;

    /**
     * Assigned only through setImportThread; onDestroy cancels it and clears the field, so it may
     * be null at any point.
     */
    private ContactsImportThread engineHolder;

    private DecoderBinder binder;

    /**
     * Null before onCreate and after onDestroy; reloadSdClassDicts dereferences it without a
     * check, so it must only be called while the service is alive.
     */
    private InputDecode inputDecode = null;

    /**
     * Built in the field initializer so that the instance registered in onCreate is the same one
     * unregistered in onDestroy; unregisterReceiver throws for a receiver that was never
     * registered.
     */
    private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);

    /**
     * Holds this service once onCreate has run; reloadSdClassDicts passes it to
     * ClassDictManager.getAllClassDicts.
     */
    private ImDecoderService service;

    /**
     * Raw map from a Short key code to a KeySequence; null until loadKeyMapping first runs, then
     * cleared and refilled on each later call.
     */
    private HashMap keyMap;

    private InputCallback inputCallback = new DecoderCallbacks(this);

    /**
     * This class never changes the flag itself; it is read and written only through the static
     * accessors.
     */
    private boolean dictLoaded;

    /**
     * The setters below store the value and return it unchanged.
     */
    public static InputDecode setInputDecode(ImDecoderService service, InputDecode inputDecode) {
        service.inputDecode = inputDecode;
        return inputDecode;
    }

    public static ContactsImportThread setImportThread(ImDecoderService service, ContactsImportThread engineHolder) {
        service.engineHolder = engineHolder;
        return engineHolder;
    }

    public static boolean isDictLoaded(ImDecoderService service) {
        return service.dictLoaded;
    }

    public static boolean setDictLoaded(ImDecoderService service, boolean dictLoaded) {
        service.dictLoaded = dictLoaded;
        return dictLoaded;
    }

    public static void invokeReloadSdClassDicts(ImDecoderService service) {
        service.reloadSdClassDicts();
    }

    public static InputDecode getInputDecode(ImDecoderService service) {
        return service.inputDecode;
    }

    public static ImDecoderService getService(ImDecoderService service) {
        return service.service;
    }

    public static InputCallback getInputCallback(ImDecoderService service) {
        return service.inputCallback;
    }

    public static ContactsImportThread getImportThread(ImDecoderService service) {
        return service.engineHolder;
    }

    public static AppEnvironment getAppEnv(ImDecoderService service) {
        return service.appEnv;
    }

    public static HashMap getKeyMap(ImDecoderService service) {
        return service.keyMap;
    }

    public static void invokeLoadKeyMapping(ImDecoderService service) {
        service.loadKeyMapping();
    }

    /**
     * Returns the binder built in onCreate, so every bound client shares one instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * For each id that ClassDictManager lists as loaded, looks it up in the map of all class dicts
     * and has the KeystokeInput load that dict's path, passing whether it sits in assets. Ids with
     * no entry are skipped. Example: loaded ids [a, b] with only a in the map loads a alone.
     * Nothing happens when getKeystokeInput returns null.
     */
    private void reloadSdClassDicts() {
        AppLogger.d(ImDecoderService.class.getSimpleName(), "reloadSdClassDicts");
        KeystokeInput keystokeImpl = inputDecode.getKeystokeInput();
        if (keystokeImpl != null) {
            List<String> loadedDicts = ClassDictManager.getLoadedDictIds();
            HashMap<String, ClassDictInfo> allDictInfo = ClassDictManager
                    .getAllClassDicts(service);
            for (String id : loadedDicts) {
                ClassDictInfo dict = allDictInfo.get(id);
                if (dict != null)
                    keystokeImpl.loadClassDict(dict.getDictPath(), dict
                            .isInAssets());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        service = this;
        appEnv = AppEnvironment.getInstance();
        
        binder = new DecoderBinder(this);
        // The decoder must exist before the getAsrInput check below; a null from the factory would
        // throw there.
        inputDecode = InputDecodeFactory.getInputDecodeInstance(this,
                inputCallback);

        AppLogger.d(ImDecoderService.class.getSimpleName(), "onCreate, inputDecode = " + inputDecode);

        // The speech engine is set up here and released in onDestroy: init timeout 10000 ms,
        // sample rate 16000.
        if (inputDecode.getAsrInput() != null)
            inputDecode.getAsrInput().initSpeechRecognize(10000, 16000);
        
        // The file data scheme is needed because media broadcasts carry a file URI, and a filter
        // with no scheme would not match an intent that has data.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addDataScheme("file");
        this.registerReceiver(mediaReceiver, filter);
    }

    @Override
    public void onDestroy() {
        AppLogger.d(ImDecoderService.class.getSimpleName(), "onDestroy, inputDecode = " + inputDecode);

        // Cancelled before the engines are released, and nulled so no reference survives the
        // service.
        if (engineHolder != null) {
            engineHolder.cancel();
            engineHolder = null;
        }
        
        // Each sub-input releases its own engine before inputDecode.release(); the field is then
        // cleared so getInputDecode returns null afterwards.
        if(inputDecode != null) {
        	if (inputDecode.getHcrInput() != null)
        		inputDecode.getHcrInput().releaseHcrEngine();
        	
            if (inputDecode.getAsrInput() != null)
            	inputDecode.getAsrInput().releaseAsrEngine();
            
            if (inputDecode.getKeystokeInput() != null)
            	inputDecode.getKeystokeInput().releaseSmartEngine();
            
 	        inputDecode.release();
 	        
 	        inputDecode = null;
        }
        
        this.unregisterReceiver(mediaReceiver);
        super.onDestroy();
    }

    /**
     * Reads the 26-key fuzzy mapping XML with a pull parser. Each KeyMap tag is read through
     * StyleableIds.attrGroupOne: index 0 holds comma-separated codes, 1 the key character, 2 the
     * pinyin. Codes go through Integer.decode, so decimal, 0x hex and leading-zero octal are
     * accepted. The entry is stored under the character cast to short. Example: character 'a',
     * pinyin a, codes "0x61,97" gives keyMap[(short) 97] = KeySequence(a, [97, 97]). A tag missing
     * any attribute is skipped, and a later tag with the same character replaces the earlier one.
     */
    private void loadKeyMapping() {
        // Reusing the existing map means references already obtained through getKeyMap see the new
        // contents.
        if (keyMap != null)
            keyMap.clear();
        else
            keyMap = new HashMap();

        XmlResourceParser parser = getResources().getXml(
                R.xml.keymapping_26key_fuzzy);

        boolean inKeyMap = false;
        boolean inKeyMapTable = false;

        try {
            int event = parser.next();

            while (event != XmlResourceParser.END_DOCUMENT) {
                String tag = "";

                switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if ("KeyMapTable".equals(tag)) {
                        inKeyMapTable = true;
                    } else if ("KeyMap".equals(tag)) {
                        inKeyMap = true;
                        AttributeSet as = Xml.asAttributeSet(parser);

                        TypedArray typedArray = obtainStyledAttributes(as,
                                StyleableIds.attrGroupOne);

                        String keyChar = typedArray.getString(1);
                        String keyPinyin = typedArray.getString(2);
                        String codeString = typedArray.getString(0);
                        // The attribute strings were already read, so the array can be recycled
                        // before they are used.
                        typedArray.recycle();

                        if (codeString != null) {
                            String[] keyArrStr = codeString.split(",");
                            if (keyArrStr == null)
                                keyArrStr = new String[] { codeString };
                            if (keyArrStr != null && keyArrStr.length > 0
                                    && keyPinyin != null && keyChar != null) {
                                int[] keyArr = new int[keyArrStr.length];
                                // Only the first character is used as the key; an empty string
                                // would throw and end the whole parse through the catch below.
                                Short keyCode = (short) keyChar.charAt(0);
                                for (int i = 0; i < keyArr.length; i++) {
                                    // A code Integer.decode rejects throws NumberFormatException,
                                    // which stops the parse and keeps only the entries stored so
                                    // far.
                                    keyArr[i] = Integer.decode(keyArrStr[i])
                                            .intValue();
                                }
                                keyMap.put(keyCode, new KeySequence(keyPinyin, keyArr));
                            }
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (inKeyMap)
                        inKeyMap = false;
                    else if (inKeyMapTable)
                        inKeyMapTable = false;
                    break;
                }

                event = parser.next();
            }
        } catch (Exception e) {
            Logging.e("ImDecoderService", "Parse error:" + e);
        } finally {
            // Closing in finally releases the parser whether the loop finished or failed.
            parser.close();
        }
    }

}
