/*
 * Both callbacks have empty bodies, so neither a server reply nor a network failure reaches the
 * user or any activity. The class holds no state.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.ProfileVisitorReportData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** UserInfoActivity 上报主页访问的 Retrofit Callback，结果忽略。 */
class ProfileVisitReportCallback :
    Callback<BaseResponse<ProfileVisitorReportData>> {
    override fun onResponse(
        call: Call<BaseResponse<ProfileVisitorReportData>>,
        response: Response<BaseResponse<ProfileVisitorReportData>>
    ) {
    }

    override fun onFailure(call: Call<BaseResponse<ProfileVisitorReportData>>, t: Throwable) {
    }
}
