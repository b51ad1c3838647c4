/*
 * Reacts to connectivity broadcasts: it updates the app environment's network state, notifies the
 * environment's helper, and resumes all downloads when the network is reported available. Intents
 * with any other action are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.FlyApp;

public class NetworkChangeReceiver extends BroadcastReceiver {
		final FlyApp app;

		public NetworkChangeReceiver(FlyApp app) {
			this.app = app;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		
			 if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			 {
				 FlyApp.getEnvironment(app).networkConnectionChange(context);
				//协作层网络的状态变化回调
				 FlyApp.getEnvironment(app).getHelper().networkConnectionChanged();
				 if (FlyApp.getEnvironment(app).isNetworkAvailable()) {
					DownloadManager.getInstance().resumeAll();
				 }
			 }
			 
		}

}
