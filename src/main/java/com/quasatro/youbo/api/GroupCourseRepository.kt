/*
 * Wraps the group-course backend calls so each one returns a Result holding a JSONObject. Every
 * public method hands a suspend lambda to request, which moves to the IO dispatcher and calls
 * requestBody. requestBody loads the current user and pushes a non-blank token into RetrofitClient
 * before running the lambda, then unwraps the BaseResponse envelope. Callers always get a Result
 * and never a thrown Exception; failures carry an IllegalStateException whose message can be shown
 * to the user.
 */
package com.quasatro.youbo.api

import android.content.Context
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response

object GroupCourseRepository {

    /**
     * 群课程课时
     */
    suspend fun lesson(context: Context, courseId: String, lessonId: String): Result<JSONObject> =
        request(context) { RetrofitClient.api.getGroupCourseLesson(courseId, lessonId) }

    /**
     * 获取群课程资料
     */
    suspend fun materials(context: Context, courseId: String): Result<JSONObject> =
        request(context) { RetrofitClient.api.getGroupCourseMaterials(courseId) }

    /**
     * 获取群课程参与者
     */
    suspend fun participants(context: Context, courseId: String): Result<JSONObject> =
        request(context) { RetrofitClient.api.getGroupCourseParticipants(courseId) }

    /**
     * 发布/取消发布群课程
     */
    suspend fun publish(
        context: Context,
        groupId: String,
        courseId: String,
        publish: Boolean
    ): Result<JSONObject> = request(context) {
        // The keys of this map become the fields of the request body; publish is sent as a
        // Boolean, not as a string.
        val req = hashMapOf<String, Any?>(
            "groupId" to groupId,
            "courseId" to courseId,
            "publish" to publish
        )
        RetrofitClient.api.publishGroupCourse(req)
    }

    /**
     * 通用带token的群课程请求
     */
    private suspend fun requestBody(
        context: Context,
        block: suspend () -> Response<BaseResponse<Map<String, Any?>>>
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        try {
            // applicationContext is passed so no Activity context is handed to UserManager. With
            // no logged-in user, the method returns before the lambda runs, so no request is sent.
            val user = UserManager.getCurrentUser(context.applicationContext)
                ?: return@withContext Result.failure(IllegalStateException("请先登录"))
            // The token is set before block() so the request made inside the lambda can use it; a
            // blank token skips the setUserToken call.
            if (user.token.isNotBlank()) RetrofitClient.setUserToken(user.token)
            val resp = block()
            val body = resp.body()
            // All three checks must pass: HTTP status 200–299, envelope code 10000, and non-null
            // data. For example, HTTP 200 with code 10001 fails and uses the server's msg.
            if (resp.isSuccessful && body?.code == 10000 && body.data != null) {
                // The JSONObject is built from the data map, so callers read the fields by key.
                Result.success(JSONObject(body.data))
            } else {
                // 空白的服务端消息按缺失处理
                Result.failure(IllegalStateException(body?.msg?.takeIf { it.isNotBlank() } ?: "群课程服务异常，请稍后重试"))
            }
        } catch (e: IllegalStateException) {
            // This catch comes before Exception so an IllegalStateException keeps its own message,
            // whether it was made above or thrown inside block.
            Result.failure(e)
        } catch (e: Exception) {
            // Any other failure, such as an IO or parse error, is replaced by a generic network
            // message, and the original exception is dropped.
            Result.failure(IllegalStateException("网络异常，请稍后重试"))
        }
    }

    /**
     * 保存群课程
     */
    suspend fun save(context: Context, fields: HashMap<String, Any?>): Result<JSONObject> =
        request(context) { RetrofitClient.api.saveGroupCourse(fields) }

    /**
     * 保存群课程资料
     */
    suspend fun saveMaterial(
        context: Context,
        courseId: String,
        title: String,
        url: String,
        kind: String
    ): Result<JSONObject> = request(context) {
        val req = hashMapOf<String, Any?>(
            "courseId" to courseId,
            "title" to title,
            "url" to url,
            "kind" to kind
        )
        RetrofitClient.api.saveGroupCourseMaterial(req)
    }

    /**
     * 提交答案
     */
    suspend fun submit(
        context: Context,
        groupId: String,
        courseId: String,
        answers: List<Map<String, Any?>>
    ): Result<JSONObject> = request(context) {
        val req = hashMapOf<String, Any?>(
            "groupId" to groupId,
            "courseId" to courseId,
            "answers" to answers
        )
        RetrofitClient.api.submitGroupCourse(req)
    }

    /**
     * type and query default to empty strings when the caller leaves them out.
     */
    suspend fun courses(context: Context, groupId: String, type: String = "", query: String = ""): Result<JSONObject> =
        request(context) { courses(groupId, type, query) }

    suspend fun detail(context: Context, courseId: String): Result<JSONObject> =
        request(context) { detail(courseId) }

    suspend fun delete(context: Context, courseId: String): Result<JSONObject> =
        request(context) { delete(courseId) }

    suspend fun checkInLesson(context: Context, courseId: String, lessonId: String): Result<JSONObject> =
        request(context) { checkInLesson(courseId, lessonId) }

    suspend fun submitLesson(context: Context, courseId: String, lessonId: String, answers: List<Map<String, Any>>): Result<JSONObject> =
        request(context) { submitLesson(courseId, lessonId, answers) }

    suspend fun checkIn(context: Context, groupId: String, courseId: String): Result<JSONObject> =
        request(context) { checkIn(groupId, courseId) }

    suspend fun deleteMaterial(context: Context, materialId: String): Result<JSONObject> =
        request(context) { deleteMaterial(materialId) }

    suspend fun discussions(context: Context, courseId: String): Result<JSONObject> =
        request(context) { discussions(courseId) }

    suspend fun createDiscussion(context: Context, courseId: String, content: String): Result<JSONObject> =
        request(context) { createDiscussion(courseId, content) }

    suspend fun answerDiscussion(context: Context, discussionId: String, content: String): Result<JSONObject> =
        request(context) { answerDiscussion(discussionId, content) }

    suspend fun deleteDiscussion(context: Context, discussionId: String): Result<JSONObject> =
        request(context) { deleteDiscussion(discussionId) }

    // Runs the API call on the IO dispatcher.
    private suspend fun request(context: Context, block: suspend () -> Response<BaseResponse<Map<String, Any?>>>): Result<JSONObject> {
        // requestBody also switches to Dispatchers.IO, so the work stays on the IO pool the whole
        // time.
        return withContext(Dispatchers.IO) {
            requestBody(context, block)
        }
    }
}
