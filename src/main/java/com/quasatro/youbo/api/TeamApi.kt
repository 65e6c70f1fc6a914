/*
 * Retrofit interface for team operations: reading the caller's team status and teams, creating,
 * renaming, dissolving or leaving a team, and removing members. Each method returns an unexecuted
 * Call, so no request is sent until the caller runs execute or enqueue. Every response is wrapped
 * in BaseResponse, and the methods that change a team return an untyped map.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.model.Team
import com.quasatro.youbo.model.TeamStatus
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface TeamApi {

    @GET("app/user/team/status")
    fun getMyTeamStatus(): Call<BaseResponse<TeamStatus>>

    /**
     * The string map is sent as the request body through the configured converter; this signature
     * does not fix its keys.
     */
    @POST("app/user/team/create")
    fun createTeam(@Body body: Map<String, String>): Call<BaseResponse<Map<String, Any>>>

    @POST("app/user/team/{teamId}/updateName")
    fun updateTeamName(
        @Path("teamId") teamId: String,
        @Body body: Map<String, String>
    ): Call<BaseResponse<Map<String, Any>>>

    @POST("app/user/team/{teamId}/dissolve")
    fun dissolveTeam(@Path("teamId") teamId: String): Call<BaseResponse<Map<String, Any>>>

    /**
     * Retrofit fills both path segments from the given strings and URL-encodes them.
     */
    @POST("app/user/team/{teamId}/remove/{userId}")
    fun removeMember(
        @Path("teamId") teamId: String,
        @Path("userId") userId: String
    ): Call<BaseResponse<Map<String, Any>>>

    @GET("app/user/team/myCreated")
    fun getMyCreatedTeams(): Call<BaseResponse<List<Team>>>

    @GET("app/user/team/myJoined")
    fun getMyJoinedTeams(): Call<BaseResponse<List<Team>>>

    @POST("app/user/team/{teamId}/leave")
    fun leaveTeam(@Path("teamId") teamId: String): Call<BaseResponse<Map<String, Any>>>
}
