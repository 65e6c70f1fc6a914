package com.quasatro.youbo.api

import android.content.Context
import com.quasatro.youbo.network.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response

/**
 * Every method routes through request, so each endpoint is called on the IO dispatcher and returns
 * Result<JSONObject>.
 */
object GroupCourseRepository {
    /**
     * When omitted, type and query are sent to the service as empty strings.
     */
    suspend fun courses(context: Context, groupId: String, type: String = "", query: String = ""): Result<JSONObject> =
        request(context) { TimzyApi.service.courses(groupId, type, query) }

    suspend fun detail(context: Context, courseId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.courseDetail(courseId) }

    suspend fun save(context: Context, fields: HashMap<String, Any>): Result<JSONObject> =
        request(context) { TimzyApi.service.saveCourse(fields) }

    suspend fun publish(context: Context, groupId: String, courseId: String, published: Boolean): Result<JSONObject> =
        request(context) {
            // One flag picks between two separate endpoints, so callers toggle publication state
            // through this single method rather than choosing the publish or unpublish call
            // themselves.
            if (published) TimzyApi.service.publishCourse(groupId, courseId) else TimzyApi.service.unpublishCourse(groupId, courseId)
        }

    suspend fun delete(context: Context, courseId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.deleteCourse(courseId) }

    suspend fun lesson(context: Context, courseId: String, lessonId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.lesson(courseId, lessonId) }

    suspend fun checkInLesson(context: Context, courseId: String, lessonId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.checkInLesson(courseId, lessonId) }

    suspend fun submitLesson(context: Context, courseId: String, lessonId: String, answers: List<Map<String, Any>>): Result<JSONObject> =
        request(context) { TimzyApi.service.submitLesson(courseId, lessonId, SubmitLessonBody(answers)) }

    /**
     * Keyed by group and course, unlike checkInLesson, which is keyed by course and lesson.
     */
    suspend fun checkIn(context: Context, groupId: String, courseId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.checkIn(groupId, courseId) }

    /**
     * Course-level submission reuses SubmitLessonBody, so the answers list has the same shape here
     * as in submitLesson.
     */
    suspend fun submit(context: Context, groupId: String, courseId: String, answers: List<Map<String, Any>>): Result<JSONObject> =
        request(context) { TimzyApi.service.submitCourse(groupId, courseId, SubmitLessonBody(answers)) }

    suspend fun participants(context: Context, courseId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.participants(courseId) }

    suspend fun materials(context: Context, courseId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.materials(courseId) }

    suspend fun saveMaterial(context: Context, courseId: String, title: String, url: String, kind: String): Result<JSONObject> =
        request(context) { TimzyApi.service.saveMaterial(courseId, SaveMaterialBody(title = title, url = url, kind = kind)) }

    suspend fun deleteMaterial(context: Context, materialId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.deleteMaterial(materialId) }

    suspend fun discussions(context: Context, courseId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.discussions(courseId) }

    suspend fun createDiscussion(context: Context, courseId: String, content: String): Result<JSONObject> =
        request(context) { TimzyApi.service.createDiscussion(courseId, DiscussionBody(content = content)) }

    suspend fun answerDiscussion(context: Context, discussionId: String, content: String): Result<JSONObject> =
        request(context) { TimzyApi.service.answerDiscussion(discussionId, DiscussionBody(content = content)) }

    suspend fun deleteDiscussion(context: Context, discussionId: String): Result<JSONObject> =
        request(context) { TimzyApi.service.deleteDiscussion(discussionId) }

    // Runs the API call on the IO dispatcher.
    private suspend fun request(context: Context, block: suspend () -> Response<BaseResponse<Map<String, Any>>>): Result<JSONObject> {
        return withContext(Dispatchers.IO) {
            // The block is passed in unstarted, so the Retrofit call itself starts inside the IO
            // context, not on the caller's thread.
            requestBody(context, block)
        }
    }
}
