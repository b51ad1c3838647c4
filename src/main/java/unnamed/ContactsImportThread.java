/*
 * Runs a background sync of phone contact names into the input engine. It reads all contact names
 * and keeps those with at least two CJK ideographs. It diffs them against the names saved by the
 * previous import, can upload the whole current list through the speech input, and deletes stale
 * and adds new user words in the keystroke input. DecoderBinder creates and starts it, and pauses
 * or resumes it through setUseState, which wakes the worker blocked on the shared lock. run clears
 * the service's thread reference when the work ends.
 */
package unnamed;

import com.iflytek.contact.manager.ContactManager;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.process.ImDecoderService;

import java.util.ArrayList;

public class ContactsImportThread extends Thread {
    /**
     * Read by the worker before each item and written from caller threads, hence volatile.
     * setUseState pairs each change to false with a notify on lock.
     */
    private volatile boolean paused;
    final ImDecoderService service;
    private Object lock = new Object();
    /**
     * Set only by cancel from another thread and checked before each item and before saving, so a
     * cancelled run stops between items and saves nothing.
     */
    private volatile boolean quit;
    /**
     * Written by startImport before start(), so the worker sees the values set there.
     */
    private boolean importEnabled;
    private boolean uploadEnabled;
    
    ContactsImportThread(final ImDecoderService service) {
        this.service = service;
    }
    
    /**
     * list starts as the last saved import and loses every name still present, list2 collects
     * names not found there, and list3 collects every kept name. Example: last import {A, B} and
     * contacts {B, C} give list {A}, list2 {C} and list3 {B, C}, so n2 is 2, step 0 deletes A and
     * step 1 adds C. Returns at once when the service has no input decoder or the query returns
     * null.
     */
    private void importContacts() {
        if (ImDecoderService.getInputDecode(this.service) != null) {
            final ContactManager contactManager = new ContactManager(ImDecoderService.getService(this.service));
            final String[] queryAllContactsName = contactManager.queryAllContactsName();
            if (queryAllContactsName != null) {
                // what is left here after the scan are names that are no longer in the contacts
                final ArrayList<Object> list = new ArrayList<Object>(contactManager.getLastImportContacts());
                final ArrayList<String> list2 = new ArrayList<String>();
                final ArrayList<String> list3 = new ArrayList<String>();
                for (final String s : queryAllContactsName) {
                    final StringBuilder sb = new StringBuilder();
                    if (s != null) {
                        // keep only the CJK ideographs of the name
                        for (int j = 0; j < s.length(); ++j) {
                            final char char1 = s.charAt(j);
                            if (char1 >= '一' && char1 <= '\u9fbb') {
                                sb.append(char1);
                            }
                        }
                        // Names left with fewer than two ideographs after filtering, such as a
                        // Latin name holding one ideograph, are neither imported nor uploaded.
                        if (sb.length() <= 1) {
                            continue;
                        }
                        final String string = sb.toString();
                        // A name repeated in the contacts is removed from list at its first
                        // occurrence; at its second it lands in list2 and again in list3.
                        if (list.contains(string)) {
                            list.remove(string);
                        }
                        else {
                            list2.add(string);
                        }
                        list3.add(string);
                    }
                }
                // The apply step takes the lock only around wait(), so a resume call from
                // setUseState does not block while the upload or import runs.
                {
                    final KeystokeInput keystokeInput = ImDecoderService.getInputDecode(this.service).getKeystokeInput();
                    final AsrInput asrInput = ImDecoderService.getInputDecode(this.service).getAsrInput();
                    final int size = list2.size();
                    final int size2 = list.size();
                    final int n2 = size + size2;
                    AppLogger.i("ImDecoderService", "ContactsImportBackground Thread start import, total size : " + n2);
                    // The upload runs before the import loop and ignores paused and quit. The sync
                    // time is stored only when uploadContact reports success.
                    if (this.uploadEnabled) {
                        final boolean uploadContact = asrInput.uploadContact(list3.toArray(new String[0]));
                        if (uploadContact) {
                        	InputSettings.setLastSynContactTime(System.currentTimeMillis());
                        }
                    }
                    if (this.importEnabled) {
                        // Indices below size2 delete stale names from list, and the rest add new
                        // names from list2 at offset k - size2, so all deletions come before any
                        // addition.
                        for (int k = 0; k < n2; ++k) {
                            if (this.quit) {
                                AppLogger.i("ImDecoderService", "ContactsImportBackground Thread quit");
                                break;
                            }
                            if (this.paused) {
                                try {
                                    AppLogger.i("ImDecoderService", "ContactsImportBackground Thread wait");
                                    synchronized (this.lock) {
                                        // Re-checking paused while holding lock means a resume
                                        // that ran after the outer check is seen here rather than
                                        // waited for. A resume that comes during wait can only
                                        // notify once wait has released the lock.
                                        if (this.paused) {
                                            this.lock.wait();
                                        }
                                    }
                                }
                                catch (InterruptedException ex) {}
                            }
                            if (k >= size2) {
                                final String s2 = list2.get(k - size2);
                                AppLogger.i("ImDecoderService", "ContactsImportBackground Thread addUserWordToEngine : " + s2);
                                keystokeInput.addUserWordToEngine(s2.toCharArray(), 1);
                            }
                            else {
                                final String s3 = (String)list.get(k);
                                AppLogger.i("ImDecoderService", "ContactsImportBackground Thread deleteUserWord : " + s3);
                                keystokeInput.deleteUserWord(s3.toCharArray(), false);
                            }
                        }
                        // Only a run that finished without quit saves the dictionary and the
                        // current name list. A cancelled run leaves the previous list in place, so
                        // the next run diffs against it again.
                        if (n2 > 0 && !this.quit) {
                            AppLogger.i("ImDecoderService", "ContactsImportBackground Thread save contacts");
                            keystokeInput.saveUserWordsToDictionary();
                            contactManager.saveCurrentImportContacts(list3);
                            InputSettings.setLastLocalSynContactTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Sets paused as well as quit and interrupts, so a worker blocked in wait leaves it through
     * InterruptedException and stops at the next quit check.
     */
    public void cancel() {
        this.paused = true;
        this.quit = true;
        this.interrupt();
    }
    
    /**
     * The parameter is the new pause state. A call that repeats the current state does nothing,
     * and only a change to false notifies the worker.
     */
    public void setUseState(final boolean paused) {
        AppLogger.i("ImDecoderService", "ContactsImportBackground Thread changeUseState : " + paused);
        if (paused != this.paused) {
            this.paused = paused;
            synchronized (this.lock) {
                if (!this.paused) {
                    AppLogger.i("ImDecoderService", "ContactsImportBackground Thread notify");
                    this.lock.notify();
                }
            }
        }
    }
    
    /**
     * Does nothing, and leaves the thread unstarted, when both upload and import are off. A Thread
     * can be started only once, so each run needs a new instance; priority 1 is
     * Thread.MIN_PRIORITY.
     */
    public void startImport(final boolean paused, final boolean uploadEnabled, final boolean importEnabled) {
        if (uploadEnabled || importEnabled) {
            this.uploadEnabled = uploadEnabled;
            this.importEnabled = importEnabled;
            this.quit = false;
            this.paused = paused;
            this.setPriority(1);
            this.start();
        }
    }
    
    @Override
    public void run() {
        this.importContacts();
        // The reference is cleared even after an early return, so DecoderBinder.startImport
        // creates a new thread for the next import.
        ImDecoderService.setImportThread(this.service, null);
    }
}
