package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import java.util.List;

/**
 * A banner of an event: an image that links to a URL or to a record of the guide.
 */
public class Banner extends SyncObject {
    public static final String TABLE_NAME = "banners";

    private final String name;
    private final String bannerAssetUrl;
    private final String url;
    private final String entityTableName;
    private final String entityRecordOid;

    /**
     * Each column is read as a string; a NULL column gives null.
     */
    public Banner(Cursor cursor) {
        super(cursor);
        name = getString(cursor, "name");
        bannerAssetUrl = getString(cursor, "asset_url");
        url = getString(cursor, "url");
        entityTableName = getString(cursor, "entity_table_name");
        entityRecordOid = getString(cursor, "entity_record_oid");
    }

    /**
     * @return the event's banners, in their order
     */
    public static List<Banner> findForEvent(String eventOid) {
        // Ordered by the position column. The list is empty for an event without banners.
        return findAll(Banner.class, "event_oid = ?", new String[]{eventOid}, "position");
    }

    public String getName() {
        return name;
    }

    public String getBannerAssetUrl() {
        return bannerAssetUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getEntityTableName() {
        return entityTableName;
    }

    public String getEntityRecordOid() {
        return entityRecordOid;
    }
}
