/*
 * Shows a retry toast for a failed bulk delete and prints the stack trace; it switches no thread,
 * so the caller must already be on the main thread.
 */
package com.quasatro.youbo.ui.favorite

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.quasatro.youbo.utils.ToastUtils

// 删除选中项失败的处理函数
suspend fun deleteSelectedItemsError(context: Context, e: Exception) {
    if (context is Activity) {
        ToastUtils.showToast(context, "删除失败，请重试")
    } else {
        Toast.makeText(context, "删除失败，请重试", Toast.LENGTH_SHORT).show()
    }
    e.printStackTrace()
}
