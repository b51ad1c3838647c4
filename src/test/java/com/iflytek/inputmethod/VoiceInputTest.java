package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
		assertEquals("six tenths; one stretch.", h.editorText());
		assertEquals("the panel closes with the result", "Pinyin9", keys.layoutName());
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

	private static final int RATE = 16000;

	/** Speaks the audio into every recording the app starts. */
	public static void microphone(byte[] audio) {
		Map<AudioRecord, Microphone> microphones = new ConcurrentHashMap<AudioRecord, Microphone>();
		ShadowAudioRecord.setSourceProvider(record -> microphones.computeIfAbsent(record, r -> new Microphone(audio)));
	}

	/** 16-bit PCM: silence and 440 Hz tone by turns, starting with silence, lengths in ms. */
	public static byte[] pcm(int... ms) {
		int total = 0;
		for (int m : ms) {
			total += m * RATE / 1000;
		}
		byte[] out = new byte[total * 2];
		int n = 0;
		for (int k = 0; k < ms.length; k++) {
			for (int i = 0; i < ms[k] * RATE / 1000; i++, n++) {
				short s = k % 2 == 1 ? (short) (8000 * Math.sin(2 * Math.PI * 440 * n / RATE)) : 0;
				out[2 * n] = (byte) s;
				out[2 * n + 1] = (byte) (s >> 8);
			}
		}
		return out;
	}

	/** The audio, then silence, at ten times real speed. */
	private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final byte[] audio;
		private int pos;

		Microphone(byte[] audio) {
			this.audio = audio;
		}

		@Override
		public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++) {
				buffer[offset + i] = pos < audio.length ? audio[pos++] : 0;
			}
			try {
				Thread.sleep(size * 1000L / (RATE * 2) / 10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}
}
