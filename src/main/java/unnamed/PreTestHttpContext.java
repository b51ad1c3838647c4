/*
 * Supplies the HTTP settings that PreTestManager passes to its operation manager. The context
 * comes from the manager's context field, while host and credentials are read from AppEnvironment
 * on each call instead of being stored.
 */
package unnamed;

import android.content.Context;

import com.iflytek.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class PreTestHttpContext implements HttpContext
{
  final PreTestManager manager;
  final AppEnvironment config;

  PreTestHttpContext(PreTestManager manager, AppEnvironment config)
  {
    this.manager = manager;
    this.config = config;
  }

  @Override
  public Context getContext()
  {
    return manager.context;
  }

  @Override
  public HttpHost getHttpHost()
  {
    return config.getHttpHost();
  }

  @Override
  public UsernamePasswordCredentials getUserPasswordCred()
  {
    return config.getUserPasswordCred();
  }
}
