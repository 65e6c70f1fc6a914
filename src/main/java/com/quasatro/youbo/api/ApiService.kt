/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so a Retrofit instance can generate
 * the client that sends every request. Each method maps one relative path and verb, login, groups,
 * activities, courses, shop, AI companions, emoji, nearby, map, favorites and settings, to a
 * request shape and a reply type. Most methods are suspend functions returning Response, so HTTP
 * error codes come back through isSuccessful() rather than as exceptions. A few return Call
 * instead, which does nothing until the caller runs execute() or enqueue(). Replies are mostly
 * parsed into the shared BaseResponse envelope by the configured converter, which Gson's
 * JsonElement suggests is Gson.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.AddEmojiData
import com.quasatro.youbo.network.AiCompanionCreateReq
import com.quasatro.youbo.network.AiCompanionData
import com.quasatro.youbo.network.AiCompanionDeleteReq
import com.quasatro.youbo.network.AiCompanionFeeCheckData
import com.quasatro.youbo.network.AiCompanionFeeCheckReq
import com.quasatro.youbo.network.AiCompanionFeeConfirmData
import com.quasatro.youbo.network.AiCompanionFeeConfirmReq
import com.quasatro.youbo.network.AiCompanionListData
import com.quasatro.youbo.network.AiCompanionOwnerProfileData
import com.quasatro.youbo.network.AiCompanionOwnerProfileSaveReq
import com.quasatro.youbo.network.AiCompanionRandomAvatarData
import com.quasatro.youbo.network.AiCompanionRolesData
import com.quasatro.youbo.network.AiCompanionUpdateReq
import com.quasatro.youbo.network.AiUpdateSettingsReq
import com.quasatro.youbo.network.AnchorPlazaData
import com.quasatro.youbo.network.AudioToTextData
import com.quasatro.youbo.network.AudioToTextReq
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CheckPhoneReq
import com.quasatro.youbo.network.CheckVersionData
import com.quasatro.youbo.network.CheckVersionReq
import com.quasatro.youbo.network.CircleListData
import com.quasatro.youbo.network.CircleTagsData
import com.quasatro.youbo.network.CustomEmojiListData
import com.quasatro.youbo.network.DeleteAccountReq
import com.quasatro.youbo.network.DeleteEmojiReq
import com.quasatro.youbo.network.DeleteFavoriteReq
import com.quasatro.youbo.network.DesktopDeviceListData
import com.quasatro.youbo.network.DesktopDeviceLogoutData
import com.quasatro.youbo.network.DesktopDeviceLogoutReq
import com.quasatro.youbo.network.DesktopQrAuthorizeData
import com.quasatro.youbo.network.DesktopQrAuthorizeReq
import com.quasatro.youbo.network.DesktopQrInspectData
import com.quasatro.youbo.network.DesktopQrInspectReq
import com.quasatro.youbo.network.DkclawCreateReq
import com.quasatro.youbo.network.DkclawInfoData
import com.quasatro.youbo.network.DkclawQrAuthorizeReq
import com.quasatro.youbo.network.DkclawQrCreateData
import com.quasatro.youbo.network.DkclawQrPollData
import com.quasatro.youbo.network.DkclawQrPollReq
import com.quasatro.youbo.network.DkclawRobotData
import com.quasatro.youbo.network.DkclawUpdateReq
import com.quasatro.youbo.network.FavoriteListData
import com.quasatro.youbo.network.FavoriteMessageData
import com.quasatro.youbo.network.FavoriteMessageReq
import com.quasatro.youbo.network.ImageCheckData
import com.quasatro.youbo.network.ImageCheckReq
import com.quasatro.youbo.network.InviteCodeData
import com.quasatro.youbo.network.LegacyLoginReq
import com.quasatro.youbo.network.LoginReq
import com.quasatro.youbo.network.MapLocationReq
import com.quasatro.youbo.network.MapRegeocodeData
import com.quasatro.youbo.network.MapSnapshotData
import com.quasatro.youbo.network.MapSnapshotReq
import com.quasatro.youbo.network.NearbyApplicationsData
import com.quasatro.youbo.network.NearbyApplyFriendReq
import com.quasatro.youbo.network.NearbyCancelApplicationReq
import com.quasatro.youbo.network.NearbyHandleApplicationReq
import com.quasatro.youbo.network.NearbyListData
import com.quasatro.youbo.network.NearbyLocationLogsData
import com.quasatro.youbo.network.NearbyLocationReq
import com.quasatro.youbo.network.NearbyUserDetailData
import com.quasatro.youbo.network.OfficialEmojiListData
import com.quasatro.youbo.network.OfficialEmojiSearchData
import com.quasatro.youbo.network.PhoneLoginReq
import com.quasatro.youbo.network.PresencePrivacySettingsData
import com.quasatro.youbo.network.PresencePrivacyUpdateSettingsReq
import com.quasatro.youbo.network.PushSettingsData
import com.quasatro.youbo.network.PushUpdateSettingsReq
import com.quasatro.youbo.network.QuickSetupReq
import com.quasatro.youbo.network.RegisterReq
import com.quasatro.youbo.network.ReportAppShareReq
import com.quasatro.youbo.network.ReportClientStatusReq
import com.quasatro.youbo.network.SearchWordsData
import com.quasatro.youbo.network.SendLoginSmsReq
import com.quasatro.youbo.network.SendRegisterSmsReq
import com.quasatro.youbo.network.TopEmojiReq
import com.quasatro.youbo.network.TranslateTextData
import com.quasatro.youbo.network.TranslateTextReq
import com.quasatro.youbo.network.TtsGenerateData
import com.quasatro.youbo.network.TtsGenerateReq
import com.quasatro.youbo.network.UpdateDeviceTokenReq
import com.quasatro.youbo.network.UploadImageData

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /** 一键登录 */
    @POST("app/oneKeyLogin")
    suspend fun oneKeyLogin(@Body body: HashMap<String, Any?>): Response<BaseResponse<Map<String, Any?>>>

    /** 发送登录短信验证码 */
    @POST("app/sendLoginSmsCode")
    suspend fun sendLoginSmsCode(@Body body: SendLoginSmsReq): Response<BaseResponse<Map<String, Any?>>>

    /** 手机号验证码登录 */
    @POST("app/phoneLogin")
    suspend fun phoneLogin(@Body body: PhoneLoginReq): Response<BaseResponse<Map<String, Any?>>>

    /** 账号密码登录 */
    @POST("app/login")
    suspend fun accountLogin(@Body body: LoginReq): Response<BaseResponse<Map<String, Any?>>>

    /** 微信登录 */
    @POST("app/wechatLogin")
    suspend fun wechatLogin(@Body body: HashMap<String, Any?>): Response<BaseResponse<Map<String, Any?>>>

    /** 绑定手机号 */
    @POST("app/wechatBindPhone")
    suspend fun wechatBindPhone(@Body body: HashMap<String, Any?>): Response<BaseResponse<Map<String, Any?>>>

    /** 同步微信资料 */
    @POST("app/user/syncWechatProfile")
    suspend fun syncWechatProfile(@Body body: Map<String, String?>): Response<BaseResponse<Map<String, Any?>>>

    /** 注册校验手机号 */
    @POST("app/checkPhoneNumber")
    suspend fun checkPhoneResp(@Body body: CheckPhoneReq): Response<BaseResponse<Map<String, Any?>>>

    /** 版本检查 */
    @POST("app/checkVersion")
    suspend fun checkVersion(@Body body: CheckVersionReq): Response<BaseResponse<CheckVersionData>>

    /** 发送注册短信 */
    @POST("app/sendSmsCode")
    suspend fun sendRegisterSmsCode(@Body body: SendRegisterSmsReq): Response<BaseResponse<Map<String, Any?>>>

    /** 注册 */
    @POST("app/register")
    suspend fun register(@Body body: RegisterReq): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 登录 */
    @POST("app/legacy/login")
    suspend fun legacyLogin(@Body body: LegacyLoginReq): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 会话 */
    @POST("app/legacy/session")
    suspend fun legacySession(@Body body: HashMap<String, Any?>): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 校验手机号 */
    @POST("app/legacy/verifyPhone")
    suspend fun legacyVerifyPhone(@Body body: HashMap<String, Any?>): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 校验票据 */
    @POST("app/legacy/verifyTicket")
    suspend fun legacyVerifyTicket(@Body body: HashMap<String, Any?>): Response<BaseResponse<Map<String, Any?>>>

    /** 退出登录 */
    @POST("app/user/logout")
    suspend fun logout(): Response<BaseResponse<Map<String, Any?>>>

    /** 更新设备 token */
    @POST("app/user/updateDeviceToken")
    fun updateDeviceToken(@Body body: UpdateDeviceTokenReq): Call<BaseResponse<Map<String, Any?>>>

    /** AI 对话流式接口 */
    @POST("app/user/ai/chat")
    suspend fun aiChatStream(@Body body: Map<String, String>): Response<ResponseBody>

    /** 修改密码 */
    @POST("app/user/updatePassword")
    suspend fun updatePassword(@Body body: Map<String, String?>): Response<BaseResponse<Map<String, Any?>>>

    /** 更新用户资料 */
    @Multipart
    @POST("app/user/update")
    suspend fun updateUser(
        @Part("username") username: RequestBody?,
        @Part("enable_phone_search") enablePhoneSearch: RequestBody?,
        @Part("enable_account_search") enableAccountSearch: RequestBody?,
        @Part faceFile: MultipartBody.Part?
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 删除账号 */
    @POST("app/user/deleteAccount")
    suspend fun deleteAccount(@Body req: DeleteAccountReq): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群列表 */
    @GET("app/user/group/list")
    suspend fun getGroupList(): Response<BaseResponse<Map<String, Any?>>>

    /** 删除群聊 */
    @POST("app/user/group/delete")
    suspend fun deleteGroup(@Body body: Map<String, String?>): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 更新群列表 */
    @POST("app/user/group/add")
    suspend fun updateGroupList(@Body body: Map<String, String?>): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群历史可见性配置 */
    @GET("app/user/group/historyVisible")
    suspend fun getGroupHistoryVisible(
        @Query("groupId") groupId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 更新群历史可见性配置 */
    @POST("app/user/group/setHistoryVisible")
    suspend fun setGroupHistoryVisible(
        @Body body: @JvmSuppressWildcards Map<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 申请加入群 */
    @POST("app/user/group/requestJoin")
    suspend fun requestJoinGroup(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 开关：群成员需管理员审核才可加入 */
    @POST("app/user/group/setJoinApproval")
    suspend fun setGroupJoinApproval(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 开关：仅文字聊天 */
    @POST("app/user/group/setOnlyTextChat")
    suspend fun setGroupOnlyTextChat(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 我的群列表 */
    @GET("app/user/group/myGroups")
    suspend fun getMyGroups(
        @Query("type") type: String = "joined",
        @Query("keyword") keyword: String? = null,
        @Query("pageNumber") pageNumber: Int = 1,
        @Query("showNumber") showNumber: Int = 100
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 生成群二维码邀请参数 */
    @POST("app/user/group/qr/generate")
    suspend fun generateGroupQr(
        @Body body: HashMap<String, String?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 解析群二维码参数（预览群信息） */
    @POST("app/user/group/qr/resolve")
    suspend fun resolveGroupQr(
        @Body body: HashMap<String, String?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 通过二维码参数加入群 */
    @POST("app/user/group/qr/join")
    suspend fun joinGroupByQr(
        @Body body: HashMap<String, String?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 生成个人二维码邀请参数 */
    @POST("app/user/qr/generate")
    suspend fun generateUserQr(
        @Body body: HashMap<String, String?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 解析个人二维码参数（预览资料） */
    @POST("app/user/qr/resolve")
    suspend fun resolveUserQr(
        @Body body: HashMap<String, String?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取指定群基础信息 */
    @GET("app/user/group/info")
    suspend fun getAppGroupInfo(
        @Query("groupId") groupId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群活动模块 */
    @GET("app/user/group/activity/app")
    suspend fun getGroupActivityApp(
        @Query("groupId") groupId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群活动列表 */
    @GET("app/user/group/activity/activities")
    suspend fun getGroupActivities(
        @Query("groupId") groupId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取活动详情 */
    @GET("app/user/group/activity/detail")
    suspend fun getGroupActivityDetail(
        @Query("activityId") activityId: String,
        @Query("roster") roster: Int
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 更新群活动 */
    @POST("app/user/group/activity/update")
    suspend fun updateGroupActivity(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 创建群活动 */
    @POST("app/user/group/activity/activities")
    suspend fun createGroupActivity(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 安装群活动 */
    @POST("app/user/group/activity/install")
    suspend fun installGroupActivity(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 活动相册（分页） */
    @GET("app/user/group/activity/album")
    suspend fun getGroupActivityAlbum(
        @Query("activityId") activityId: String,
        @Query("beforeId") beforeId: Long,
        @Query("limit") limit: Int
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 上传活动媒体 */
    @POST("app/user/group/activity/album")
    suspend fun uploadGroupActivityMedia(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 删除活动媒体 */
    @POST("app/user/group/activity/album/delete")
    suspend fun deleteGroupActivityMedia(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 取消活动 */
    @POST("app/user/group/activity/cancel")
    suspend fun cancelGroupActivity(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 报名群活动 */
    @POST("app/user/group/activity/register")
    suspend fun registerGroupActivity(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 取消报名 */
    @POST("app/user/group/activity/register/cancel")
    suspend fun cancelGroupActivityRegistration(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 收藏活动 */
    @POST("app/user/group/activity/favorite")
    suspend fun favoriteGroupActivity(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 活动签到 */
    @POST("app/user/group/activity/check-in")
    suspend fun checkInGroupActivity(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 活动签到二维码 token */
    @GET("app/user/group/activity/check-in/token")
    suspend fun getGroupActivityCheckInToken(
        @Query("activityId") activityId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 活动人工签到 */
    @POST("app/user/group/activity/check-in/manual")
    suspend fun manualGroupActivityCheckIn(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 扫码签到 */
    @POST("app/user/group/activity/check-in/scan")
    suspend fun scanGroupActivityCheckIn(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 活动同意 */
    @POST("app/user/group/activity/consent")
    suspend fun consentGroupActivity(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 活动工作人员 */
    @GET("app/user/group/activity/staff")
    suspend fun getGroupActivityStaff(
        @Query("activityId") activityId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 设置活动工作人员 */
    @POST("app/user/group/activity/staff")
    suspend fun setGroupActivityStaff(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群课程列表 */
    @GET("app/user/group/course/courses")
    suspend fun getGroupCourses(
        @Query("groupId") groupId: String,
        @Query("type") type: String,
        @Query("q") q: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 课程详情 */
    @GET("app/user/group/course/detail")
    suspend fun getGroupCourseDetail(
        @Query("courseId") courseId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 保存课程 */
    @POST("app/user/group/course/save")
    suspend fun saveGroupCourse(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 删除课程 */
    @POST("app/user/group/course/delete")
    suspend fun deleteGroupCourse(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 发布课程 */
    @POST("app/user/group/course/publish")
    suspend fun publishGroupCourse(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 课程参与者 */
    @GET("app/user/group/course/participants")
    suspend fun getGroupCourseParticipants(
        @Query("courseId") courseId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 提交课程 */
    @POST("app/user/group/course/submit")
    suspend fun submitGroupCourse(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取单节课信息 */
    @GET("app/user/group/course/lesson")
    suspend fun getGroupCourseLesson(
        @Query("courseId") courseId: String,
        @Query("lessonId") lessonId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 单节课签到 */
    @POST("app/user/group/course/lesson/check-in")
    suspend fun checkInGroupCourseLesson(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 整课签到 */
    @POST("app/user/group/course/check-in")
    suspend fun checkInGroupCourse(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 单节课提交 */
    @POST("app/user/group/course/lesson/submit")
    suspend fun submitGroupCourseLesson(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取课程资料 */
    @GET("app/user/group/course/materials")
    suspend fun getGroupCourseMaterials(
        @Query("courseId") courseId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 保存课程资料 */
    @POST("app/user/group/course/material")
    suspend fun saveGroupCourseMaterial(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 删除课程资料 */
    @POST("app/user/group/course/material/delete")
    suspend fun deleteGroupCourseMaterial(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取课程讨论列表 */
    @GET("app/user/group/course/discussions")
    suspend fun getGroupCourseDiscussions(
        @Query("courseId") courseId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 创建课程讨论 */
    @POST("app/user/group/course/discussion")
    suspend fun createGroupCourseDiscussion(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 删除课程讨论 */
    @POST("app/user/group/course/discussion/delete")
    suspend fun deleteGroupCourseDiscussion(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 回复课程讨论 */
    @POST("app/user/group/course/discussion/answer")
    suspend fun answerGroupCourseDiscussion(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取进群待审批申请 */
    @GET("app/user/group/pendingJoinRequests")
    suspend fun getPendingJoinRequests(
        @Query("groupId") groupId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 通过群审核 */
    @POST("app/user/group/approveJoin")
    suspend fun approveJoinRequest(
        @Body body: HashMap<String, Int>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 拒绝群审核 */
    @POST("app/user/group/rejectJoin")
    suspend fun rejectJoinRequest(
        @Body body: HashMap<String, Int>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 聊天 - 获取已读状态 */
    @GET("app/user/chat/read")
    fun getChatRead(
        @Query("peerAccount") peerAccount: String? = null,
        @Query("groupID") groupID: String? = null
    ): Call<BaseResponse<Map<String, Any?>>>

    /** 聊天 - 标记聊天为已读 */
    @POST("app/user/chat/read")
    fun markChatRead(@Body body: Map<String, String?>): Call<BaseResponse<Any?>>

    /** 群聊 - 获取群机器人列表 */
    @GET("app/user/group/robot/list")
    suspend fun listGroupRobots(
        @Query("groupId") groupId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 新建群机器人 */
    @POST("app/user/group/robot/create")
    suspend fun createGroupRobot(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 更新群机器人 */
    @POST("app/user/group/robot/update")
    suspend fun updateGroupRobot(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 删除群机器人 */
    @POST("app/user/group/robot/delete")
    suspend fun deleteGroupRobot(
        @Body body: HashMap<String, String>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 重置群机器人密钥 */
    @POST("app/user/group/robot/resetSecret")
    suspend fun resetGroupRobotSecret(
        @Body body: HashMap<String, String>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 删除所有群聊 */
    @POST("app/user/group/delete")
    suspend fun deleteAllGroups(): Response<BaseResponse<Map<String, Any?>>>

    /** AI伙伴 - 获取列表 */
    @GET("app/user/aicompanion/list")
    suspend fun getAiCompanionList(): Response<BaseResponse<AiCompanionListData>>

    /** AI伙伴 - 获取角色预设 */
    @GET("app/user/aicompanion/roles")
    suspend fun getAiCompanionRoles(): Response<BaseResponse<AiCompanionRolesData>>

    /** AI伙伴 - 获取随机头像 */
    @GET("app/user/aicompanion/randomAvatar")
    suspend fun getRandomAiCompanionAvatar(): Response<BaseResponse<AiCompanionRandomAvatarData>>

    /** AI伙伴 - 获取主人资料 */
    @GET("app/user/aicompanion/profile")
    suspend fun getAiCompanionOwnerProfile(): Response<BaseResponse<AiCompanionOwnerProfileData>>

    /** AI伙伴 - 保存主人资料 */
    @POST("app/user/aicompanion/profile/save")
    suspend fun saveAiCompanionOwnerProfile(
        @Body request: AiCompanionOwnerProfileSaveReq
    ): Response<BaseResponse<Any?>>

    /** AI伙伴 - 创建 */
    @POST("app/user/aicompanion/create")
    suspend fun createAiCompanion(
        @Body request: AiCompanionCreateReq
    ): Response<BaseResponse<AiCompanionData>>

    /** AI伙伴 - 更新 */
    @POST("app/user/aicompanion/update")
    suspend fun updateAiCompanion(
        @Body request: AiCompanionUpdateReq
    ): Response<BaseResponse<Any?>>

    /** AI伙伴 - 删除 */
    @POST("app/user/aicompanion/delete")
    suspend fun deleteAiCompanion(
        @Body request: AiCompanionDeleteReq
    ): Response<BaseResponse<Any?>>

    /** AI伙伴 - 检查消息费用 */
    @POST("app/user/aicompanion/message-fee/check")
    suspend fun checkAiCompanionMessageFee(
        @Body request: AiCompanionFeeCheckReq
    ): Response<BaseResponse<AiCompanionFeeCheckData>>

    /** AI伙伴 - 确认消息费用 */
    @POST("app/user/aicompanion/message-fee/confirm")
    suspend fun confirmAiCompanionMessageFee(
        @Body request: AiCompanionFeeConfirmReq
    ): Response<BaseResponse<AiCompanionFeeConfirmData>>

    /** 群聊 - 获取群接龙详情 */
    @GET("app/user/group/solitaire/detail")
    suspend fun getGroupSolitaireDetail(
        @Query("solitaireId") solitaireId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群接龙资料 */
    @GET("app/user/group/solitaire/profile")
    suspend fun getGroupSolitaireProfile(
        @Query("groupId") groupId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 创建群接龙 */
    @POST("app/user/group/solitaire/create")
    suspend fun createGroupSolitaire(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 参与群接龙 */
    @POST("app/user/group/solitaire/join")
    suspend fun joinGroupSolitaire(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 群直播 - 群直播房间列表 */
    @POST("app/legacy/live/groupRooms")
    suspend fun legacyGroupLiveRooms(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<AnchorPlazaData>>

    /** 老 App - 获取访问信息 */
    @POST("app/legacy/access")
    suspend fun legacyAccess(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 获取主播动态列表 */
    @POST("app/legacy/live/anchorDynamic")
    suspend fun legacyAnchorDynamic(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 获取主播商品 */
    @POST("app/legacy/live/anchorGoods")
    suspend fun legacyAnchorGoods(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 获取主播主页 */
    @POST("app/legacy/live/anchorHome")
    suspend fun legacyAnchorHome(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 获取主播房间列表 */
    @POST("app/legacy/live/anchorRooms")
    suspend fun legacyAnchorRooms(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 聊天消息 */
    @POST("app/legacy/live/chat")
    suspend fun anchorLiveChat(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 发送聊天消息 */
    @POST("app/legacy/live/chatSend")
    suspend fun anchorLiveChatSend(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 商品列表 */
    @POST("app/legacy/live/goods")
    suspend fun anchorLiveGoods(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 点赞 */
    @POST("app/legacy/live/praise")
    suspend fun anchorLivePraise(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 直播间信息 */
    @POST("app/legacy/live/room")
    suspend fun anchorLiveRoom(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App - 主播广场 */
    @POST("app/legacy/anchorPlaza")
    suspend fun anchorPlaza(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<AnchorPlazaData>>

    /** 老 App 视频广场 - 获取视频圈 Tag 列表 */
    @POST("app/legacy/plaza/circle/tags")
    suspend fun anchorPlazaCircleTags(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<CircleTagsData>>

    /** 老 App 视频广场 - 获取视频圈视频列表 */
    @POST("app/legacy/plaza/circle/list")
    suspend fun anchorPlazaCircleList(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<CircleListData>>

    /** 老 App 视频广场 - 获取内容详情 */
    @POST("app/legacy/plaza/content")
    suspend fun anchorContentDetail(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 视频广场 - 上报播放事件 */
    @POST("app/legacy/plaza/play")
    suspend fun anchorContentPlay(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 视频广场 - 获取评论列表 */
    @POST("app/legacy/plaza/comments")
    suspend fun anchorContentComments(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 视频广场 - 发布评论 */
    @POST("app/legacy/plaza/comment")
    suspend fun anchorContentComment(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 视频广场 - 删除评论 */
    @POST("app/legacy/plaza/commentDelete")
    suspend fun anchorContentCommentDelete(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 视频广场 - 点赞 */
    @POST("app/legacy/plaza/like")
    suspend fun anchorPlazaLike(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 视频广场 - 关注 */
    @POST("app/legacy/plaza/follow")
    suspend fun anchorPlazaFollow(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 视频广场 - 分享 */
    @POST("app/legacy/plaza/share")
    suspend fun anchorContentShare(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 视频广场 - 关注的直播 */
    @POST("app/legacy/plaza/followLive")
    suspend fun anchorPlazaFollowLive(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<AnchorPlazaData>>

    /** 老 App 视频广场 - 附近 */
    @POST("app/legacy/plaza/nearby")
    suspend fun anchorPlazaNearby(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<AnchorPlazaData>>

    /** 老 App 视频广场 - 搜索 */
    @POST("app/legacy/plaza/search")
    suspend fun anchorPlazaSearch(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<AnchorPlazaData>>

    /** 老 App 视频广场 - 搜索历史 */
    @POST("app/legacy/plaza/searchHistory")
    suspend fun anchorPlazaSearchHistory(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<SearchWordsData>>

    /** 老 App 视频广场 - 热门搜索 */
    @POST("app/legacy/plaza/searchHot")
    suspend fun anchorPlazaSearchHot(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<SearchWordsData>>

    /** 群聊 - 获取群商城商品列表 */
    @GET("app/user/group/shop/products")
    suspend fun getGroupShopProducts(
        @Query("groupId") groupId: String,
        @Query("q") q: String,
        @Query("category") category: String,
        @Query("manage") manage: Int
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群商城商品详情 */
    @GET("app/user/group/shop/product")
    suspend fun getGroupShopProduct(
        @Query("productId") productId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 保存群商城商品 */
    @POST("app/user/group/shop/product")
    suspend fun saveGroupShopProduct(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 更新群商城商品状态 */
    @POST("app/user/group/shop/product/status")
    suspend fun updateGroupShopProductStatus(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群商城购物车 */
    @GET("app/user/group/shop/cart")
    suspend fun getGroupShopCart(
        @Query("groupId") groupId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 添加到购物车 */
    @POST("app/user/group/shop/cart/add")
    suspend fun addGroupShopCart(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 更新购物车 */
    @POST("app/user/group/shop/cart/update")
    suspend fun updateGroupShopCart(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 创建群商城订单 */
    @POST("app/user/group/shop/order")
    suspend fun createGroupShopOrder(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群商城订单列表 */
    @GET("app/user/group/shop/orders")
    suspend fun getGroupShopOrders(
        @Query("groupId") groupId: String,
        @Query("manage") manage: Int
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 获取群商城订单详情 */
    @GET("app/user/group/shop/order")
    suspend fun getGroupShopOrder(
        @Query("orderId") orderId: String
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 群聊 - 更新订单状态 */
    @POST("app/user/group/shop/order/status")
    suspend fun updateGroupShopOrderStatus(
        @Body body: HashMap<String, Any?>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 设置 - 获取推送设置 */
    @GET("app/user/push/settings")
    suspend fun getPushSettings(): Response<BaseResponse<PushSettingsData>>

    /** 设置 - 更新推送设置 */
    @POST("app/user/push/updateSettings")
    suspend fun updatePushSettings(
        @Body request: PushUpdateSettingsReq
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 设置 - 获取在线状态隐私设置 */
    @GET("app/user/presencePrivacy/settings")
    suspend fun getPresencePrivacySettings(): Response<BaseResponse<PresencePrivacySettingsData>>

    /** 设置 - 更新在线状态隐私设置 */
    @POST("app/user/presencePrivacy/updateSettings")
    suspend fun updatePresencePrivacySettings(
        @Body request: PresencePrivacyUpdateSettingsReq
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 设置 - 获取桌面设备列表 */
    @GET("app/user/desktop/device/list")
    suspend fun listDesktopDevices(): Response<BaseResponse<DesktopDeviceListData>>

    /** 设置 - 退出桌面设备 */
    @POST("app/user/desktop/device/logout")
    suspend fun logoutDesktopDevice(
        @Body request: DesktopDeviceLogoutReq
    ): Response<BaseResponse<DesktopDeviceLogoutData>>

    /** 设置 - 解析桌面端二维码 */
    @POST("app/desktop/qr/inspect")
    suspend fun inspectDesktopQr(
        @Body request: DesktopQrInspectReq
    ): Response<BaseResponse<DesktopQrInspectData>>

    /** 设置 - 桌面端扫码授权 */
    @POST("app/user/desktop/qr/authorize")
    suspend fun authorizeDesktopQr(
        @Body request: DesktopQrAuthorizeReq
    ): Response<BaseResponse<DesktopQrAuthorizeData>>

    /** 设置 - AI设置 */
    @POST("app/user/ai/updateSettings")
    suspend fun updateAiSettings(
        @Body request: AiUpdateSettingsReq
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 语音 - 语音转文字 */
    @POST("app/user/audioToText")
    suspend fun audioToText(
        @Body request: AudioToTextReq
    ): Response<BaseResponse<AudioToTextData>>

    /** 语音 - 文字转语音 */
    @POST("app/user/tts/generate")
    suspend fun generateTts(
        @Body request: TtsGenerateReq
    ): Response<BaseResponse<TtsGenerateData>>

    /** 翻译文本 */
    @POST("app/user/translateText")
    suspend fun translateText(
        @Body request: TranslateTextReq
    ): Response<BaseResponse<TranslateTextData>>

    /** AIClaw - 获取信息 */
    @GET("app/user/dkclaw/info")
    suspend fun getDkclawInfo(): Response<BaseResponse<DkclawInfoData>>

    /** 官方表情 - 表情列表 */
    @GET("app/user/official-emoji/list")
    suspend fun getOfficialEmojiList(
        @Query("page") page: Int? = null,
        @Query("pageSize") pageSize: Int? = null,
        @Query("keyword") keyword: String? = null
    ): Response<BaseResponse<OfficialEmojiListData>>

    /** 官方表情 - 搜索表情 */
    @GET("app/user/official-emoji/search")
    suspend fun searchOfficialEmojis(
        @Query("faceName") faceName: String,
        @Query("limit") limit: Int? = null
    ): Response<BaseResponse<OfficialEmojiSearchData>>

    /** 自定义表情 - 通过 URL 添加 */
    @Multipart
    @POST("app/user/emoji/add")
    suspend fun addCustomEmojiByUrl(
        @Part("emojiUrl") emojiUrl: okhttp3.RequestBody
    ): Response<BaseResponse<AddEmojiData>>

    /** 自定义表情 - 上传图片添加 */
    @Multipart
    @POST("app/user/emoji/add")
    suspend fun addCustomEmoji(
        @Part emoji: okhttp3.MultipartBody.Part
    ): Response<BaseResponse<AddEmojiData>>

    /** 自定义表情 - 获取列表 */
    @GET("app/user/emoji/list")
    suspend fun getCustomEmojiList(): Response<BaseResponse<CustomEmojiListData>>

    /** 自定义表情 - 置顶 */
    @POST("app/user/emoji/top")
    suspend fun topCustomEmoji(@Body request: TopEmojiReq): Response<BaseResponse<CustomEmojiListData>>

    /** 自定义表情 - 删除 */
    @POST("app/user/emoji/delete")
    suspend fun deleteCustomEmoji(@Body request: DeleteEmojiReq): Response<BaseResponse<Map<String, Any?>>>

    /** 查找附近 - 上传位置 */
    @POST("app/user/nearby/uploadLocation")
    suspend fun uploadNearbyLocation(
        @Body request: NearbyLocationReq
    ): Response<BaseResponse<Any?>>

    /** 查找附近 - 申请添加好友 */
    @POST("app/user/nearby/applyFriend")
    suspend fun applyNearbyFriend(
        @Body request: NearbyApplyFriendReq
    ): Response<BaseResponse<Any?>>

    /** 查找附近 - 附近的人 */
    @GET("app/user/nearby/list")
    suspend fun getNearbyList(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("gender") gender: Int? = null
    ): Response<BaseResponse<NearbyListData>>

    /** 查找附近 - 处理好友申请 */
    @POST("app/user/nearby/handleApplication")
    suspend fun handleNearbyApplication(
        @Body request: NearbyHandleApplicationReq
    ): Response<BaseResponse<Any?>>

    /** 查找附近 - 获取待处理申请列表 */
    @GET("app/user/nearby/pendingApplications")
    suspend fun getNearbyPendingApplications(): Response<BaseResponse<NearbyApplicationsData>>

    /** 查找附近 - 获取我的好友申请列表 */
    @GET("app/user/nearby/myApplications")
    suspend fun getNearbyMyApplications(): Response<BaseResponse<NearbyApplicationsData>>

    /** 查找附近 - 取消好友申请 */
    @POST("app/user/nearby/cancelApplication")
    suspend fun cancelNearbyApplication(
        @Body request: NearbyCancelApplicationReq
    ): Response<BaseResponse<Any?>>

    /** 查找附近 - 获取用户详情 */
    @GET("app/user/detail")
    suspend fun getUserDetailForNearby(): Response<BaseResponse<NearbyUserDetailData>>

    /** 查找附近 - 更新性别 */
    @POST("app/user/updateGender")
    suspend fun updateGenderForNearby(
        @Body genderParams: Map<String, Int>
    ): Response<BaseResponse<Map<String, Any?>>>

    /** 地图 - 逆地理编码 */
    @POST("app/user/map/regeocode")
    suspend fun mapRegeocode(
        @Body request: MapLocationReq
    ): Response<BaseResponse<MapRegeocodeData>>

    /** 地图 - 位置截图 */
    @POST("app/user/map/snapshot")
    suspend fun mapSnapshot(
        @Body request: MapSnapshotReq
    ): Response<BaseResponse<MapSnapshotData>>

    /** 查找附近 - 清除位置 */
    @POST("app/user/nearby/clearLocation")
    suspend fun clearNearbyLocation(): Response<BaseResponse<Any?>>

    /** 查找附近 - 获取位置记录 */
    @GET("app/user/nearby/locationLogs")
    suspend fun getNearbyLocationLogs(
        @Query("limit") limit: Int? = null
    ): Response<BaseResponse<NearbyLocationLogsData>>

    /** 上传图像到服务器 */
    @Multipart
    @POST("app/user/image/upload")
    suspend fun uploadImage(
        @Part image: MultipartBody.Part
    ): Response<BaseResponse<UploadImageData>>

    /** 图片合规检测 */
    @POST("app/user/image/check")
    suspend fun checkImageCompliance(
        @Body request: ImageCheckReq
    ): Response<BaseResponse<ImageCheckData>>

    // ─── 收藏 ───

    /** 获取收藏列表 */
    @GET("app/user/favorite/list")
    suspend fun getFavoriteList(): Response<BaseResponse<FavoriteListData>>

    /** 添加收藏消息 */
    @POST("app/user/favorite/add")
    fun addFavoriteMessage(@Body request: FavoriteMessageReq): Call<BaseResponse<FavoriteMessageData>>

    /** 删除收藏 */
    @POST("app/user/favorite/delete")
    suspend fun deleteFavoriteMessage(@Body request: DeleteFavoriteReq): Response<BaseResponse<Map<String, Any?>>>

    /** 获取邀请码 */
    @GET("app/user/invite-code")
    suspend fun getInviteCode(): Response<BaseResponse<InviteCodeData>>

    // ─── AIClaw ───

    /** 创建AIClaw */
    @POST("app/user/dkclaw/create")
    suspend fun createDkclaw(
        @Body request: DkclawCreateReq
    ): Response<BaseResponse<DkclawRobotData>>

    /** 更新AIClaw */
    @POST("app/user/dkclaw/update")
    suspend fun updateDkclaw(
        @Body request: DkclawUpdateReq
    ): Response<BaseResponse<DkclawRobotData>>

    /** AIClaw - 生成配网二维码 */
    @POST("app/dkclaw/assistant/qr/create")
    suspend fun createAssistantQr(): Response<BaseResponse<DkclawQrCreateData>>

    /** AIClaw - App 扫码授权 */
    @POST("app/user/dkclaw/assistant/qr/authorize")
    suspend fun authorizeDkclawQr(
        @Body request: DkclawQrAuthorizeReq
    ): Response<BaseResponse<Any?>>

    /** AIClaw - 轮询配网状态 */
    @POST("app/dkclaw/assistant/qr/poll")
    suspend fun pollAssistantQr(
        @Body request: DkclawQrPollReq
    ): Response<BaseResponse<DkclawQrPollData>>

    /** 客户端状态上报 */
    @POST("app/user/reportClientStatus")
    fun reportClientStatus(@Body body: ReportClientStatusReq): Call<Any>

    /** 应用分享上报 */
    @POST("app/user/reportAppShare")
    fun reportAppShare(@Body body: ReportAppShareReq): Call<BaseResponse<Map<String, Any?>>>

    /** 快速设置 */
    @POST("app/user/quickSetup")
    suspend fun quickSetup(@Body body: QuickSetupReq): Response<BaseResponse<Map<String, Any?>>>

    /** 老 App 直播 - 按手机号查对方在播的直播间（PK） */
    @POST("app/legacy/live/pkRooms")
    suspend fun anchorPkQueryRooms(@Body body: Map<String, String>): Response<BaseResponse<com.google.gson.JsonElement>>

    /** 资料背景直接保存图片链接（空串即删除封面） */
    @POST("app/user/updateProfileBackground")
    fun updateProfileBackgroundUrl(@Body body: Map<String, String>): Call<BaseResponse<com.quasatro.youbo.network.ProfileBackgroundUpdateData>>
}
