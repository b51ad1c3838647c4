package unnamed;

import android.content.DialogInterface;

class GuideFinishListener
  implements DialogInterface.OnClickListener
{
  /**
   * Any button finishes the guide activity.
   */
  final GuideHandler handler;

  GuideFinishListener(GuideHandler guideHandler)
  {
    handler = guideHandler;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    handler.activity.finish();
  }
}
