/*
 * Declares Retrofit endpoints for two balances, dk-bean and star: public info, wallet and paged
 * ledgers for both, dk-bean recharge packages and orders, and the star withdrawal flow of identity
 * lookup, verification, Alipay face check, bank card and withdrawal application. Unlike the
 * community API, each response is a typed data class inside BaseResponse, and each method returns
 * an unexecuted Call.
 */
package com.quasatro.youbo.api

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanCreateRechargeOrderBody
import com.quasatro.youbo.network.DkBeanCreateRechargeOrderData
import com.quasatro.youbo.network.DkBeanLedgerListData
import com.quasatro.youbo.network.DkBeanPublicInfoData
import com.quasatro.youbo.network.DkBeanRechargeOrderStatusData
import com.quasatro.youbo.network.DkBeanRechargePackageListData
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.network.StarAlipayFaceCompleteBody
import com.quasatro.youbo.network.StarAlipayFacePrepareData
import com.quasatro.youbo.network.StarApplyWithdrawBody
import com.quasatro.youbo.network.StarApplyWithdrawData
import com.quasatro.youbo.network.StarLedgerListData
import com.quasatro.youbo.network.StarPublicInfoData
import com.quasatro.youbo.network.StarSaveBankCardBody
import com.quasatro.youbo.network.StarVerifyIdentityBody
import com.quasatro.youbo.network.StarWalletData
import com.quasatro.youbo.network.StarWithdrawIdentityData
import com.quasatro.youbo.network.StarWithdrawListData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DkBeanApi {
    @GET("app/user/dk-bean/public-info")
    fun getPublicInfo(): Call<BaseResponse<DkBeanPublicInfoData>>

    @GET("app/user/star/public-info")
    fun getStarPublicInfo(): Call<BaseResponse<StarPublicInfoData>>

    @GET("app/user/dk-bean/wallet")
    fun getWallet(): Call<BaseResponse<DkBeanWalletData>>

    @GET("app/user/star/wallet")
    fun getStarWallet(): Call<BaseResponse<StarWalletData>>

    /**
     * The defaults only fill in arguments for Kotlin callers; the request always carries both page
     * and pageSize, page 1 and size 20 when omitted.
     */
    @GET("app/user/dk-bean/ledger")
    fun getLedger(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Call<BaseResponse<DkBeanLedgerListData>>

    @GET("app/user/star/ledger")
    fun getStarLedger(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Call<BaseResponse<StarLedgerListData>>

    /**
     * Same path as getStarLedger with an extra biz_type filter that defaults to team_incentive
     * when the caller passes none.
     */
    @GET("app/user/star/ledger")
    fun getStarLedgerByBizType(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("biz_type") bizType: String = "team_incentive"
    ): Call<BaseResponse<StarLedgerListData>>

    /**
     * platform defaults to android, so Kotlin callers that omit it always request that platform's
     * packages.
     */
    @GET("app/user/dk-bean/recharge/packages")
    fun getRechargePackages(
        @Query("platform") platform: String = "android"
    ): Call<BaseResponse<DkBeanRechargePackageListData>>

    @POST("app/user/dk-bean/recharge/create-order")
    fun createRechargeOrder(
        @Body body: DkBeanCreateRechargeOrderBody
    ): Call<BaseResponse<DkBeanCreateRechargeOrderData>>

    /**
     * Looks up one recharge order by its number, sent as the order_no query parameter.
     */
    @GET("app/user/dk-bean/recharge/order")
    fun getRechargeOrder(
        @Query("order_no") orderNo: String
    ): Call<BaseResponse<DkBeanRechargeOrderStatusData>>

    @GET("app/user/star/withdraw/list")
    fun getStarWithdrawList(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): Call<BaseResponse<StarWithdrawListData>>

    @GET("app/user/star/withdraw/identity")
    fun getStarWithdrawIdentity(): Call<BaseResponse<StarWithdrawIdentityData>>

    /**
     * verify, Alipay face complete and bank-card save all answer with StarWithdrawIdentityData,
     * the same type as the identity GET above.
     */
    @POST("app/user/star/withdraw/identity/verify")
    fun verifyStarWithdrawIdentity(
        @Body body: StarVerifyIdentityBody
    ): Call<BaseResponse<StarWithdrawIdentityData>>

    /**
     * A POST with no request body; the server answer is StarAlipayFacePrepareData.
     */
    @POST("app/user/star/withdraw/identity/alipay-face/prepare")
    fun prepareStarWithdrawAlipayFace(): Call<BaseResponse<StarAlipayFacePrepareData>>

    @POST("app/user/star/withdraw/identity/alipay-face/complete")
    fun completeStarWithdrawAlipayFace(
        @Body body: StarAlipayFaceCompleteBody
    ): Call<BaseResponse<StarWithdrawIdentityData>>

    @POST("app/user/star/withdraw/identity/bank-card")
    fun saveStarWithdrawBankCard(
        @Body body: StarSaveBankCardBody
    ): Call<BaseResponse<StarWithdrawIdentityData>>

    /**
     * Submits a StarApplyWithdrawBody and receives StarApplyWithdrawData in the response wrapper.
     */
    @POST("app/user/star/withdraw/apply")
    fun applyStarWithdraw(
        @Body body: StarApplyWithdrawBody
    ): Call<BaseResponse<StarApplyWithdrawData>>

}
