/*
 * On each start it reads the download address and the target file name from the intent, marks the
 * application online, and hands the transfer to RequestTask's shared executor so the network and
 * disk work stays off the main thread. The worker streams the response body into the file and
 * counts the download as done only after the whole body has been copied. Any exception is logged
 * and counts as a failure. The outcome then goes back through the client wrapper's main-thread
 * handler, which clears the online flag, shows the result toast and stops the service for this
 * start id.
 */
package com.melritia.admin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.melritia.admin.MainApplication;
import com.melritia.admin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import unnamed.Logger;
import unnamed.RequestTask;
import unnamed.ToastUtils;

/**
 * Downloads the update the version check offers ("upgrade_url") into the public Downloads folder
 * as "app_name"; the application reports itself online while it runs.
 */
public class VersionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("upgrade_url");
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("app_name"));
        final MainApplication app = MainApplication.getInstance();
        app.online = true;
        RequestTask.executor.execute(() -> {
            boolean done = false;
            Request request = new Request.Builder().url(MainApplication.serverUrl(url)).build();
            // Try-with-resources closes the response on every path, including a failed copy, so
            // the connection is always released.
            try (Response response = app.getHttpClientWrapper().client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // If the folder cannot be made, the FileOutputStream below throws and the
                    // catch records a failure.
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read reports the end of the stream with -1.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    done = true;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            // The posted lambda needs an effectively final copy of the flag.
            final boolean downloaded = done;
            app.getHttpClientWrapper().mainHandler.post(() -> {
                app.online = false;
                ToastUtils.show(downloaded ? R.string.text_version_downloaded : R.string.text_version_download_failed);
                // stopSelf with the start id stops the service only if no later start has arrived
                // since.
                stopSelf(startId);
            });
        });
        // START_NOT_STICKY: if the process is killed, the system does not restart the service, so
        // an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
