package com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static com.iflytek.inputmethod.ImeHarness.microphone;
import static com.iflytek.inputmethod.ImeHarness.pcm;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.business.speech.msc.impl.MscRecognizer;
import com.iflytek.business.speech.msc.impl.MscResultStatus;
import com.iflytek.business.speech.msc.impl.MscType;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.AsrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SmsResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.interfaces.AsrInputListenner;
import com.iflytek.inputmethod.process.ImDecoderService;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Voice input as the decoder service creates it: tone fed to Robolectric's AudioRecord goes
 * through the app's recorder, VAD thread and recognizer to the speech SDK stand-in (stubs/java),
 * and its results come back to the input's listener. The application is the manifest's (FlyApp),
 * which sets up the settings, theme and config that the service's callbacks read.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrInputImplTest {
	@Test
	public void oneAndTwoStretchesOfToneGiveDifferentResults() throws Exception {
		// the decoders are process-wide singletons: ones left by an earlier test in this JVM are
		// released first, the way the service's onDestroy releases them
		if (AsrInputImpl.instance != null) {
			Robolectric.buildService(ImDecoderService.class).create().destroy();
		}
		ServiceController<ImDecoderService> service = Robolectric.buildService(ImDecoderService.class).create();
		try {
			AsrInput asr = ImDecoderService.getInputDecode(service.get()).getAsrInput();
			assertNotNull(asr);
			assertEquals("six tenths; one stretch.", recognize(asr, pcm(300, 600)));
			assertEquals("four tenths, eight tenths; two stretches.", recognize(asr, pcm(300, 400, 400, 800)));
		} finally {
			ShadowAudioRecord.clearSource();
			service.destroy();
		}
	}

	/** Speaks the audio into a fresh recording and joins the results up to the last one. */
	private static String recognize(AsrInput asr, final byte[] audio) throws Exception {
		final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
		asr.setListener(new AsrInputListenner() {
			public void onError(int errorcode) { events.add(errorcode); }
			public void onStartRecord() {}
			public void onSpeechEnd() {}
			public void onVolumeChanged(int volume) {}
			public void onAsrResult(AsrResult result) { events.add(result); }
			public void onSmsResult(SmsResult result) { events.add(result); }
		});
		microphone(audio);
		awaitRecognizerIdle(((AsrInputImpl) asr).recognizer);

		asr.startSpeechRecognize(MscType.sms);
		StringBuilder text = new StringBuilder();
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Object event = events.poll(20, TimeUnit.MILLISECONDS);
			if (event instanceof Integer) {
				fail("speech error " + event + " after \"" + text + "\"");
			}
			if (event instanceof SmsResult) {
				SmsResult result = (SmsResult) event;
				text.append(result.sSentence);
				if (result.rStatus == MscResultStatus.resultOver) {
					return text.toString();
				}
			}
		}
		fail("no last result in 20 s, got \"" + text + "\"");
		return null;
	}

	/** A new session begins only once the recognizer's worker is idle (INITED). */
	private static void awaitRecognizerIdle(MscRecognizer recognizer) throws Exception {
		Method status = MscRecognizer.class.getDeclaredMethod("getStatus");
		status.setAccessible(true);
		long deadline = System.currentTimeMillis() + 5000;
		while (!"INITED".equals(String.valueOf(status.invoke(recognizer)))) {
			if (System.currentTimeMillis() > deadline) {
				fail("recognizer stays " + status.invoke(recognizer));
			}
			Thread.sleep(10);
		}
	}
}
