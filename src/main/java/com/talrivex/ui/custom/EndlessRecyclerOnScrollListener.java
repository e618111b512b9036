/*
 * Scroll listener for a list laid out by a LinearLayoutManager; it fires onLoadMore on every
 * downward scroll step while the last visible row is within two of the end.
 */
package com.talrivex.ui.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when a downward scroll brings the last rows into view. Callers keep their own
 * loading flag, so repeated calls while a page loads are theirs to drop.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 2;
    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // For example, with 20 items, last visible position 17 gives 19 < 20, so there is no call;
        // position 18 gives 20 >= 20, so onLoadMore runs. Upward scrolls never trigger it.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD
                >= layoutManager.getItemCount()) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
