/*
 * Represents one row of the assets table. It is built from a Cursor through SyncObject, or passed
 * between components as a Parcelable. findForRecord selects one record's assets by table name and
 * record oid, sorted by the position column. The parcel carries oid, caption and url, written and
 * read in that order.
 */
package com.pelnenix.bearing.client.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.util.resource.loadable.SizedLoadable;

import java.util.ArrayList;

/**
 * A photo or file that belongs to a record, found by the record's table name and oid.
 */
public class Asset extends SyncObject implements Parcelable {
    /**
     * SyncObject.findAll reads this public static field by reflection. Renaming the field, or
     * making it non-public, makes every lookup throw IllegalArgumentException.
     */
    public static final String TABLE_NAME = "assets";

    private final String caption;
    private final String url;

    public Asset(Cursor cursor) {
        super(cursor);
        caption = getString(cursor, "caption");
        url = getString(cursor, "url");
    }

    private Asset(Parcel in) {
        // The oid is read first because writeToParcel writes it first.
        super(in.readString());
        caption = in.readString();
        url = in.readString();
    }

    public String getCaption() {
        return caption;
    }

    public SizedLoadable getFullLoadable() {
        // A missing url gives no loadable. Otherwise the url is paired with this asset's oid.
        return url == null ? null : new SizedLoadable(url, oid);
    }

    /**
     * @return the assets of the record, in their order
     */
    public static ArrayList<Asset> findForRecord(String tableName, String recordOid) {
        // This works through findAll because the class has TABLE_NAME and a public Cursor
        // constructor.
        return findAll(Asset.class, "table_name = ? AND record_oid = ?", new String[]{tableName, recordOid}, "position");
    }

    @Override
    public String toString() {
        return "Asset " + oid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oid);
        dest.writeString(caption);
        dest.writeString(url);
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
