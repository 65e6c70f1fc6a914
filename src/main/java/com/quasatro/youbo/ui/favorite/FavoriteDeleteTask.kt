/*
 * Deletes favorites on the server one request per item, then reports success or the error to the
 * UI handlers on the main thread.
 */
package com.quasatro.youbo.ui.favorite

import android.content.Context
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.DeleteFavoriteReq
import com.quasatro.youbo.network.FavoriteItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteFavoriteItems(
    itemsToDelete: List<FavoriteItem>,
    adapter: FavoriteMessageAdapter,
    context: Context
) {
    try {
        val service = RetrofitClient.getApi()
        // Items with a null id send no request. Requests run in order, and any exception skips the
        // remaining items and goes to the error handler instead of the success one.
        itemsToDelete.forEach { item ->
            item.id?.let {
                service.deleteFavoriteMessage(DeleteFavoriteReq(it))
            }
        }

        withContext(Dispatchers.Main) {
            deleteSelectedItemsSuccess(adapter, itemsToDelete, context)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            deleteSelectedItemsError(context, e)
        }
    }
}
