package com.quasatro.youbo.utils.view.loadmore

import com.chad.library.adapter.base.loadmore.LoadMoreView

/** The older lists' load-more row: the list's own words for loading, failure and the end. */
class CustomLoadMoreView : LoadMoreView() {
    override fun getLoadingText(): String = "正在加载…"

    override fun getLoadFailText(): String = "加载失败，点击重试"

    override fun getLoadEndText(): String = "— 已经到底了 —"
}
