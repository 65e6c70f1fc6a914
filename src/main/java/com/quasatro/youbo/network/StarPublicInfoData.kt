/*
 * Carries the public Star settings that Gson maps from snake_case JSON keys; missing keys fall
 * back to zero rates and to disabled referral and withdrawal. userFacingFaqLines filters the raw
 * FAQ lines against those same switches.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarPublicInfoData(
  /** 多少 Star = 1 元人民币 */
  @SerializedName("star_per_cny_yuan") val starPerCnyYuan: Double = 0.0,
  /** 与 star_per_cny_yuan 互逆 */
  @SerializedName("cny_yuan_per_star") val cnyYuanPerStar: Double = 0.0,
  @SerializedName("referral_reward_enabled") val referralRewardEnabled: Boolean = false,
  @SerializedName("referral_reward_amount") val referralRewardAmount: Long = 0L,
  @SerializedName("withdraw_enabled") val withdrawEnabled: Boolean = false,
  @SerializedName("withdraw_min_amount") val withdrawMinAmount: Long = 0L,
  @SerializedName("withdraw_amount_step") val withdrawAmountStep: Long = 0L,
  /** 调用方可 **userFacingFaqLines()** 过滤后再展示 */
  @SerializedName("faq_lines") val faqLines: List<String>? = null,
) {
  /**
   * 去掉空行，过滤掉说明中的汇率、兑换参考、人民币及充值限额类说明；
   * 拉新 / 提现：仅当后台开关开启时才展示对应说明。
   */
  fun userFacingFaqLines(): List<String> {
    // A null faqLines gives an empty list; each line is trimmed, the first matching branch wins,
    // and the kept lines stay in their original order.
    return (faqLines ?: emptyList()).mapNotNull { line ->
      val t = line.trim()
      when {
        t.isEmpty() -> null
        t.contains("汇率") -> null
        t.contains("兑换参考") -> null
        t.contains("元人民币") -> null
        // 充值 / 上限
        t.contains("充值上限") -> null
        t.contains("单日充值") -> null
        t.contains("充值累计") -> null
        // Referral lines need the switch on and a positive amount, so a line shown with the switch
        // enabled but an amount of 0 is still dropped.
        t.contains("拉新奖励") && (!referralRewardEnabled || referralRewardAmount <= 0L) -> null
        (t.contains("提现") || t.contains("兑现")) && !withdrawEnabled -> null
        else -> t
      }
    }
  }
}
