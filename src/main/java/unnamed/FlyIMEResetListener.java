/*
 * On any dialog button, calls openAppSettings with this package name. After 900 ms it posts
 * message 9 to the IME's handler, carrying the change-location-or-reinstall tip text.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.FlyIME;
import com.renlerix.voiceinput42shandian.R;

public class FlyIMEResetListener implements
		android.content.DialogInterface.OnClickListener {

	final FlyIME ime;

	public FlyIMEResetListener(FlyIME ime) {
		this.ime = ime;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ime.openAppSettings(ime.getPackageName());
		// 稍作延迟后发送提示消息
		FlyIME.getHandler(ime).sendMessageDelayed(
				FlyIME.getHandler(ime).obtainMessage(9,
						ime.getString(R.string.tip_change_location_or_reinstall)),
				900L);
	}

}
