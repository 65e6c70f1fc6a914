/*
 * Applies a successful bulk delete locally: it drops the items, clears the selection, redraws the
 * whole list, reports zero selected and shows a success toast, all on the caller's thread.
 */
package com.quasatro.youbo.ui.favorite

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.quasatro.youbo.network.FavoriteItem
import com.quasatro.youbo.utils.ToastUtils

// 删除选中项成功的处理函数
suspend fun deleteSelectedItemsSuccess(
    adapter: FavoriteMessageAdapter,
    itemsToDelete: List<FavoriteItem>,
    context: Context
) {
    // removeAll matches by equals; items that are not found are ignored.
    adapter.favoriteList.removeAll(itemsToDelete)
    adapter.selectedItems.clear()
    adapter.notifyDataSetChanged()
    adapter.onSelectionChangedListener?.onSelectionChanged(0)

    if (context is Activity) {
        ToastUtils.showToast(context, "删除成功")
    } else {
        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
    }
}
