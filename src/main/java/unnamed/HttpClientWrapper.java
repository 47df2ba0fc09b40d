/*
 * Each call to get starts a fresh GetRequest whose builder collects the URL and tag; enqueue runs
 * it on the shared client and posts the outcome to the main thread through one Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The app's one HTTP client (okhttp3), with a small builder for plain GET requests. */
public class HttpClientWrapper {

    /**
     * Every request waits at most 15 s to connect and 30 s per read.
     */
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GetRequest get() {
        return new GetRequest();
    }

    public class GetRequest {
        public final Request.Builder builder = new Request.Builder().get();
        public Object tag;

        public GetRequest url(String url) {
            builder.url(url);
            return this;
        }

        public GetRequest tag(Object tag) {
            this.tag = tag;
            // The tag is kept on the request and also here, because onSuccess hands this copy back
            // to the callback.
            builder.tag(tag);
            return this;
        }

        public void enqueue(final HttpCallback callback) {
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure with no HTTP answer reports status 0 and the exception message.
                    mainHandler.post(() -> callback.onFailure(0, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int code = response.code();
                    // The body is read on the network thread before posting, and for non-2xx
                    // answers it becomes onFailure's error text.
                    final String body = response.body() == null ? null : response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.onSuccess(tag, code, body, response.headers()));
                    } else {
                        mainHandler.post(() -> callback.onFailure(code, body));
                    }
                }
            });
        }
    }
}
