/*
 * Binder returned to clients of ImDecoderService; it lazily builds the service's input decoder and
 * manages the one contacts import thread stored on the service. startImport begins an import only
 * when no thread is stored or the stored one is not alive. Pause and resume forward to
 * ContactsImportThread.setUseState and do nothing when no thread exists.
 */
package unnamed;

import android.os.Binder;

import com.iflytek.inputmethod.business.inputdecode.factory.InputDecodeFactory;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.process.ImDecoderService;

public class DecoderBinder extends Binder {
    final ImDecoderService service;
    public  DecoderBinder(final ImDecoderService service) {
        super();
        this.service = service;
    }
    
    /**
     * The first call builds the decoder through InputDecodeFactory with the service's input
     * callback and stores it on the service; later calls return that stored instance.
     */
    public InputDecode getInputDecode() {
        if (ImDecoderService.getInputDecode(this.service) == null) {
            ImDecoderService.setInputDecode(this.service, InputDecodeFactory.getInputDecodeInstance(this.service, ImDecoderService.getInputCallback(this.service)));
        }
        return ImDecoderService.getInputDecode(this.service);
    }
    
    public void startImport(final boolean b, final boolean b2, final boolean b3) {
        if (ImDecoderService.getImportThread(this.service) == null || !ImDecoderService.getImportThread(this.service).isAlive()) {
            if (ImDecoderService.getImportThread(this.service) == null) {
                ImDecoderService.setImportThread(this.service, new ContactsImportThread(this.service));
            }
            // A stored thread reaching this point was never started because both flags were off,
            // since run clears the reference before a thread ends.
            ImDecoderService.getImportThread(this.service).startImport(b, b2, b3);
        }
    }
    
    public void pauseImport() {
        if (ImDecoderService.getImportThread(this.service) != null) {
            ImDecoderService.getImportThread(this.service).setUseState(true);
        }
    }
    
    public void resumeImport() {
        if (ImDecoderService.getImportThread(this.service) != null) {
            ImDecoderService.getImportThread(this.service).setUseState(false);
        }
    }
}
