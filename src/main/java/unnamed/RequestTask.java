/*
 * Sends one JSON POST on a shared cached thread pool and reports back through a Handler: execute
 * hands run to the pool, run tries up to attempts times, then sends one message. The Handler
 * delivers it on its own thread, so a handler made on the main thread can update views directly.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melritia.admin.MainApplication;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one request to {@code <api base>/<method>} off the main thread. The handler gets what 1
 * with "method" and "data" (the reply's text), or what 2 with "error".
 */
public class RequestTask {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public final Handler handler;
    public final String method;
    public final String params;
    /** How many times the request is tried before its failure is reported. */
    public final int attempts;

    public RequestTask(Handler handler, String method, String params, int attempts) {
        this.handler = handler;
        this.method = method;
        this.params = params;
        this.attempts = attempts;
    }

    public void execute() {
        executor.execute(this::run);
    }

    public void run() {
        String url = MainApplication.serverUrl(AppConstants.BASE_URL_SLASH) + method;
        // The same Request is reused for every attempt.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, params)).build();
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        // Runs at least once even when attempts is 0 or negative, and stops at the first
        // successful reply.
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try (Response response = MainApplication.getInstance().getHttpClientWrapper().client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    bundle.putString("data", response.body().string());
                    break;
                }
                bundle.putString("error", "HTTP " + response.code());
            } catch (IOException e) {
                // without an "error" the screens show their own network error text
                Logger.logException(e);
                // With attempts 3, an HTTP 500 followed by two IO failures leaves neither data nor
                // error, so the handler gets what 2 with no error text.
                bundle.remove("error");
            }
        }
        // Success is judged by the data key alone.
        message.what = bundle.containsKey("data") ? 1 : 2;
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
