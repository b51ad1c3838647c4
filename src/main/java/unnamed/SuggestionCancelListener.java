/*
 * Cancel callback that, when the dialog is cancelled, asks the suggestion screen's operation
 * manager to cancel the request whose id was given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.SuggestionActivity;

public class SuggestionCancelListener
  implements DialogInterface.OnCancelListener
{
  final SuggestionActivity activity;
  /**
   * Id of the operation that this dialog waits on.
   */
  final long requestId;

  public SuggestionCancelListener(SuggestionActivity suggestionActivity, long operationId)
  {
    activity = suggestionActivity;
    requestId = operationId;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    SuggestionActivity.getOperationManager(activity).cancel(requestId);
  }
}
