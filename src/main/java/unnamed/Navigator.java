package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * Starts an activity by class or shows a dialog; DialogNavigator implements it.
 */
public interface Navigator {

	void startActivity(Context context, Class cls);

	void showDialog(Context context, Dialog dialog);

}
