package com.pelnenix.bearing.client.util.resource.loadable;

/**
 * A remote file with its local copy.
 */
public interface ILoadable {
    /**
     * True when the file at getAssetPath() is on disk.
     */
    boolean exists();

    String getAssetUrl();

    String getAssetPath();
}
