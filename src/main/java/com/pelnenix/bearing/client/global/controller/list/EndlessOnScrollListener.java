package com.pelnenix.bearing.client.global.controller.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more once the list is scrolled near its end, and not again until the list has grown or
 * resetLoadingState is called.
 */
public abstract class EndlessOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    private boolean loading = false;
    /**
     * The item count when more was last asked for.
     */
    private int previousTotal = 0;

    public EndlessOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // The list has grown since the last request, so that load is taken as done.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
        }
        // With 20 items and the last visible at position 18, 18 + 2 >= 20 asks for more. With no
        // visible item the position is -1, and -1 + 2 >= 0 asks at once for an empty list.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            previousTotal = totalItemCount;
            onLoadMore();
        }
    }

    /**
     * Needed after a load that added no items. Otherwise loading stays true and no further request
     * is ever made.
     */
    public void resetLoadingState() {
        loading = false;
    }

    public abstract void onLoadMore();
}
