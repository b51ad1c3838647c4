/*
 * Static helpers that launch other screens: a recommendation web page, a share chooser and an
 * app-store details page. Each intent sets NEW_TASK, CLEAR_TOP and SINGLE_TOP, and NEW_TASK lets a
 * context that is not an activity start them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.business.operation.impl.ProtocolParams;
import com.iflytek.mmp.core.webcore.Settings;
import com.iflytek.viafly.mmp.MmpActivity;
import com.renlerix.voiceinput42shandian.R;

public class LaunchHelper
{
    public static void startMmpActivity(Context context)
    {
        // Sets the web settings flag for listening to back-key events before the page opens.
        Settings.setListenBackKeyEvent(true);
        Intent intent = new Intent(context, MmpActivity.class);
        String callbackJs = null;
        // Builds the page address from the recommend URL and the app configuration, with no
        // callback script.
        String url = ProtocolParams.buildUrlParams(ServerUrls.getRecommendUrl(),
                callbackJs,
                AppEnvironment.getInstance().getAppConfig());
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static boolean isMarketAvailable(Context context, String packageName)
    {
        Intent intent = buildMarketIntent(context, packageName);
        // True when at least one installed activity can handle the store intent.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }
    
    public static boolean shareToFriend(Context context)
    {
        boolean shareSuccess = false;
        try
        {
        	Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share));
			shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.content_recommend_to_friend));
			Intent send = Intent.createChooser(shareIntent, context.getString(R.string.shareto));
			send.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
	                | Intent.FLAG_ACTIVITY_NEW_TASK
	                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Any exception while starting the chooser is swallowed, and the method then returns
			// false.
			context.startActivity(send); 
			shareSuccess = true;
        }
        catch(Exception e)
        {
        }
        return shareSuccess;
    }

    public static boolean openMarketDetail(Context context, String packageName)
    {
        // Checked first so that, when no activity can handle the store intent, the method returns
        // false instead of attempting a launch that would fail.
        if (!isMarketAvailable(context, packageName))
        {
            return false;
        }
        
        context.startActivity(buildMarketIntent(context, packageName));
        return true;
    }
    
    private static Intent buildMarketIntent(Context context, String packageName)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The package name becomes the id query value of a market details URI.
        i.setData(Uri.parse("market://details?id=" + packageName));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        return i;
    }
}
