/*
 * onSuccess receives the request's tag, status code, body text and headers; onFailure receives
 * only a code and error text.
 */
package unnamed;

import okhttp3.Headers;

/** The answer to a request sent through HttpClientWrapper, given on the main thread. */
public abstract class HttpCallback {

    public abstract void onSuccess(Object tag, int statusCode, String result, Headers headers);

    public abstract void onFailure(int statusCode, String strError);
}
