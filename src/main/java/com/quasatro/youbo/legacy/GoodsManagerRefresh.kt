package com.quasatro.youbo.legacy

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * The update runs on the IO dispatcher, and the UI steps run on the caller's context.
 */
private suspend fun goodsManagerRefresh(
    onChanged: () -> Unit,
    tabIndex: Ref.IntRef,
    streamId: String,
    ids: List<String>,
    activity: AppCompatActivity,
    listed: Ref.ObjectRef<List<AnchorLivePanels.ManageGoods>>,
    unlisted: Ref.ObjectRef<List<AnchorLivePanels.ManageGoods>>,
    selected: HashSet<String>,
    selectAll: Ref.BooleanRef,
    render: Ref.ObjectRef<() -> Unit>,
) {
    // The update result is not checked; the lists are reloaded either way.
    withContext(Dispatchers.IO) { goodsManagerUpdate(tabIndex, streamId, ids) }
    // onChanged fires after the update attempt and before the lists reload.
    onChanged()
    showGoodsManagerReload(activity, listed, unlisted, selected, selectAll, render, streamId)
}
