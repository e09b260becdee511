/*
 * Fetches a URL's body with a GET on a shared background pool and delivers the outcome through a
 * callback posted to the main looper. The single instance shares one main-thread handler. Each
 * request opens, reads and disconnects its own connection, and readAll buffers the whole body in
 * memory.
 */
package com.pelnenix.bearing.net.httpclient;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.pelnenix.bearing.client.global.service.HubError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The app's HTTP client: requests run on a background thread and answer on the main thread.
 */
public class CompassHttpClient {
    private static final CompassHttpClient instance = new CompassHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CompassHttpClient getInstance() {
        return instance;
    }

    /**
     * GETs the URL with the request headers, if any. A 2xx answer hands its body on as a byte[];
     * any other answer, or a failed connection, is an error.
     */
    public void getFileAsync(final String url, final Map<String, String> requestHeaders, final HttpClientResultCallback callback) {
        // Runs on the caller's thread before any network work, so the start is always heard before
        // the answer or the error.
        callback.didStartRequest();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                // A URL whose scheme does not give an HttpURLConnection throws a
                // ClassCastException, which the RuntimeException catch turns into an error
                // callback.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (requestHeaders != null) {
                    for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                try {
                    final int status = connection.getResponseCode();
                    // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 304
                    // gives 3 and 404 gives 4 and both fail; a -1 for an unreadable response gives
                    // 0 and fails too.
                    if (status / 100 != 2) {
                        mainHandler.post(() -> callback.didFinishWithError(new HubError("HTTP " + status + " for " + url)));
                        return;
                    }
                    final byte[] body = readAll(connection.getInputStream());
                    final HttpHeaders headers = new HttpHeaders(connection.getHeaderFields());
                    mainHandler.post(() -> callback.didFinishRequest(status, headers, body));
                } finally {
                    // Disconnects on every path, including the early return for a non-2xx status.
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> callback.didFinishWithError(new HubError(e.toString())));
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
