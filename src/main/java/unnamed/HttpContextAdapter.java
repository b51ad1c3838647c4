package unnamed;

import android.content.Context;

import com.iflytek.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Host and credentials are read from helper.environment on every call, so changes there show
 * through; only the context is fixed.
 */
class HttpContextAdapter implements HttpContext
{

    final OperationHelper helper;
    final Context context;

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public HttpHost getHttpHost()
    {
        return helper.environment.getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred()
    {
        return helper.environment.getUserPasswordCred();
    }

    HttpContextAdapter(OperationHelper helper, Context context)
    {
        this.helper = helper;
        this.context = context;
    }
}
