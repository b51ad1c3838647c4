/*
 * Keeps the suggestion submit button in step with the input text. Before and during each change
 * the text is cached on the activity. After the change, the cached text decides the button:
 * enabled when it is non-empty and not only whitespace, disabled otherwise.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.iflytek.inputmethod.setting.SuggestionActivity;
import com.renlerix.voiceinput42shandian.R;

public class SuggestionTextWatcher implements TextWatcher
{
  final SuggestionActivity activity;

  private SuggestionTextWatcher(SuggestionActivity suggestionActivity)
  {
    activity = suggestionActivity;
  }

  // The second parameter is not used.
  public SuggestionTextWatcher(SuggestionActivity suggestionActivity, SuggestionHttpContext unused)
  {
    this(suggestionActivity);
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
    int textLength = SuggestionActivity.getCachedText(activity).length();
    if ((textLength != 0) && ((SuggestionActivity.getCachedText(activity) == null) || (SuggestionActivity.getCachedText(activity).toString() == null) || (!SuggestionActivity.getCachedText(activity).toString().trim().equals("")))) {
      SuggestionActivity.getSubmitButton(activity).setEnabled(true);
      // At 300 characters or more, a toast shows the 300 limit while the button stays enabled.
      if (textLength >= 300)
        Toast.makeText(activity, String.format(activity.getString(R.string.tip_suggestion_content_cnt), new Object[] { Integer.valueOf(300) }), Toast.LENGTH_SHORT).show();
   }
    else {
      SuggestionActivity.getSubmitButton(activity).setEnabled(false);
   }
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    SuggestionActivity.setCachedText(activity, text);
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // Runs after beforeTextChanged, so the cache ends up holding the changed text that
    // afterTextChanged reads.
    SuggestionActivity.setCachedText(activity, text);
  }
}
