/*
 * Declares the Retrofit endpoints the app calls for user profiles, notes, note comments, the note
 * inbox, companion bookings, follows, profile visitors, the friend wall, the zodiac feature and
 * event reporting. Each method only builds a Call, and nothing is sent until the caller executes
 * or enqueues it. Every response body is wrapped in BaseResponse. Most paged lists take page and
 * page_size, but the visitor list uses pageNumber and showNumber instead. Many note mutations
 * share NoteCollectBody, so one note-identifying body drives like, collect, block, delete, pin,
 * unpin and delist. Kotlin default arguments fill omitted queries, and Retrofit leaves out any
 * query whose value is null.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionBookBody
import com.quasatro.youbo.network.CompanionBookResultData
import com.quasatro.youbo.network.CompanionBookerResultData
import com.quasatro.youbo.network.CompanionBookingIdBody
import com.quasatro.youbo.network.CompanionBookingsBadgeData
import com.quasatro.youbo.network.CompanionCancelBody
import com.quasatro.youbo.network.CompanionEnsureBookerFriendBody
import com.quasatro.youbo.network.CompanionEnsureHostFriendBody
import com.quasatro.youbo.network.CompanionHostReviewCancelBody
import com.quasatro.youbo.network.CompanionMyBookingItem
import com.quasatro.youbo.network.CompanionMyBookingListData
import com.quasatro.youbo.network.CompanionMyNoteListData
import com.quasatro.youbo.network.CompanionPublishTypesData
import com.quasatro.youbo.network.CompanionScheduleData
import com.quasatro.youbo.network.CreateNoteRequest
import com.quasatro.youbo.network.CreateNoteResultData
import com.quasatro.youbo.network.FollowAccountReq
import com.quasatro.youbo.network.FollowListPageData
import com.quasatro.youbo.network.FriendSearchApplyBody
import com.quasatro.youbo.network.FriendSearchApplyData
import com.quasatro.youbo.network.GetUserInfoData
import com.quasatro.youbo.network.NoteCollectBody
import com.quasatro.youbo.network.NoteCollectResult
import com.quasatro.youbo.network.NoteCommentActionBody
import com.quasatro.youbo.network.NoteCommentCreateBody
import com.quasatro.youbo.network.NoteCommentItem
import com.quasatro.youbo.network.NoteCommentListData
import com.quasatro.youbo.network.NoteCommentReactionResult
import com.quasatro.youbo.network.NoteInboxListData
import com.quasatro.youbo.network.NoteInboxReadBody
import com.quasatro.youbo.network.NoteInboxReadResult
import com.quasatro.youbo.network.NoteInboxUnreadData
import com.quasatro.youbo.network.NoteLikeResult
import com.quasatro.youbo.network.NoteMediaPrepareBody
import com.quasatro.youbo.network.NoteMediaPrepareData
import com.quasatro.youbo.network.NoteMutationResult
import com.quasatro.youbo.network.NoteReportBody
import com.quasatro.youbo.network.ProfileBackgroundUpdateData
import com.quasatro.youbo.network.ProfileVisitorCountData
import com.quasatro.youbo.network.ProfileVisitorListData
import com.quasatro.youbo.network.ProfileVisitorReportBody
import com.quasatro.youbo.network.ProfileVisitorReportData
import com.quasatro.youbo.network.ResubmitCompanionNoteRequest
import com.quasatro.youbo.network.UpdateBioBody
import com.quasatro.youbo.network.UpdateFollowListPrivacyBody
import com.quasatro.youbo.network.UserNoteDetail
import com.quasatro.youbo.network.UserNoteListData

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, and each relative path resolves
 * against the base URL of the Retrofit instance that creates it.
 */
interface UserApi {
    
    /**
     * searchType defaults to null, so the request carries only account unless a caller picks a
     * search type.
     */
    @GET("app/user/getUserInfo")
    fun getUserInfo(
        @Query("account") account: String,
        @Query("searchType") searchType: String? = null
    ): Call<BaseResponse<GetUserInfoData>>

    /** 发布记录 / 草稿列表 */
    @GET("app/user/note/list")
    fun getNoteList(
        @Query("account") account: String? = null,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 50,
        @Query("visibility") visibility: String? = null
    ): Call<BaseResponse<UserNoteListData>>

    /** 创建记录 */
    @POST("app/user/note/create")
    fun createUserNote(@Body body: CreateNoteRequest): Call<BaseResponse<CreateNoteResultData>>

    /** 重新提交陪拍笔记 */
    @POST("app/user/note/companion/resubmit")
    fun resubmitCompanionNote(@Body body: ResubmitCompanionNoteRequest): Call<BaseResponse<CreateNoteResultData>>

    /** 收藏夹列表 */
    @GET("app/user/note/collect-list")
    fun getCollectNoteList(
        @Query("account") account: String,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 50
    ): Call<BaseResponse<UserNoteListData>>

    /**
     * The id is a non-null Long, so this query is always sent, unlike the nullable filters on the
     * list calls.
     */
    @GET("app/user/note/detail")
    fun getNoteDetail(@Query("id") id: Long): Call<BaseResponse<UserNoteDetail>>

    // ——— 发现页 Moments 流 ———
    @GET("app/user/note/list")
    fun getExploreNotes(
        @Query("scope") scope: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("companion_type") companionType: String? = null,
        @Query("latitude") latitude: Double? = null,
        @Query("longitude") longitude: Double? = null
    ): Call<BaseResponse<UserNoteListData>>

    /**
     * Like and unlike share NoteCollectBody and NoteLikeResult, so a toggle can build one body and
     * read either response through the same type.
     */
    @POST("app/user/note/like")
    fun likeNote(@Body body: NoteCollectBody): Call<BaseResponse<NoteLikeResult>>

    /**
     * This is the inverse of likeNote, and it takes the same body shape.
     */
    @POST("app/user/note/unlike")
    fun unlikeNote(@Body body: NoteCollectBody): Call<BaseResponse<NoteLikeResult>>

    /**
     * Collect and uncollect mirror the like pair, with NoteCollectResult as their shared result
     * type.
     */
    @POST("app/user/note/collect")
    fun collectNote(@Body body: NoteCollectBody): Call<BaseResponse<NoteCollectResult>>

    /**
     * This is the inverse of collectNote, and it takes the same body shape.
     */
    @POST("app/user/note/uncollect")
    fun uncollectNote(@Body body: NoteCollectBody): Call<BaseResponse<NoteCollectResult>>

    /**
     * Block, report, delete, pin, unpin and delist all answer with NoteMutationResult; only report
     * takes its own body type.
     */
    @POST("app/user/note/block")
    fun blockNote(@Body body: NoteCollectBody): Call<BaseResponse<NoteMutationResult>>

    /**
     * NoteReportBody is used only here, so any report-specific fields live in that type rather
     * than in NoteCollectBody.
     */
    @POST("app/user/note/report")
    fun reportNote(@Body body: NoteReportBody): Call<BaseResponse<NoteMutationResult>>

    /**
     * Delete, pin and unpin take the same NoteCollectBody as likes, so the note they act on comes
     * only from that body.
     */
    @POST("app/user/note/delete")
    fun deleteMyNote(@Body body: NoteCollectBody): Call<BaseResponse<NoteMutationResult>>

    /**
     * This pairs with unpinMyNote below, and both use the same body and result types.
     */
    @POST("app/user/note/pin")
    fun pinMyNote(@Body body: NoteCollectBody): Call<BaseResponse<NoteMutationResult>>

    /**
     * This call posts to a friend-search path, not a note path, even though it sits between pin
     * and unpin.
     */
    @POST("app/user/friend-search/apply-friend")
    fun applyFriendFromSearch(
        @Body body: FriendSearchApplyBody
    ): Call<BaseResponse<FriendSearchApplyData>>

    /**
     * This is the counterpart of pinMyNote.
     */
    @POST("app/user/note/unpin")
    fun unpinMyNote(@Body body: NoteCollectBody): Call<BaseResponse<NoteMutationResult>>

    /**
     * Comments come sorted by "latest" unless a caller passes another sort string, and pages
     * default to 30 items, fewer than the 50 used by the note lists.
     */
    @GET("app/user/note/comment-list")
    fun getNoteCommentList(
        @Query("note_id") noteId: Long,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 30,
        @Query("sort") sort: String = "latest"
    ): Call<BaseResponse<NoteCommentListData>>

    /**
     * It returns a single NoteCommentItem rather than a list page.
     */
    @POST("app/user/note/comment")
    fun createNoteComment(@Body body: NoteCommentCreateBody): Call<BaseResponse<NoteCommentItem>>

    /**
     * Like and dislike share NoteCommentActionBody and NoteCommentReactionResult, so they differ
     * only by path.
     */
    @POST("app/user/note/comment/like")
    fun likeNoteComment(@Body body: NoteCommentActionBody): Call<BaseResponse<NoteCommentReactionResult>>

    /**
     * This is the counterpart of likeNoteComment, with the same body and result.
     */
    @POST("app/user/note/comment/dislike")
    fun dislikeNoteComment(@Body body: NoteCommentActionBody): Call<BaseResponse<NoteCommentReactionResult>>

    /**
     * Inbox pages default to page 1 with 30 entries.
     */
    @GET("app/user/note/inbox")
    fun getNoteInbox(
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 30
    ): Call<BaseResponse<NoteInboxListData>>

    /**
     * It takes no parameters, so nothing in the call itself selects an account.
     */
    @GET("app/user/note/inbox/unread-count")
    fun getNoteInboxUnreadCount(): Call<BaseResponse<NoteInboxUnreadData>>

    /**
     * This marks the entries named in NoteInboxReadBody, while read-all below needs no body and
     * returns the same result type.
     */
    @POST("app/user/note/inbox/read")
    fun markNoteInboxRead(@Body body: NoteInboxReadBody): Call<BaseResponse<NoteInboxReadResult>>

    /**
     * It sends no body, so the scope is set entirely by the path.
     */
    @POST("app/user/note/inbox/read-all")
    fun markNoteInboxReadAll(): Call<BaseResponse<NoteInboxReadResult>>

    /** 陪拍发布类型 */
    @GET("app/user/note/companion/publish-types")
    fun getCompanionPublishTypes(): Call<BaseResponse<CompanionPublishTypesData>>

    /** 陪拍笔记的排期 */
    @GET("app/user/note/companion/schedule")
    fun getCompanionSchedule(
        @Query("note_id") noteId: Long
    ): Call<BaseResponse<CompanionScheduleData>>

    /**
     * It posts NoteMediaPrepareBody and returns NoteMediaPrepareData under the note media path,
     * separate from note creation.
     */
    @POST("app/user/note/media/prepare-oss")
    fun prepareNoteMediaOss(
        @Body body: NoteMediaPrepareBody
    ): Call<BaseResponse<NoteMediaPrepareData>>

    /**
     * Booking returns CompanionBookResultData, the same type ensureCompanionHostFriend returns,
     * while the booker variant returns CompanionBookerResultData.
     */
    @POST("app/user/note/companion/book")
    fun bookCompanionSlot(
        @Body body: CompanionBookBody
    ): Call<BaseResponse<CompanionBookResultData>>

    /**
     * Its result type differs from the host variant's, so callers cannot treat the two responses
     * as one type.
     */
    @POST("app/user/note/companion/ensure-booker-friend")
    fun ensureCompanionBookerFriend(
        @Body body: CompanionEnsureBookerFriendBody
    ): Call<BaseResponse<CompanionBookerResultData>>

    /**
     * Page and page_size have no defaults here, so every caller must pass both.
     */
    @GET("app/user/note/companion/my-bookings")
    fun getMyCompanionBookings(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Call<BaseResponse<CompanionMyBookingListData>>

    /**
     * It returns one CompanionMyBookingItem, the same item type as the host detail call.
     */
    @GET("app/user/note/companion/my-booking/detail")
    fun getMyCompanionBookingDetail(
        @Query("booking_id") bookingId: Long
    ): Call<BaseResponse<CompanionMyBookingItem>>

    /**
     * Cancel, host confirm, host cancel and host review cancel return an untyped map, so callers
     * read fields by key, and a missing key yields null.
     */
    @POST("app/user/note/companion/cancel")
    fun cancelCompanionBooking(
        @Body body: CompanionCancelBody
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * It takes no parameters.
     */
    @GET("app/user/note/companion/bookings-badge")
    fun getCompanionBookingsBadge(): Call<BaseResponse<CompanionBookingsBadgeData>>

    /**
     * It uses the same list type as getMyCompanionBookings and is told apart only by its path.
     */
    @GET("app/user/note/companion/host-bookings")
    fun getHostCompanionBookings(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Call<BaseResponse<CompanionMyBookingListData>>

    /**
     * Host detail and booker detail differ only by path, and both take a required booking_id.
     */
    @GET("app/user/note/companion/host-booking/detail")
    fun getHostCompanionBookingDetail(
        @Query("booking_id") bookingId: Long
    ): Call<BaseResponse<CompanionMyBookingItem>>

    /**
     * Confirm needs only the booking id body, while host cancel takes the richer
     * CompanionCancelBody.
     */
    @POST("app/user/note/companion/host-confirm")
    fun confirmHostCompanionBooking(
        @Body body: CompanionBookingIdBody
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * It shares CompanionCancelBody with the booker cancel above.
     */
    @POST("app/user/note/companion/host-cancel")
    fun cancelHostCompanionBooking(
        @Body body: CompanionCancelBody
    ): Call<BaseResponse<Map<String, Any?>>>

    /** 发布者审核陪拍取消申请 */
    @POST("app/user/note/companion/host-review-cancel")
    fun hostReviewCompanionCancel(
        @Body body: CompanionHostReviewCancelBody
    ): Call<BaseResponse<Map<String, Any?>>>

    /**
     * It returns CompanionBookResultData, the booking result type, not the booker-friend type.
     */
    @POST("app/user/note/companion/ensure-host-friend")
    fun ensureCompanionHostFriend(
        @Body body: CompanionEnsureHostFriendBody
    ): Call<BaseResponse<CompanionBookResultData>>

    /**
     * Delist reuses NoteCollectBody and NoteMutationResult like the other note mutations.
     */
    @POST("app/user/note/companion/delist")
    fun delistMyCompanionNote(
        @Body body: NoteCollectBody
    ): Call<BaseResponse<NoteMutationResult>>

    /**
     * Status is a required non-null string, and paging has no defaults.
     */
    @GET("app/user/note/companion/my-notes")
    fun getMyCompanionNotes(
        @Query("status") status: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Call<BaseResponse<CompanionMyNoteListData>>

    /**
     * Followers and following share FollowListPageData, a required account and a default page size
     * of 30.
     */
    @GET("app/user/followersList")
    fun getFollowersList(
        @Query("account") account: String,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 30
    ): Call<BaseResponse<FollowListPageData>>

    /**
     * This is the same shape as getFollowersList, told apart only by its path.
     */
    @GET("app/user/followingList")
    fun getFollowingList(
        @Query("account") account: String,
        @Query("page") page: Int = 1,
        @Query("page_size") pageSize: Int = 30
    ): Call<BaseResponse<FollowListPageData>>

    /**
     * Follow and unfollow share FollowAccountReq and return an untyped map.
     */
    @POST("app/user/follow")
    fun follow(@Body body: FollowAccountReq): Call<BaseResponse<Map<String, Any?>>>

    /**
     * This is the counterpart of follow, with the same body.
     */
    @POST("app/user/unfollow")
    fun unfollow(@Body body: FollowAccountReq): Call<BaseResponse<Map<String, Any?>>>

    /**
     * It returns an untyped map, so no field of the reply is checked at compile time.
     */
    @POST("app/user/updateBio")
    fun updateBio(@Body body: UpdateBioBody): Call<BaseResponse<Map<String, Any?>>>

    @Multipart
    @POST("app/user/updateProfileBackground")
    fun updateProfileBackground(
        @Part profileBgFile: MultipartBody.Part
    ): Call<BaseResponse<ProfileBackgroundUpdateData>>

    /**
     * It returns an untyped map like the other settings updates.
     */
    @POST("app/user/updateFollowListPrivacy")
    fun updateFollowListPrivacy(@Body body: UpdateFollowListPrivacyBody): Call<BaseResponse<Map<String, Any?>>>

    /** 上报主页访问 */
    @POST("app/user/profile-visitor/report")
    fun reportProfileVisit(
        @Body body: ProfileVisitorReportBody
    ): Call<BaseResponse<ProfileVisitorReportData>>

    /**
     * It takes no parameters.
     */
    @GET("app/user/profile-visitor/count")
    fun getProfileVisitorCount(): Call<BaseResponse<ProfileVisitorCountData>>

    /**
     * It pages with pageNumber and showNumber rather than page and page_size, defaulting to 1 and
     * 30.
     */
    @GET("app/user/profile-visitor/list")
    fun getProfileVisitorList(
        @Query("pageNumber") pageNumber: Int = 1,
        @Query("showNumber") showNumber: Int = 30
    ): Call<BaseResponse<ProfileVisitorListData>>

    /** 清零新增访客计数 */
    @POST("app/user/profile-visitor/clear")
    fun clearProfileVisitorNewCount(): Call<BaseResponse<Map<String, Any?>>>

    // ===================== 朋友墙 =====================
    @POST("app/user/friend-wall/publish")
    fun publishFriendWall(@Body body: FriendWallPublishBody): Call<BaseResponse<Any?>>

    /**
     * Latitude and longitude are non-null here, unlike getExploreNotes, so a location is needed
     * before this call can be built.
     */
    @GET("app/user/friend-wall/list")
    fun getFriendWallList(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Call<BaseResponse<FriendWallListData>>

    /**
     * It takes no parameters.
     */
    @GET("app/user/friend-wall/my-listing")
    fun getFriendWallMyListing(): Call<BaseResponse<FriendWallMyListingData>>

    /**
     * It takes no parameters.
     */
    @GET("app/user/friend-wall/tab-settings")
    fun getFriendWallTabSettings(): Call<BaseResponse<FriendWallTabSettingsData>>

    /**
     * Paging here has no defaults.
     */
    @GET("app/user/friend-wall/orders")
    fun getFriendWallOrders(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Call<BaseResponse<FriendWallOrdersData>>

    /**
     * Update and revoke return Any?, so the reply carries no typed data.
     */
    @POST("app/user/friend-wall/update-images")
    fun updateFriendWallImages(@Body body: FriendWallUpdateImagesBody): Call<BaseResponse<Any?>>

    /**
     * It returns Any? like publish and update.
     */
    @POST("app/user/friend-wall/revoke")
    fun revokeFriendWall(@Body body: FriendWallRevokeBody): Call<BaseResponse<Any?>>

    /**
     * The limit defaults to 12 when the caller omits it.
     */
    @GET("app/user/friendTagSuggestions")
    fun getFriendTagSuggestions(@Query("limit") limit: Int = 12): Call<BaseResponse<FriendTagSuggestionsData>>

    /**
     * It returns typed FriendTagsData rather than an untyped map.
     */
    @POST("app/user/updateFriendTags")
    fun updateFriendTags(@Body body: UpdateFriendTagsBody): Call<BaseResponse<FriendTagsData>>

    /**
     * It returns typed FriendVisibleScopeData.
     */
    @POST("app/user/updateFriendVisibleScope")
    fun updateFriendVisibleScope(@Body body: UpdateFriendVisibleScopeBody): Call<BaseResponse<FriendVisibleScopeData>>

    /**
     * The response type FriendWallAddFriendResp is specific to this call.
     */
    @POST("app/user/friend-wall/add-friend")
    fun addFriendWallFriend(@Body body: FriendWallAddFriendBody): Call<BaseResponse<FriendWallAddFriendResp>>

    // ===================== 星座连连看 =====================
    @GET("app/user/zodiac-social/current")
    fun getZodiacSocialCurrent(): Call<BaseResponse<ZodiacSocialCurrentData>>

    /**
     * It returns Any?, so callers get no typed payload.
     */
    @POST("app/user/zodiac-social/set-my-zodiac")
    fun setMyZodiac(@Body body: SetMyZodiacBody): Call<BaseResponse<Any?>>

    /**
     * It takes no parameters.
     */
    @GET("app/user/zodiac-social/history")
    fun getZodiacSocialHistory(): Call<BaseResponse<ZodiacSocialHistoryData>>

    // ===================== 埋点（埋点上报接口） =====================
    @POST("app/user/page-visit/report")
    fun reportPageVisit(@Body body: HashMap<String, String>): Call<BaseResponse<Map<String, Any?>>>

    /**
     * Like reportPageVisit, the body is a caller-built string map, and the interface fixes no key
     * names.
     */
    @POST("app/user/explore/report-tab")
    fun reportExploreTab(@Body body: HashMap<String, String>): Call<BaseResponse<Map<String, Any?>>>

    /**
     * The body is a string map of the same form as the other report calls.
     */
    @POST("app/user/im/report-tab")
    fun reportIMTab(@Body body: HashMap<String, String>): Call<BaseResponse<Map<String, Any?>>>
}
