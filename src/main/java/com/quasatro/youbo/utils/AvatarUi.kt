package com.quasatro.youbo.utils

import android.content.Context
import coil.transform.RoundedCornersTransformation

/**
 * 列表头像统一圆角（8dp，与 GroupAvatarCache 的默认圆角一致）。
 */
object AvatarUi {

    private const val CORNER_RADIUS_DP = 8f

    fun roundedAvatarTransform(context: Context): RoundedCornersTransformation =
        RoundedCornersTransformation(context.resources.displayMetrics.density * CORNER_RADIUS_DP)
}
