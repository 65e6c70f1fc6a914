package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.GetUserInfoData

import retrofit2.Response

/** 同步拉取用户信息（读取最新签名等） */
fun fetchUserInfoResponse(acc: String): Response<BaseResponse<GetUserInfoData>> =
    RetrofitClient.instance.create(UserApi::class.java).getUserInfo(acc).execute()
