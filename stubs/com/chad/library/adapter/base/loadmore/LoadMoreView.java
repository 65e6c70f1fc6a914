// Stand-in for BRVAH 2.x (not served in that version): the list's last row while more pages can load. It
// shows "loading", "load failed, tap to retry" or "no more"; a subclass may give its own texts.
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public String getLoadingText() {
        return "正在加载…";
    }

    public String getLoadFailText() {
        return "加载失败，点击重试";
    }

    public String getLoadEndText() {
        return "没有更多了";
    }
}
