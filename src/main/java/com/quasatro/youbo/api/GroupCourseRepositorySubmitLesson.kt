/*
 * Suspend extension that posts one group-course lesson's answers, with its course and lesson ids,
 * and returns the raw Retrofit response for the caller to check.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

/**
 * 群课堂提交课时
 */
suspend fun GroupCourseRepository.submitLesson(
    courseId: String,
    lessonId: String,
    answers: List<Map<String, Any>>
): Response<BaseResponse<Map<String, Any?>>> {
    return RetrofitClient.api.submitGroupCourseLesson(
        hashMapOf<String, Any?>("courseId" to courseId, "lessonId" to lessonId, "answers" to answers)
    )
}
