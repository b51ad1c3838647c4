package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the key-press sound. Volumes are the sound_feedback_volume entry values, in percent; 0 is
 * silent. Nothing plays while the ringer is not in normal mode.
 */
public class SoundEffectPlayer {
	private static SoundEffectPlayer instance;

	private final AudioManager audioManager;

	private boolean silent;

	private SoundEffectPlayer(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		refreshRingerMode();
	}

	public static synchronized SoundEffectPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundEffectPlayer(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Rereads the ringer mode; called when the system reports that it changed.
	 */
	public void refreshRingerMode() {
		silent = audioManager == null
				|| audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	/**
	 * Plays the standard key sound at the given volume.
	 */
	public void playKeySound(int volume) {
		play(AudioManager.FX_KEYPRESS_STANDARD, volume);
	}

	/**
	 * Plays the sound for a pressed key at the volume chosen in the settings: space (-1071) and
	 * enter (-1001) have their own sounds.
	 */
	public void playEffect(int keyCode) {
		int effect = AudioManager.FX_KEYPRESS_STANDARD;
		if (keyCode == -1071) {
			effect = AudioManager.FX_KEYPRESS_SPACEBAR;
		} else if (keyCode == -1001) {
			effect = AudioManager.FX_KEYPRESS_RETURN;
		}
		play(effect, InputSettings.getKeyPressSound());
	}

	private void play(int effect, int volume) {
		if (silent || volume <= 0) {
			return;
		}
		audioManager.playSoundEffect(effect, volume / 100.0f);
	}
}
