/*
 * Supplies HTTP request settings for the suggestion screen: the activity as context, plus the host
 * and username-password credentials. Host and credentials are fetched from the user manager on
 * each call, so later requests see changes made there.
 */
package unnamed;

import android.content.Context;

import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.inputmethod.setting.SuggestionActivity;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public class SuggestionHttpContext implements HttpContext
{
  final SuggestionActivity activity;

  public SuggestionHttpContext(SuggestionActivity paramSuggestionActivity)
  {
    activity = paramSuggestionActivity;
  }

  @Override
  public Context getContext()
  {
    return activity;
  }

  @Override
  public HttpHost getHttpHost()
  {
    return SuggestionActivity.getUserManager(activity).getHttpHost();
  }

  @Override
  public UsernamePasswordCredentials getUserPasswordCred()
  {
    return SuggestionActivity.getUserManager(activity).getUserPasswordCred();
  }
}
