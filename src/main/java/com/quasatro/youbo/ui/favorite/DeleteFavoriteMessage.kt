/*
 * Deletes one favorite on the server and, on a success code, removes it from the adapter's list
 * and notifies the RecyclerView, then shows a success, failure or network-error toast. The request
 * runs in the caller's coroutine context, and all UI work is switched to the main dispatcher. An
 * Activity context uses ToastUtils; any other context uses a plain Toast.
 */
package com.quasatro.youbo.ui.favorite

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.DeleteFavoriteReq
import com.quasatro.youbo.network.FavoriteItem
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 删除收藏消息的处理函数
suspend fun deleteFavoriteMessage(
    adapter: FavoriteMessageAdapter,
    favoriteItem: FavoriteItem,
    position: Int,
    context: Context
) {
    try {
        val retrofitService = RetrofitClient.api
        // An item with a null id ends the function at once, with no request and no toast.
        val req = DeleteFavoriteReq(favoriteItem.id ?: return)
        val response = retrofitService.deleteFavoriteMessage(req)

        withContext(Dispatchers.Main) {
            // Success needs both an HTTP 2xx response and a body code of 10000; anything else,
            // including a null body, is reported as a failure.
            if (response.isSuccessful && response.body()?.code == 10000) {
                // The item's current index is looked up by id now, since polling may have
                // replaced the list; the list changes before the adapter is notified.
                val index = adapter.favoriteList.indexOfFirst { it.id == favoriteItem.id }
                if (index >= 0) {
                    adapter.favoriteList.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    // Rebinds the rows from index onward so that their positions are refreshed
                    // after the shift.
                    adapter.notifyItemRangeChanged(index, adapter.favoriteList.size)
                }
                if (context is Activity) {
                    ToastUtils.showToast(context, "删除成功")
                } else {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                }
            } else {
                if (context is Activity) {
                    ToastUtils.showToast(context, "删除失败，请重试")
                } else {
                    Toast.makeText(context, "删除失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    } catch (e: Exception) {
        // Catches exceptions from the request and also any thrown inside the main-thread block
        // above.
        withContext(Dispatchers.Main) {
            if (context is Activity) {
                ToastUtils.showToast(context, "网络错误，请重试")
            } else {
                Toast.makeText(context, "网络错误，请重试", Toast.LENGTH_SHORT).show()
            }
            e.printStackTrace()
        }
    }
}
