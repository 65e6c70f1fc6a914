/*
 * Rearranges each item of a Material BottomNavigationView so its icon and label sit in one column
 * centred in the item. On the first pass, or whenever that structure is missing, the icon
 * container and labels group are moved out of the item into a new FrameLayout. That FrameLayout
 * gets equal top and bottom margins, and the labels are offset below the icon. A view tag marks
 * wrapped items. Later calls only correct layout params that have drifted. Every pass also resets
 * label text to normal weight and keeps the column duplicating the item's state, so checked-state
 * drawables follow selection. apply can be called repeatedly.
 */
package com.quasatro.youbo.ui.main

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updatePadding

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quasatro.youbo.R

object BottomNavLayoutTuner {
    fun apply(bottomNav: BottomNavigationView) {
        val resources = bottomNav.resources
        val iconLabelGap = resources.getDimensionPixelSize(R.dimen.bottom_nav_icon_label_gap)
        val iconSize = resources.getDimensionPixelSize(R.dimen.bottom_nav_icon_size)
        val profileIconSize = resources.getDimensionPixelSize(R.dimen.bottom_nav_profile_icon_size)
        val symmetricPadding = resources.getDimensionPixelSize(R.dimen.bottom_nav_icon_bottom_spacing)
        // The menu view is taken to be the navigation view's first child. If that child is not a
        // ViewGroup, nothing is changed.
        val menuView = bottomNav.getChildAt(0) as? ViewGroup ?: return

        for (index in 0 until menuView.childCount) {
            val item = menuView.getChildAt(index) as? ViewGroup ?: continue
            val isProfile = item.id == R.id.navigation_profile
            // Null until the item has been wrapped.
            val column = findContentColumn(item)
            // 已包裹过且结构完整时只更新布局参数，否则重新包裹
            val needsContentWrap =
                item.getTag(R.id.bottom_nav_item_content_wrap) != true ||
                    column == null ||
                    item.findViewById<View>(com.google.android.material.R.id.navigation_bar_item_icon_container) == null
            if (needsContentWrap) {
                // The tag is cleared before wrapping. If wrapAndCenterItem returns early because
                // the icon or labels are missing, the item stays unmarked and the next apply
                // retries the wrap.
                item.setTag(R.id.bottom_nav_item_content_wrap, false)
                wrapAndCenterItem(item, iconSize, iconLabelGap, symmetricPadding)
            } else {
                // column cannot be null here, because a null column sends control to the wrap
                // branch.
                updateLabelGap(column!!, iconSize, iconLabelGap)
                updateColumnPlacement(column, symmetricPadding)
            }
            // 将导航项标签统一恢复为常规字重
            forceNormalLabelWeight(item)
            // Runs on both branches, so a column that was already present still gets
            // duplicate-parent state.
            propagateCheckedStateIfNeeded(item)
        }
    }

    private fun enlargeProfileIcon(item: ViewGroup, size: Int) {
        val icon = item.findViewById<ImageView>(com.google.android.material.R.id.navigation_bar_item_icon_view) ?: return
        val params = icon.layoutParams
        if (params.width != size || params.height != size) {
            params.width = size
            params.height = size
            icon.layoutParams = params
        }
    }

    private fun wrapAndCenterItem(item: ViewGroup, iconSize: Int, iconLabelGap: Int, symmetricPadding: Int) {
        val icon = item.findViewById<View>(com.google.android.material.R.id.navigation_bar_item_icon_container) ?: return
        val labels = item.findViewById<View>(com.google.android.material.R.id.navigation_bar_item_labels_group) ?: return
        // Both views are detached first because a view can have only one parent; adding them to
        // the wrapper while still attached would throw.
        item.removeView(icon)
        item.removeView(labels)
        clearMargins(icon)
        labels.updatePadding(bottom = 0)

        val wrapper = FrameLayout(item.context).apply {
            isDuplicateParentStateEnabled = true
            addView(icon, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                topMargin = 0
            })
            addView(labels, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                // Labels start iconSize + iconLabelGap from the column top. For example, a 24 px
                // icon size and a 4 px gap give a top margin of 28 px.
                topMargin = iconSize + iconLabelGap
            })
        }
        // The column is centred in the item with equal top and bottom margins. This keeps its
        // distance from both item edges the same.
        item.addView(wrapper, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            topMargin = symmetricPadding
            bottomMargin = symmetricPadding
        })

        // Together with the wrapper's own flag, this passes the item's checked and pressed state
        // down through the wrapper to the icon and labels.
        icon.isDuplicateParentStateEnabled = true
        labels.isDuplicateParentStateEnabled = true
        // The tag is set only once the wrap has fully succeeded.
        item.setTag(R.id.bottom_nav_item_content_wrap, true)
        // force jumps drawables to their current state, so reparented views show the selected look
        // at once instead of animating to it.
        propagateCheckedStateIfNeeded(item, force = true)
    }

    /**
     * Params are written back only when a value differs. Assigning layoutParams requests a new
     * layout, so skipping unchanged values avoids layout passes on repeated calls.
     */
    private fun updateColumnPlacement(column: FrameLayout, symmetricPadding: Int) {
        (column.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
            var changed = false
            if (params.gravity != Gravity.CENTER) {
                params.gravity = Gravity.CENTER
                changed = true
            }
            if (params.topMargin != symmetricPadding) {
                params.topMargin = symmetricPadding
                changed = true
            }
            if (params.bottomMargin != symmetricPadding) {
                params.bottomMargin = symmetricPadding
                changed = true
            }
            if (changed) {
                column.layoutParams = params
            }
        }
    }

    private fun propagateCheckedStateIfNeeded(item: ViewGroup, force: Boolean = false) {
        findContentColumn(item)?.isDuplicateParentStateEnabled = true
        if (force) {
            item.jumpDrawablesToCurrentState()
        }
    }

    private fun propagateCheckedState(item: ViewGroup) {
        item.isDuplicateParentStateEnabled = true
        item.refreshDrawableState()
        item.jumpDrawablesToCurrentState()
    }

    /**
     * Reapplies the geometry that wrapAndCenterItem sets up, so an existing column stays
     * consistent after resources or params change. The labels sit top-centred at iconSize +
     * iconLabelGap, and the icon sits top-centred with no vertical margins.
     */
    private fun updateLabelGap(column: FrameLayout, iconSize: Int, iconLabelGap: Int) {
        val labels = column.findViewById<View?>(com.google.android.material.R.id.navigation_bar_item_labels_group) ?: return
        (labels.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
            var changed = false
            if (params.gravity != (Gravity.TOP or Gravity.CENTER_HORIZONTAL)) {
                params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                changed = true
            }
            if (params.bottomMargin != 0) {
                params.bottomMargin = 0
                changed = true
            }
            val minTopMargin = iconSize + iconLabelGap
            if (params.topMargin != minTopMargin) {
                params.topMargin = minTopMargin
                changed = true
            }
            if (changed) {
                labels.layoutParams = params
            }
        }
        column.findViewById<View?>(com.google.android.material.R.id.navigation_bar_item_icon_container)?.let { iconView ->
            (iconView.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                var changed = false
                if (params.gravity != (Gravity.TOP or Gravity.CENTER_HORIZONTAL)) {
                    params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    changed = true
                }
                // Only vertical margins are reset here. Horizontal placement comes from the
                // CENTER_HORIZONTAL gravity.
                if (params.topMargin != 0 || params.bottomMargin != 0) {
                    params.topMargin = 0
                    params.bottomMargin = 0
                    changed = true
                }
                if (changed) {
                    iconView.layoutParams = params
                }
            }
        }
    }

    /**
     * Returns the first direct FrameLayout child that contains the icon container. findViewById
     * also checks the view it is called on, so an unwrapped icon container can match here if it is
     * itself a FrameLayout. The tag check in apply keeps that case from counting as wrapped.
     */
    private fun findContentColumn(item: ViewGroup): FrameLayout? {
        for (i in 0 until item.childCount) {
            val child = item.getChildAt(i)
            if (child is FrameLayout && child.findViewById<View?>(com.google.android.material.R.id.navigation_bar_item_icon_container) != null) {
                return child
            }
        }
        return null
    }

    private fun clearMargins(view: View) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.topMargin = 0
            params.bottomMargin = 0
            params.marginStart = 0
            params.marginEnd = 0
            view.layoutParams = params
        }
    }

    /**
     * 将标签组内所有文字统一设为常规字重。
     */
    private fun forceNormalLabelWeight(item: ViewGroup) {
        // Items without a labels group are left unchanged.
        val labelGroup = item.findViewById<ViewGroup?>(com.google.android.material.R.id.navigation_bar_item_labels_group) ?: return
        applyNormalWeight(labelGroup)
    }

    private fun applyNormalWeight(view: View) {
        if (view is TextView) {
            // Typeface.create with NORMAL keeps the current family but drops the bold and italic
            // style.
            view.typeface = Typeface.create(view.typeface, Typeface.NORMAL)
            // Fake bold is drawn by the paint independently of the typeface, so it is cleared as
            // well.
            view.paint.isFakeBoldText = false
        }
        // Recursion reaches every TextView nested anywhere in the labels group, not only its
        // direct children.
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                applyNormalWeight(view.getChildAt(index))
            }
        }
    }
}
