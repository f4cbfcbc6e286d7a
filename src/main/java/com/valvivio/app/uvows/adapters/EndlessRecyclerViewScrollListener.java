/*
 * Drives paging from RecyclerView scroll events. Each onScrolled reads the item count and the last
 * visible position from the stored layout manager. When the end is close, the loading flag is
 * clear and the item count has grown since the last request, it advances the page and calls the
 * subclass's onLoadMore. The fields loading and previousTotalItemCount carry state between scroll
 * calls.
 */
package com.valvivio.app.uvows.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * This is the number of items left before the end that starts a load. The grid constructors
     * multiply it by the span count, so 3 spans give 15.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true with a count of 0. The first scroll that sees any items therefore only records
     * the count and clears the flag.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;
    RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(GridLayoutManager gridLayoutManager) {
        this.mLayoutManager = gridLayoutManager;
        this.visibleThreshold *= gridLayoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLayoutManager = linearLayoutManager;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        this.mLayoutManager = staggeredGridLayoutManager;
        this.visibleThreshold *= staggeredGridLayoutManager.getSpanCount();
    }

    // Returns the largest position among the last visible positions of each span.
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        // An empty array returns 0.
        int maxPosition = 0;
        for (int index = 0; index < lastVisibleItemPositions.length; index++) {
            if (index == 0) {
                maxPosition = lastVisibleItemPositions[index];
            } else if (lastVisibleItemPositions[index] > maxPosition) {
                maxPosition = lastVisibleItemPositions[index];
            }
        }
        return maxPosition;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int itemCount = this.mLayoutManager.getItemCount();
        RecyclerView.LayoutManager layoutManager = this.mLayoutManager;
        int lastVisibleItemPosition = layoutManager instanceof StaggeredGridLayoutManager ? getLastVisibleItem(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) : layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() : 0;
        int previousCount = this.previousTotalItemCount;
        // A shrinking list resets paging to the start page. At zero items, loading stays true
        // until items arrive again.
        if (itemCount < previousCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = itemCount;
            if (itemCount == 0) {
                this.loading = true;
            }
        }
        if (this.loading && itemCount > previousCount) {
            this.loading = false;
            this.previousTotalItemCount = itemCount;
        }
        // Example with a threshold of 15 and 20 items: a last visible position of 6 gives 21 > 20,
        // so onLoadMore(1, 20) runs. Loading then blocks repeats until the count exceeds 20.
        if (!this.loading && lastVisibleItemPosition + this.visibleThreshold > itemCount) {
            int nextPage = this.currentPage + 1;
            this.currentPage = nextPage;
            onLoadMore(nextPage, itemCount);
            this.loading = true;
        }
    }
}
