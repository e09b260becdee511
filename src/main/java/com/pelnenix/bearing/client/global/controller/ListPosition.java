/*
 * Saves and restores the scroll position of a ListFragment's list. Because the object is
 * Parcelable, it can be kept in saved state and outlive the fragment's view. saveListPosition
 * records the first visible row and its pixel offset, and restoreListPosition scrolls back to them
 * with setSelectionFromTop. Both methods do nothing while the fragment has no view. The parcel
 * holds position, then offset.
 */
package com.pelnenix.bearing.client.global.controller;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/**
 * The scroll position of a list: its first visible row and that row's offset from the top.
 */
public class ListPosition implements Parcelable {
    /**
     * Both values start at 0, so restoring before any save scrolls to the top of the list.
     */
    private int position = 0;
    private int offset = 0;

    public ListPosition() {
    }

    private ListPosition(Parcel in) {
        position = in.readInt();
        offset = in.readInt();
    }

    public void saveListPosition(ListFragment fragment) {
        if (fragment.getView() != null) {
            ListView list = fragment.getListView();
            View first = list.getChildAt(0);
            position = list.getFirstVisiblePosition();
            // With the first child's top at 12 and a top padding of 16, the offset is -4, meaning
            // the row sits 4px scrolled past the padded edge. When the list has no child rows, the
            // offset is 0.
            offset = first == null ? 0 : first.getTop() - list.getPaddingTop();
        }
    }

    public void restoreListPosition(ListFragment fragment) {
        if (fragment.getView() != null) {
            fragment.getListView().setSelectionFromTop(position, offset);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private constructor reads the ints back in this same order.
        dest.writeInt(position);
        dest.writeInt(offset);
    }

    public static final Creator<ListPosition> CREATOR = new Creator<ListPosition>() {
        @Override
        public ListPosition createFromParcel(Parcel in) {
            return new ListPosition(in);
        }

        @Override
        public ListPosition[] newArray(int size) {
            return new ListPosition[size];
        }
    };
}
