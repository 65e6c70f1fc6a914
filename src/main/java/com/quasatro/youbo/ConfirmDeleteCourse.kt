/*
 * Deletes the current course through the repository; on success it shows a toast and finishes the
 * activity, and on failure it shows the error message or a fallback text.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.GroupCourseRepository

internal suspend fun GroupCourseDetailActivity.confirmDeleteCourse() {
    val res = GroupCourseRepository.delete(this, courseId)
    if (res.isSuccess) {
        if (!isFinishing && !isDestroyed) {
            toast("课程已删除")
            finish()
        }
    } else {
        val e = res.exceptionOrNull()
        if (e != null && !isFinishing && !isDestroyed) {
            toast(e.message ?: "删除失败，请稍后重试")
        }
    }
}
