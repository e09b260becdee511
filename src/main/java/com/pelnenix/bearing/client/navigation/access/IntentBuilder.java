package com.pelnenix.bearing.client.navigation.access;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnenix.bearing.client.eventguide.controller.EventGuideController;

/**
 * Makes the intents that the app navigates with.
 */
public class IntentBuilder {

    /**
     * @return a view intent for a web or store URL
     * @throws NullIntentException where the URL is empty or has no scheme
     */
    public Intent buildIntentFromUrl(Context context, String url) throws NullIntentException {
        if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null) {
            throw new NullIntentException("No intent for the URL \"" + url + "\"");
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * @return an intent that shows the screen of the nx:// URL in the event guide
     */
    public Intent buildBaseActivityIntentFromNxUrl(Context context, String nxUrl) {
        // The intent targets EventGuideController directly, with the nx URL as its data.
        return new Intent(context, EventGuideController.class).setData(Uri.parse(nxUrl));
    }
}
