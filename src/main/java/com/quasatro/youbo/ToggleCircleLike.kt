/*
 * Sends a like request on the IO dispatcher and, on failure, reverts the item's like flag and
 * count, redraws its row and shows a toast.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.CircleItem
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AnchorPlazaFragment.toggleCircleLike(
    item: CircleItem,
    target: Boolean,
    adapter: AnchorPlazaFragment.CircleAdapter,
    holder: AnchorPlazaFragment.CircleAdapter.VH,
) {
    val ok =
        withContext(Dispatchers.IO) {
            runCatching {
                    val r = api.anchorPlazaLike(hashMapOf("videoId" to item.id))
                    // A thrown exception, a null body or a code other than 10000 all count as
                    // failure.
                    r.isSuccessful && r.body()?.code == 10000
                }
                .getOrDefault(false)
        }
    if (!ok) {
        // 失败回滚
        item.isLiked = !target
        // Undoes the earlier change: with target true a count of 5 becomes 4, never below zero.
        item.likeNum = (item.likeNum + if (target) -1 else 1).coerceAtLeast(0L)
        adapter.notifyItemChanged(holder.bindingAdapterPosition)
        ToastUtils.showToast(requireContext(), "点赞失败，请稍后重试")
    }
}
