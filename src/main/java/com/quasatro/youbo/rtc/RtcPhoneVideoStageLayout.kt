/*
 * Sizes a video stage to the full screen width, with a height that follows the remote frame's
 * aspect ratio as displayed. computeStageHeight swaps the frame dimensions through rotatedSize for
 * quarter-turn rotations. The resulting height is then passed to applyToFrameLayout or
 * applyToConstraintStage, depending on the stage's parent, and both skip non-positive heights.
 */
package com.quasatro.youbo.rtc

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Phone 通话视频舞台：跟随远端视频帧实际朝向计算高度。
 * 帧尺寸无效时按宽 × 16 / 9 的竖屏默认比例计算。
 */
object RtcPhoneVideoStageLayout {

    fun rotatedSize(
        frameWidth: Int,
        frameHeight: Int,
        rotation: Int,
    ): Pair<Int, Int> {
        // Any rotation other than 0 or 180 swaps width and height, including unexpected values.
        val effectiveWidth = if (rotation == 0 || rotation == 180) frameWidth else frameHeight
        val effectiveHeight = if (rotation == 0 || rotation == 180) frameHeight else frameWidth
        return effectiveWidth to effectiveHeight
    }

    /** 按旋转后的帧宽高比把屏幕宽度换算为舞台高度，至少为 1 */
    fun computeStageHeight(
        screenWidth: Int,
        frameWidth: Int,
        frameHeight: Int,
        rotation: Int,
    ): Int {
        // A result of 0 is ignored by both apply methods.
        if (screenWidth <= 0) {
            return 0
        }
        val (effectiveWidth, effectiveHeight) = rotatedSize(frameWidth, frameHeight, rotation)
        // Example: screen 1080 with a 1280x720 frame at rotation 90 gives an effective size of
        // 720x1280, so the height is 1080*1280/720 = 1920. Long math keeps the product from
        // overflowing. An invalid frame falls back to 1080*16/9 = 1920.
        return if (effectiveWidth > 0 && effectiveHeight > 0) {
            ((screenWidth.toLong() * effectiveHeight.toLong()) / effectiveWidth.toLong())
                .toInt()
                .coerceAtLeast(1)
        } else {
            (screenWidth * 16) / 9
        }
    }

    fun applyToFrameLayout(
        container: View,
        screenWidth: Int,
        stageHeight: Int,
    ) {
        if (screenWidth <= 0 || stageHeight <= 0) {
            return
        }
        val lp = container.layoutParams
        // Layout params of any other type are left unchanged.
        val fl = lp as? FrameLayout.LayoutParams ?: return
        fl.width = ViewGroup.LayoutParams.MATCH_PARENT
        fl.height = stageHeight
        fl.gravity = Gravity.TOP or Gravity.START
        fl.topMargin = 0
        fl.leftMargin = 0
        fl.marginStart = 0
        container.layoutParams = fl
    }

    fun applyToConstraintStage(
        root: ConstraintLayout,
        @IdRes stageViewId: Int,
        stageHeight: Int,
    ) {
        if (stageHeight <= 0) {
            return
        }
        val set = ConstraintSet()
        set.clone(root)
        // A width of 0 with start and end pinned to the parent stretches the stage to the parent's
        // full width.
        set.constrainWidth(stageViewId, 0)
        set.constrainHeight(stageViewId, stageHeight)
        // Clearing the ratio keeps an earlier ratio from overriding the fixed height.
        set.setDimensionRatio(stageViewId, null)
        set.connect(stageViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        set.connect(stageViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        // 舞台顶部与父布局顶部对齐；高度由帧比例决定
        set.connect(stageViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        // A leftover bottom constraint would center the stage vertically, so the bottom is cleared
        // and bias 0 pins the stage to the top.
        set.clear(stageViewId, ConstraintSet.BOTTOM)
        set.setVerticalBias(stageViewId, 0f)
        set.applyTo(root)
    }
}
