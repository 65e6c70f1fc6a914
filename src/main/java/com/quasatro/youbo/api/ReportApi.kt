/*
 * Retrofit endpoints to submit a report and to page through the current user's own reports.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.MyReportsListData
import com.quasatro.youbo.network.ReportSubmitReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Both methods return Call objects, so the caller decides whether to enqueue or execute them; a
 * null page or pageSize leaves that query parameter out of the URL.
 */
interface ReportApi {
    /** 提交举报，POST app/user/report/submit */
    @POST("app/user/report/submit")
    fun submitReport(@Body body: ReportSubmitReq): Call<BaseResponse<Map<String, Any>>>

    /** 我的举报记录（分页），GET app/user/report/myReports */
    @GET("app/user/report/myReports")
    fun getMyReports(
        @Query("page") page: Int? = null,
        @Query("pageSize") pageSize: Int? = null
    ): Call<BaseResponse<MyReportsListData>>
}
