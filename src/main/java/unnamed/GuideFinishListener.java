/*
 * Button callback of the guide's closing dialog that finishes the GuideActivity held by the given
 * GuideHandler.
 */
package unnamed;

import android.content.DialogInterface;

class GuideFinishListener
  implements DialogInterface.OnClickListener
{
  final GuideHandler handler;

  GuideFinishListener(GuideHandler guideHandler)
  {
    handler = guideHandler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    handler.activity.finish();
  }
}
