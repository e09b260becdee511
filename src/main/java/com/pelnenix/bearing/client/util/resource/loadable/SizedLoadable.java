package com.pelnenix.bearing.client.util.resource.loadable;

import com.pelnenix.bearing.client.ApplicationDelegate;

import java.io.File;

/**
 * An asset's image: its remote URL and its local file under the app's files/assets folder, named
 * for the asset.
 */
public class SizedLoadable implements ILoadable {
    private final String url;
    private final String assetName;

    public SizedLoadable(String url, String assetOid) {
        this.url = url;
        // The asset oid becomes the file name as is, with no extension added.
        this.assetName = assetOid;
    }

    @Override
    public boolean exists() {
        return new File(getAssetPath()).exists();
    }

    @Override
    public String getAssetUrl() {
        return url;
    }

    @Override
    public String getAssetPath() {
        // Example: oid "a1" maps to <filesDir>/assets/a1, because the base path ends with a
        // separator.
        return getAssetBasePath() + assetName;
    }

    public String getAssetName() {
        return assetName;
    }

    /**
     * @return the local folder, ending with a separator
     */
    public String getAssetBasePath() {
        // Built on each call from the application context, which must already be set.
        return new File(ApplicationDelegate.getContext().getFilesDir(), "assets").getPath() + File.separator;
    }
}
