package com.pelnenix.bearing.client.navigation;

import android.net.Uri;

/**
 * Builds the app's nx:// navigation URLs.
 */
public class NavigatorUrl {

    public static String detailUrlWithTableNameAndOid(String tableName, String oid) {
        return new Uri.Builder().scheme("nx").authority("detail")
                .appendQueryParameter("tableName", tableName)
                .appendQueryParameter("oid", oid).build().toString();
    }
}
