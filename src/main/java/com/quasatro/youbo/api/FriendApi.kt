package com.quasatro.youbo.api

import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.model.PartnerBusinessFriendResponse
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.UpdateRemarkReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 好友：列表、备注、伙伴加为好友 */
interface FriendApi {

    /**
     * 分页参数 pageNumber / showNumber，响应为 [FriendListResponse]。
     */
    @GET("app/user/getFriendList")
    fun getFriendList(
        @Query("pageNumber") pageNumber: Int = 1,
        @Query("showNumber") showNumber: Int = 99999
    ): Call<FriendListResponse>

    /** 修改好友备注名 */
    @POST("app/user/updateRemarkName")
    fun updateRemarkName(
        @Body body: UpdateRemarkReq
    ): Call<BaseResponse<Map<String, @JvmSuppressWildcards Any?>>>

    /**
     * `POST app/user/partner/addBusinessFriend`：伙伴加为好友。
     */
    @POST("app/user/partner/addBusinessFriend")
    fun addPartnerBusinessFriend(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Call<BaseResponse<PartnerBusinessFriendResponse>>
}
