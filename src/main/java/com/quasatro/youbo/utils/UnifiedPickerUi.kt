package com.quasatro.youbo.utils

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Common setup of the bottom-sheet pickers; callers still call dialog.show() themselves. */
object UnifiedPickerUi {

    /** Gives [content] [heightRatio] of the screen height and opens the sheet fully expanded. */
    fun showSheet(dialog: BottomSheetDialog, content: View, heightRatio: Float) {
        val height = (content.resources.displayMetrics.heightPixels * heightRatio).toInt()
        content.layoutParams?.let { it.height = height } ?: run { content.minimumHeight = height }
        dialog.behavior.peekHeight = height
        dialog.behavior.skipCollapsed = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /** The keyboard stays closed when the sheet opens; it opens only when the user taps a field. */
    fun keepKeyboardHidden(content: View) {
        content.post {
            content.findFocus()?.clearFocus()
            val imm = content.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(content.windowToken, 0)
        }
    }
}
