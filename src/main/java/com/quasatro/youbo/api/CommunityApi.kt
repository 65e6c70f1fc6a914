/*
 * Declares Retrofit endpoints under app/user/community for listing a user's own, subscribed and
 * discoverable communities, creating and editing one, subscribing, joining, managing group
 * bindings and their requests, and reading or posting activities and notices. Each method returns
 * an unexecuted Call wrapping BaseResponse with an untyped Map payload, so callers read result
 * fields by key.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CommunityApi {
    @GET("app/user/community/my")
    fun my(): Call<BaseResponse<Map<String, Any?>>>

    @GET("app/user/community/subscriptions/my")
    fun mySubscriptions(): Call<BaseResponse<Map<String, Any?>>>

    @GET("app/user/community/discover")
    fun discover(): Call<BaseResponse<Map<String, Any?>>>

    /**
     * All three parameters are non-null, so page, pageSize and keyword are sent as query
     * parameters on every call.
     */
    @GET("app/user/community/discover/groups")
    fun discoverGroups(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("keyword") keyword: String,
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * Null body values are left out of the JSON.
     */
    @POST("app/user/community/create")
    fun create(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResponse<Map<String, Any?>>>

    @GET("app/user/community/{id}")
    fun detail(@Path("id") id: String): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/update")
    fun updateProfile(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/subscribe")
    fun subscribe(@Path("id") id: String): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/groups/{groupId}/apply")
    fun applyGroup(
        @Path("id") id: String,
        @Path("groupId") groupId: String,
    ): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/unsubscribe")
    fun unsubscribe(@Path("id") id: String): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/join")
    fun join(@Path("id") id: String): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/groups/{groupId}/join")
    fun joinGroup(
        @Path("id") id: String,
        @Path("groupId") groupId: String,
    ): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/groups/{groupId}/unbind")
    fun unbindGroup(
        @Path("id") id: String,
        @Path("groupId") groupId: String,
    ): Call<BaseResponse<Map<String, Any?>>>

    @GET("app/user/community/{id}/group-requests")
    fun pendingBindings(@Path("id") id: String): Call<BaseResponse<Map<String, Any?>>>

    /**
     * requestId is an Int while the community id is a String; both are formatted into the path.
     */
    @POST("app/user/community/{id}/group-requests/{requestId}/approve")
    fun approveBinding(
        @Path("id") id: String,
        @Path("requestId") requestId: Int,
    ): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/group-requests/{requestId}/reject")
    fun rejectBinding(
        @Path("id") id: String,
        @Path("requestId") requestId: Int,
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * The query string is fixed in the path, so this always asks for page 1 with a limit of 100
     * managed groups and offers no way to page further.
     */
    @GET("app/user/group/myGroups?type=managed&page=1&limit=100")
    fun myManagedGroups(): Call<BaseResponse<Map<String, Any?>>>

    /**
     * GET and POST share this path; the GET lists activities and createActivity posts a map body
     * to the same URL.
     */
    @GET("app/user/community/{id}/activities")
    fun activities(@Path("id") id: String): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/activities")
    fun createActivity(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * Same pairing as activities: GET lists notices and createNotice posts to this path.
     */
    @GET("app/user/community/{id}/notices")
    fun notices(@Path("id") id: String): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/community/{id}/notices")
    fun createNotice(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>,
    ): Call<BaseResponse<Map<String, Any?>>>
}
