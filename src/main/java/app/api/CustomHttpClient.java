package app.api;

import android.content.Context;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP client of the legacy API client. Each attempt is bounded by the timeout below, and
 * RequestTask retries for as many seconds before giving up.
 */
public final class CustomHttpClient extends DefaultHttpClient {

    public static final int TIMEOUT_SECONDS = 30;

    public CustomHttpClient(Context context) {
        super();
        HttpParams params = getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_SECONDS * 1000);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_SECONDS * 1000);
        setParams(params);
    }

    /** One client serves the app's services and screens at once, so its connections are pooled per thread. */
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        return new ThreadSafeClientConnManager(getParams(), super.createClientConnectionManager().getSchemeRegistry());
    }

    public int getTimeoutSeconds() {
        return TIMEOUT_SECONDS;
    }
}
