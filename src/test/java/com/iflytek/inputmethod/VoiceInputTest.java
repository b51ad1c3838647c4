package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.iflytek.inputmethod.ImeHarness.microphone;
import static com.iflytek.inputmethod.ImeHarness.pcm;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import unnamed.SpeechLanguagePad;

/**
 * Voice input: the voice key (F64) opens the speech panel and starts the recognizer; the audio
 * from the microphone (Robolectric's AudioRecord) goes through the recorder, VAD and recognizer
 * to the speech SDK stand-in, and its result is committed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class VoiceInputTest {

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	/** Runs the main looper while the recorder and recognizer threads work, until the speech panel closes or 5 s pass. */
	static void await(ImeHarness h, PanelKeys keys) throws InterruptedException {
		for (int i = 0; i < 50 && (i < 10 || "Speech".equals(keys.layoutName())); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	@Before
	public void freshDecoders() {
		FreshSettings.reload();
		PanelKeys.releaseDecoders();
	}

	@Test
	public void voiceKeyRecognizesSpeechAndCommitsIt() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		microphone(pcm(300, 600));

		keys.press(-1064);
		assertEquals("Speech", keys.layoutName());
		assertNotNull("speech panel", keys.area(SpeechLanguagePad.class));

		await(h, keys);
		assertEquals("six tenths; one stretch。", h.editorText());
		assertEquals("the panel closes with the result", "Pinyin9", keys.layoutName());
	}

	@Test
	public void theSpeechSettingDropsTheFullStop() throws Exception {
		unnamed.InputSettings.setIgnorePeriod(true);
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		microphone(pcm(300, 600));

		keys.press(-1064);
		await(h, keys);
		assertEquals("six tenths; one stretch", h.editorText());
	}

	@Test
	public void speechAfterADigitStartsWithAComma() throws Exception {
		unnamed.InputSettings.setIgnorePeriod(true);
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		h.editor.setText("Room 5");
		h.editor.setSelection(6);
		microphone(pcm(300, 600));

		keys.press(-1064);
		await(h, keys);
		assertEquals("Room 5，six tenths; one stretch", h.editorText());
	}

	@Test
	public void cancelKeyDropsTheSpeech() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		microphone(pcm(1500, 600));

		keys.press(-1064);
		keys.press(-1066);
		assertEquals("Pinyin9", keys.layoutName());
		await(h, keys);
		assertEquals("", h.editorText());
	}
}
