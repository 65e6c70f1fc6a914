/*
 * Shows a group conversation's avatar. It first asks GroupAvatarCache for an image sized to 96 dp,
 * then switches to the main thread to display it. Before touching the view it checks that the
 * holder is still bound to this group and conversation, because the holder may have been recycled
 * while the load ran. With no cached image it falls back to loading the face URL with Coil, unless
 * the caller asked to keep the current drawable.
 */
package com.quasatro.youbo.ui.adapter

import coil.load
import coil.transform.RoundedCornersTransformation

import com.quasatro.youbo.utils.GroupAvatarCache

import io.openim.android.sdk.models.ConversationInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ConversationAdapter.loadGroupConversationAvatar(
    holder: ConversationAdapter.VH,
    groupId: String,
    item: ConversationInfo,
    keepCurrentDrawable: Boolean,
    avatarTransform: RoundedCornersTransformation,
    defaultAvatarResId: Int
) {
    val cached = GroupAvatarCache.load(
        holder.itemView.context, groupId, dpToPx(holder.itemView.context, 96)
    )
    withContext(Dispatchers.Main) {
        if (holder.boundGroupId != groupId || holder.boundAvatarKey != item.conversationID) return@withContext
        if (cached != null) {
            GroupAvatarCache.displayInto(
                holder.ivAvatar, cached, avatarCornerRadiusDp, groupId
            )
        } else if (!keepCurrentDrawable) {
            val faceUrl = resolveFaceUrl(item, holder.itemView.context)
            if (!faceUrl.isNullOrEmpty()) {
                holder.ivAvatar.load(faceUrl) {
                    // A fixed key per group lets later binds of the same group reuse the image
                    // from Coil's memory cache.
                    memoryCacheKey("conv_group_face_$groupId")
                    transformations(avatarTransform)
                    error(defaultAvatarResId)
                }
            }
        }
    }
}
