/*
 * Retrofit interface for one-to-one and group RTC calls: it covers queue enrollment, picking a
 * listed user, polling, cancelling, invites, time extension, call records, blocking and group-call
 * control. Each method returns an unexecuted Call whose body is a BaseResponse wrapper, so the
 * caller chooses enqueue or execute and unwraps the data. Enroll, pick, poll and invite all yield
 * RtcMatchData, so one status handler can serve every way a match is entered.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface RtcMatchApi {
    @FormUrlEncoded
    @POST("app/user/rtc/match/enroll")
    fun enroll(
        @Field("lat") lat: Double? = null,
        @Field("lng") lng: Double? = null,
    ): Call<BaseResponse<RtcMatchData>>

    @FormUrlEncoded
    @POST("app/user/rtc/match/queueList")
    fun queueList(
        @Field("lat") lat: Double? = null,
        @Field("lng") lng: Double? = null,
    ): Call<BaseResponse<RtcQueueListData>>

    /**
     * The target is chosen by numeric user id, while invite and unblock use account strings.
     */
    @FormUrlEncoded
    @POST("app/user/rtc/match/pick")
    fun pick(
        @Field("targetUserId") targetUserId: Long,
        @Field("lat") lat: Double? = null,
        @Field("lng") lng: Double? = null,
    ): Call<BaseResponse<RtcMatchData>>

    /**
     * The default EmptyJson instance is serialized by the configured converter as the JSON body,
     * so callers pass nothing.
     */
    @POST("app/user/rtc/match/poll")
    fun poll(
        @Body body: EmptyJson = EmptyJson(),
    ): Call<BaseResponse<RtcMatchData>>

    @POST("app/user/rtc/match/cancel")
    fun cancel(
        @Body body: EmptyJson = EmptyJson(),
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * The three text parts are named in their annotations, but the image MultipartBody.Part
     * carries its own name and file headers, which Retrofit requires for this part type.
     */
    @Multipart
    @POST("app/user/rtc/match/compliance-snapshot")
    fun uploadComplianceSnapshot(
        @Part("room_id") roomId: RequestBody,
        @Part("captured_at") capturedAt: RequestBody,
        @Part("slot") slot: RequestBody,
        @Part image: MultipartBody.Part,
    ): Call<BaseResponse<Map<String, Any?>>>

    @POST("app/user/rtc/match/anchorRecommendList")
    fun anchorRecommendList(): Call<BaseResponse<RtcAnchorRecommendListData>>

    @FormUrlEncoded
    @POST("app/user/rtc/match/extend")
    fun extend(
        @Field("roomId") roomId: String,
    ): Call<BaseResponse<RtcMatchExtendData>>

    /**
     * Without arguments this requests the last 3 days, capped at 50 entries.
     */
    @FormUrlEncoded
    @POST("app/user/rtc/match/records")
    fun records(
        @Field("days") days: Int = 3,
        @Field("limit") limit: Int = 50,
    ): Call<BaseResponse<RtcMatchRecordsData>>

    @POST("app/user/rtc/match/blacklist")
    fun blacklist(): Call<BaseResponse<RtcBlacklistData>>

    /**
     * mediaType defaults to "video" here and in startGroupCall.
     */
    @FormUrlEncoded
    @POST("app/user/rtc/match/invite")
    fun invite(
        @Field("targetAccount") targetAccount: String,
        @Field("mediaType") mediaType: String = "video",
    ): Call<BaseResponse<RtcMatchData>>

    @FormUrlEncoded
    @POST("app/user/rtc/match/invite/reject")
    fun rejectInvite(
        @Field("roomId") roomId: String,
    ): Call<BaseResponse<Map<String, Any?>>>

    @FormUrlEncoded
    @POST("app/user/rtc/match/records/delete")
    fun deleteRecord(
        @Field("recordId") recordId: Long,
    ): Call<BaseResponse<Map<String, Any?>>>

    @FormUrlEncoded
    @POST("app/user/rtc/match/block")
    fun blockPartner(
        @Field("partnerUserId") partnerUserId: Long,
    ): Call<BaseResponse<Map<String, Any?>>>

    @FormUrlEncoded
    @POST("app/user/rtc/match/unblock")
    fun unblockPartner(
        @Field("partnerAccount") partnerAccount: String,
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * memberAccounts is one string field. Its empty default is still sent as an empty value,
     * because only null fields are omitted.
     */
    @FormUrlEncoded
    @POST("app/user/rtc/group/start")
    fun startGroupCall(
        @Field("groupId") groupId: String,
        @Field("mediaType") mediaType: String = "video",
        @Field("memberAccounts") memberAccounts: String = "",
    ): Call<BaseResponse<RtcGroupCallData>>

    @FormUrlEncoded
    @POST("app/user/rtc/group/invite")
    fun inviteToGroupCall(
        @Field("roomId") roomId: String,
        @Field("memberAccounts") memberAccounts: String = "",
    ): Call<BaseResponse<Map<String, Any?>>>

    @FormUrlEncoded
    @POST("app/user/rtc/group/cancel")
    fun cancelGroupCall(
        @Field("roomId") roomId: String,
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * This is the only GET endpoint, so groupId goes in the query string rather than a form body.
     */
    @GET("app/user/rtc/group/current")
    fun currentGroupCall(
        @Query("groupId") groupId: String,
    ): Call<BaseResponse<RtcGroupCallData>>
}
