/*
 * Downloads an image through the shared HTTP client and shows it in an ImageView. Failures go only
 * to the log. The callback decodes the response bytes with BitmapFactory. If the data cannot be
 * decoded, or the request fails, a log line is written and the view keeps whatever it showed
 * before.
 */
package com.pelnenix.bearing.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.util.CCLogger;

public class ImageLoader {

    /**
     * Downloads the image and sets it on the view.
     */
    public static void loadImage(final ImageView imageView, final String url) {
        // The anonymous callback holds the view and the URL until the request ends.
        CompassHttpClient.getInstance().getFileAsync(url, null, new HttpClientResultCallback() {
            @Override
            public void didStartRequest() {
            }

            @Override
            public void didFinishRequest(int statusCode, HttpHeaders headers, Object data) {
                // The response data is taken to be the raw bytes of the file.
                byte[] bytes = (byte[]) data;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // decodeByteArray returns null when the bytes are not an image it can decode.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    CCLogger.error("ImageLoader", "loadImage", "Not an image: " + url);
                }
            }

            @Override
            public void didFinishWithError(HubError error) {
                CCLogger.error("ImageLoader", "loadImage", error.getMessage());
            }
        });
    }
}
