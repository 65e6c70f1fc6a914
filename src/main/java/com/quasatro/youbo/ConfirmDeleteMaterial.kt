/*
 * Deletes one material by id through the repository, then shows a toast and reloads the detail
 * screen; on failure it shows the exception message or a fallback text.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.GroupCourseRepository

internal suspend fun GroupCourseDetailActivity.confirmDeleteMaterial(materialId: String) {
    val res = GroupCourseRepository.deleteMaterial(this, materialId)
    if (res.isSuccess) {
        if (!isFinishing && !isDestroyed) {
            toast("资料已删除")
            load()
        }
    } else {
        val e = res.exceptionOrNull()
        if (e != null && !isFinishing && !isDestroyed) {
            toast(e.message ?: "删除失败，请稍后重试")
        }
    }
}
