/*
 * Supplies the HTTP layer with the Android context and with proxy host and credentials. Host and
 * credentials are read from the controller's environment field on every call rather than copied
 * here, so they follow whatever environment the controller holds.
 */
package com.iflytek.business.operation;

import android.content.Context;

import com.iflytek.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

final class BlcHttpContext implements HttpContext
{
    private BlcController controller;
    private Context context;

    BlcHttpContext(BlcController controller, Context context)
    {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public final Context getContext()
    {
        return context;
    }

    @Override
    public final HttpHost getHttpHost()
    {
        return controller.environment.getHttpHost();
    }

    @Override
    public final UsernamePasswordCredentials getUserPasswordCred()
    {
        return controller.environment.getUserPasswordCred();
    }
}
