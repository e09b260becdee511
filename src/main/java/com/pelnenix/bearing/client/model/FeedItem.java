/*
 * A post of the activity feed, read either from a feed_items cursor row or from a parcel. Both
 * paths end in the five-argument constructor. createFromParcel reads the fields straight into the
 * constructor's arguments, which Java evaluates left to right. writeToParcel must therefore keep
 * the order oid, author, text, likeCount, createdAt.
 */
package com.pelnenix.bearing.client.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post of an event's activity feed.
 */
public class FeedItem extends SyncObject implements Parcelable {
    /**
     * EventContentProvider also queries this table name.
     */
    public static final String TABLE_NAME = "feed_items";

    private final String author;
    private final String text;
    private final int likeCount;
    private final long createdAt;

    /**
     * This constructor lets a post be built without a database row, as createFromParcel does.
     */
    public FeedItem(String oid, String author, String text, int likeCount, long createdAt) {
        super(oid);
        this.author = author;
        this.text = text;
        this.likeCount = likeCount;
        this.createdAt = createdAt;
    }

    public FeedItem(Cursor cursor) {
        this(getString(cursor, "oid"), getString(cursor, "author"), getString(cursor, "text"),
                (int) getLong(cursor, "like_count"), getLong(cursor, "created_at"));
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public int getLikeCount() {
        return likeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oid);
        dest.writeString(author);
        dest.writeString(text);
        dest.writeInt(likeCount);
        dest.writeLong(createdAt);
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong());
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
