package com.quasatro.youbo.utils

import android.content.Context
import coil.transform.RoundedCornersTransformation

/**
 * 列表头像统一圆角（与 [GroupAvatarCache.DEFAULT_CORNER_RADIUS_DP] 一致）。
 */
object AvatarUi {

    fun roundedAvatarTransform(context: Context): RoundedCornersTransformation =
        RoundedCornersTransformation(context.resources.displayMetrics.density * GroupAvatarCache.DEFAULT_CORNER_RADIUS_DP)
}
