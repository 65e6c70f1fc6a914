/*
 * Builds and shows a Material bottom sheet of actions supplied by the caller. show inflates the
 * sheet layout and fills the title and an optional subtitle. It then inflates one row per Item,
 * colours the row by its tone, shows or hides its icon, and wires a click that dismisses the
 * dialog before running the item's callback. Thin separators go between rows only. The cancel
 * button just dismisses, and the sheet's default container background is cleared once the dialog
 * is on screen.
 */
package com.quasatro.youbo.ui.profile

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.R

/**
 * 笔记相关操作：使用 [bottom_sheet_note_profile_actions] + item_note_profile_action，
 * 与 BottomSheetDialog 组合。
 */
object NoteProfileActionsBottomSheet {
    /**
     * Only Destructive changes the colours of the label and the icon tint. Any other value,
     * including the null that Item.tone allows, falls into the default colours in show.
     */
    enum class ActionTone {
        Default,
        Destructive,
    }

    /**
     * @param iconRes 单行文本动作的图标；有值时文字左对齐、图靠左。
     */
    data class Item(
        val label: String,
        val tone: ActionTone? = ActionTone.Default,
        @DrawableRes val iconRes: Int? = null,
        val onSelected: () -> Unit,
    )

    /**
     * Shows nothing and returns at once when items is empty, so callers never get a sheet that
     * holds only a cancel button.
     */
    fun show(
        context: Context,
        title: String,
        items: List<Item>,
        subtitle: String? = null,
    ) {
        if (items.isEmpty()) return
        val dialog = BottomSheetDialog(context)
        val sheet =
            LayoutInflater.from(context).inflate(R.layout.bottom_sheet_note_profile_actions, null)
        sheet.findViewById<TextView>(R.id.tvSheetTitle).text = title
        val tvSubtitle = sheet.findViewById<TextView>(R.id.tvSheetSubtitle)
        val subText = subtitle
        /**
         * A subtitle that is null, empty or only whitespace hides the view with GONE, so it takes
         * no vertical space.
         */
        if (!subText.isNullOrBlank()) {
            tvSubtitle.text = subText
            tvSubtitle.visibility = View.VISIBLE
        } else {
            tvSubtitle.visibility = View.GONE
        }

        val container = sheet.findViewById<LinearLayout>(R.id.llActions)
        val sheetSeparatorPx =
            context.resources.getDimensionPixelSize(R.dimen.note_sheet_divider_height)
        /**
         * Converts 16dp to pixels by hand. At density 3.0 this gives 48px, used as the start and
         * end margin of every separator.
         */
        val sheetRowInsetPx = (16 * context.resources.displayMetrics.density).toInt()
        items.forEachIndexed { index, item ->
            if (index > 0) {
                val separator =
                    View(context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                sheetSeparatorPx,
                            ).apply {
                                marginStart = sheetRowInsetPx
                                marginEnd = sheetRowInsetPx
                            }
                        setBackgroundColor(0xFFEEEEEE.toInt())
                    }
                container.addView(separator)
            }

            // Passing container as the parent with attachToRoot false gives the row LinearLayout
            // params from its XML. The row is attached by the explicit addView below.
            val row =
                LayoutInflater.from(context).inflate(
                    R.layout.item_note_profile_action,
                    container,
                    false,
                )
            val rowClick = row.findViewById<LinearLayout>(R.id.rowNoteProfileAction)
            val tvAction = row.findViewById<TextView>(R.id.tvAction)
            val ivIcon = row.findViewById<ImageView>(R.id.ivActionIcon)
            tvAction.text = item.label
            val labelColor =
                when (item.tone) {
                    ActionTone.Destructive -> Color.parseColor("#FFFF3B30")
                    else -> Color.parseColor("#FF111111")
                }
            tvAction.setTextColor(labelColor)

            val icon = item.iconRes
            if (icon != null) {
                ivIcon.setImageResource(icon)
                ivIcon.visibility = View.VISIBLE
                val iconTint =
                    when (item.tone) {
                        ActionTone.Destructive -> Color.parseColor("#FFFF3B30")
                        else -> Color.parseColor("#FF555555")
                    }
                ivIcon.imageTintList = ColorStateList.valueOf(iconTint)
                // With an icon the text is aligned to the start beside it; without one, the text
                // is centred in the row.
                tvAction.gravity = Gravity.CENTER_VERTICAL or Gravity.START
            } else {
                ivIcon.visibility = View.GONE
                ivIcon.setImageDrawable(null)
                tvAction.gravity = Gravity.CENTER
            }

            // Dismissing runs before the callback, so the sheet is already closing when the action
            // starts. For example, it is closing before OwnNoteProfileMenu opens its delete
            // confirmation.
            rowClick.setOnClickListener {
                dialog.dismiss()
                item.onSelected()
            }
            container.addView(row)
        }

        sheet.findViewById<MaterialButton>(R.id.btnCancelSheet).setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(sheet)
        /**
         * The design_bottom_sheet container is looked up only once the dialog is showing. The safe
         * call skips it if the lookup returns null. Clearing its background lets the inflated
         * layout's own background show through.
         */
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
        }
        /**
         * Makes the expanded state match the content height instead of a fixed half-expanded
         * ratio.
         */
        dialog.behavior.isFitToContents = true
        dialog.show()
    }
}
