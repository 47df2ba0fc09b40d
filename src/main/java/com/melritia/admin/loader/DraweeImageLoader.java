/*
 * Builds the controllers that SimpleDraweeView asks for. setUri stores a Uri as the image request,
 * and obtainController wraps it in a Controller whose data sources come from
 * getDataSourceForRequest. That method returns an empty SimpleDataSource at once and fills it
 * later on RequestTask.executor. cacheLevel is never consulted, so every request opens and decodes
 * its source again.
 */
package com.melritia.admin.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.melritia.admin.MainApplication;

import java.io.InputStream;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.Response;
import unnamed.RequestTask;

/**
 * Loads the pictures of the app's SimpleDraweeViews (drawee without Fresco's native image
 * pipeline): the bytes of a web, file or content URI, decoded with BitmapFactory off the main
 * thread. MainApplication hands it to SimpleDraweeView.initialize.
 */
public class DraweeImageLoader extends AbstractDraweeControllerBuilder<DraweeImageLoader, Uri, Bitmap, Bitmap> {

    public DraweeImageLoader(Context context) {
        super(context, Collections.emptySet());
    }

    @Override
    public DraweeImageLoader setUri(Uri uri) {
        return setImageRequest(uri);
    }

    @Override
    public DraweeImageLoader setUri(String uri) {
        // A null string stays null instead of being passed to Uri.parse.
        return setImageRequest(uri == null ? null : Uri.parse(uri));
    }

    @Override
    protected AbstractDraweeController obtainController() {
        // The supplier calls getDataSourceForRequest for the builder's image request whenever the
        // controller asks for data.
        String id = generateUniqueControllerId();
        return new Controller(id, getCallerContext(), obtainDataSourceSupplier(getOldController(), id));
    }

    @Override
    protected DataSource<Bitmap> getDataSourceForRequest(DraweeController controller, String controllerId, Uri uri, Object callerContext, CacheLevel cacheLevel) {
        SimpleDataSource<Bitmap> source = SimpleDataSource.create();
        // Reading and decoding run off the caller's thread; the data source is returned before any
        // bytes are read.
        RequestTask.executor.execute(() -> {
            // Try-with-resources closes the stream after decoding, which for a web URI also closes
            // the HTTP response body.
            try (InputStream in = open(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    source.setResult(bitmap);
                } else {
                    // decodeStream returns null for bytes that aren't a supported image; that case
                    // becomes a failure rather than a null result.
                    source.setFailure(new IllegalArgumentException("not an image: " + uri));
                }
            } catch (Exception e) {
                // Any exception, including the HTTP status error thrown by open, fails the source
                // instead of escaping into the executor.
                source.setFailure(e);
            }
        });
        return source;
    }

    public InputStream open(Uri uri) throws Exception {
        String scheme = uri.getScheme();
        // Web URIs go through serverUrl, so the host setting redirects pictures as well. They are
        // fetched synchronously, on the executor thread, with the app's shared OkHttp client.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Request request = new Request.Builder().url(MainApplication.serverUrl(uri.toString())).build();
            Response response = MainApplication.getInstance().getHttpClientWrapper().client.newCall(request).execute();
            // A reply outside 2xx is closed here, because no stream will be handed back for the
            // caller to close.
            if (!response.isSuccessful()) {
                response.close();
                throw new IllegalStateException("HTTP " + response.code() + " for " + uri);
            }
            return response.body().byteStream();
        }
        // Every other scheme goes to the ContentResolver, which opens content, file and
        // android.resource URIs.
        return getContext().getContentResolver().openInputStream(uri);
    }

    public class Controller extends AbstractDraweeController<Bitmap, Bitmap> {
        public final Supplier<DataSource<Bitmap>> dataSourceSupplier;

        public final Uri uri;

        public Controller(String id, Object callerContext, Supplier<DataSource<Bitmap>> dataSourceSupplier) {
            // UiThreadImmediateExecutorService runs the controller's callbacks on the main thread,
            // directly when already on it.
            super(DeferredReleaser.getInstance(), UiThreadImmediateExecutorService.getInstance(), id, callerContext);
            this.dataSourceSupplier = dataSourceSupplier;
            // getImageRequest belongs to the enclosing builder, so the Uri is captured when the
            // controller is built and stays fixed for it.
            this.uri = getImageRequest();
        }

        @Override
        public boolean isSameImageRequest(DraweeController other) {
            // Controllers match only on equal, non-null Uris; a null request never counts as the
            // same.
            return other instanceof Controller && uri != null && uri.equals(((Controller) other).uri);
        }

        @Override
        protected DataSource<Bitmap> getDataSource() {
            return dataSourceSupplier.get();
        }

        @Override
        protected Drawable createDrawable(Bitmap image) {
            return new BitmapDrawable(getContext().getResources(), image);
        }

        @Override
        protected Bitmap getImageInfo(Bitmap image) {
            return image;
        }

        /**
         * Nothing is recycled here; bitmaps are left to the garbage collector once no drawable
         * refers to them.
         */
        @Override
        protected void releaseImage(Bitmap image) {
        }

        @Override
        protected void releaseDrawable(Drawable drawable) {
        }
    }
}
