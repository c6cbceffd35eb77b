package com.welnelor.Utils;

/**
 * Told by a list adapter that the end of its list was reached.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
