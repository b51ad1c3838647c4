package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates for key feedback. Durations are the vibrate_duration entry values, in milliseconds; 0
 * is off.
 */
public class VibrationHelper {
	private static VibrationHelper instance;

	private final Vibrator vibrator;

	private VibrationHelper(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static synchronized VibrationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new VibrationHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Vibrates for duration ms; a negative duration means the one chosen in the settings.
	 */
	public void vibrateFor(int duration) {
		if (duration < 0) {
			duration = InputSettings.getVibrateDuration();
		}
		if (duration > 0 && vibrator != null) {
			vibrator.vibrate(duration);
		}
	}

	/**
	 * Vibrates for a pressed key with the duration chosen in the settings.
	 */
	public void vibrateByPreference(int keyCode) {
		vibrateFor(InputSettings.getVibrateDuration());
	}
}
