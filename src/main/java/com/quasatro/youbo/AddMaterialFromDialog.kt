/*
 * Saves a material for the current course through the repository; on success it closes the dialog
 * and reloads, and on failure it shows a toast.
 */
package com.quasatro.youbo

import androidx.appcompat.app.AlertDialog
import com.quasatro.youbo.api.GroupCourseRepository

internal suspend fun GroupCourseDetailActivity.addMaterialFromDialog(title: String, url: String, kind: String, d: AlertDialog) {
    val res = GroupCourseRepository.saveMaterial(this, courseId, title, url, kind)
    if (res.isSuccess) {
        // Skip UI work if the activity was closed while the save was suspended.
        if (!isFinishing && !isDestroyed) {
            d.dismiss()
            toast("资料已添加")
            load()
        }
    } else {
        val e = res.exceptionOrNull()
        if (e != null && !isFinishing && !isDestroyed) {
            toast(e.message ?: "添加失败，请稍后重试")
        }
    }
}
