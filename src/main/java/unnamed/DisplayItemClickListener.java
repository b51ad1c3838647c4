/*
 * List-dialog callback that stores the font at the chosen position as the font setting and then
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.DisplaySettingsActivity;

public class DisplayItemClickListener implements DialogInterface.OnClickListener
{
  final DisplaySettingsActivity activity;

  public DisplayItemClickListener(DisplaySettingsActivity displayActivity)
  {
    activity = displayActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // which indexes the activity's font file list, so that list must be in the same order as the
    // dialog items.
    InputSettings.setFontsName((String)DisplaySettingsActivity.getFontFiles(activity).get(which));
    dialog.dismiss();
  }
}
