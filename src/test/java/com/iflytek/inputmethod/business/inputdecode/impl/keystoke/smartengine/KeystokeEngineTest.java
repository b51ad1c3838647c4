package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.smartengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.HcrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInputListener;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.process.ImDecoderService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The keystroke and handwriting decoders as the decoder service creates them, on the stand-in
 * engine from stubs/native (java.library.path=target/native).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeystokeEngineTest {

	@Test
	public void typedKeysGiveCandidatesAndStrokesGiveACharacter() throws Exception {
		// the theme set-up that FlyApp does before anything asks whether this is a pad
		ThemeManager.getInstance().init(RuntimeEnvironment.getApplication());
		ImDecoderService service = Robolectric.setupService(ImDecoderService.class);
		InputDecode decode = ImDecoderService.getInputDecode(service);
		KeystokeInput keys = decode.getKeystokeInput();
		assertNotNull(keys);

		assertTrue(keys.setInputMode(1)); // 26-key pinyin
		assertEquals("你好", type(keys, "nihao"));
		assertEquals("ni'hao", new String(keys.getDecodedKeys()));
		assertEquals("ni'hao", keys.getCombinationString(0)); // the keys the first candidate takes
		assertEquals("我很好", type(keys, "wohenhao"));

		assertTrue(keys.setInputMode(17)); // 9-key pinyin, digits through py_map's key lines
		assertEquals("你好", type(keys, "64426"));
		assertEquals("中", type(keys, "94664"));

		assertTrue(keys.setInputMode(4)); // English, words from en_map
		type(keys, "hel");
		assertEquals("hello", keys.getCandidateWordByIndex(1).getWord());

		assertTrue(keys.setInputMode(1));
		assertTrue(keys.addUserWordToEngine("王小明".toCharArray(), 1));
		assertEquals("王小明", type(keys, "wxm"));
		keys.saveUserWordsToDictionary();
		String saved = new String(Files.readAllBytes(Paths.get(service.getFilesDir() + "/user_dict.dic")),
				StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("王小明"));

		// handwriting: a horizontal stroke crossed by a vertical one
		final BlockingQueue<List> results = new LinkedBlockingQueue<List>();
		HcrInput hcr = decode.getHcrInput();
		hcr.setHcrWorkListener(new HcrInputListener() {
			public void onResult(List list, boolean isEndStroke) {
				if (list != null && !list.isEmpty()) results.add(list);
			}
			public void onError(int errId) {}
			public void onHcrBegin() {}
			public void onFade(int[] fadeIndex) {}
		});
		hcr.startHcrWork();
		stroke(hcr, 20, 100, 180, 100);
		stroke(hcr, 100, 20, 100, 180);
		Thread.sleep(600);
		hcr.setHcrTimeout();
		List result = results.poll(5, TimeUnit.SECONDS);
		hcr.stopHcrWork();
		assertNotNull(result);
		assertEquals("十", ((HcrResult) result.get(0)).getResult());
	}

	private static String type(KeystokeInput keys, String typed) {
		keys.resetKeyProcessing(0);
		for (char c : typed.toCharArray()) {
			keys.processInputKey(c, null);
		}
		assertTrue(typed, keys.getCandidateWordsCount(false) > 0);
		return keys.getCandidateWordByIndex(0).getWord();
	}

	private static void stroke(HcrInput hcr, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 8; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0);
			hcr.addHcrMotionEvent(e);
			e.recycle();
		}
	}
}
