/*
 * Holds the public bean pricing and feature settings read through Gson, with defaults for absent
 * fields, and derives two values from them. The audio per-minute price comes from the video price
 * unless that price is not positive. The FAQ lines are trimmed and filtered against flags in the
 * same object.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class DkBeanPublicInfoData(
    @SerializedName("beans_per_cny_yuan") val beansPerCnyYuan: Double = 0.0,
    @SerializedName("cny_yuan_per_bean") val cnyYuanPerBean: Double = 0.0,
    @SerializedName("referral_reward_enabled") val referralRewardEnabled: Boolean = false,
    @SerializedName("referral_reward_amount") val referralRewardAmount: Long = 0,
    @SerializedName("withdraw_enabled") val withdrawEnabled: Boolean = false,
    @SerializedName("withdraw_min_amount") val withdrawMinAmount: Long = 0,
    @SerializedName("withdraw_amount_step") val withdrawAmountStep: Long = 0,
    @SerializedName("rtc_video_beans_per_minute") val rtcVideoBeansPerMinute: Long = 14000L,
    @SerializedName("rtc_audio_beans_per_minute") val rtcAudioBeansPerMinute: Long = 7000L,
    @SerializedName("recharge_daily_limit_cny_yuan") val rechargeDailyLimitCnyYuan: Long = 0,
    /** 「申请加好友」价格（分） */
    @SerializedName("friend_search_apply_price_cents") val friendSearchApplyPriceCents: Long = 0L,
    @SerializedName("faq_lines") val faqLines: List<String>? = null,
) {
    /** 语音每分钟单价 = 视频/2 取整（至少 1；视频单价为 0 时取语音单价字段） */
    fun resolvedRtcAudioBeansPerMinute(): Long {
        val v = rtcVideoBeansPerMinute.coerceAtLeast(0L)
        // A zero or negative video price falls back to the audio field, clamped at 0.
        if (v <= 0L) return rtcAudioBeansPerMinute.coerceAtLeast(0L)
        // Integer division rounds down: the default 14000 gives 7000, while a video price of 1
        // gives 0, lifted to 1.
        return (v / 2).coerceAtLeast(1L)
    }

    /**
     * 用户可见说明：过滤汇率、充值上限等文案，以及拉新/提现关闭时的相关文案。
     */
    fun userFacingFaqLines(): List<String> {
        // A null list yields an empty result.
        val raw = faqLines.orEmpty()
        return raw.mapNotNull { line ->
            val t = line.trim()
            // Blank lines are dropped, and the lines that are kept come back trimmed.
            if (t.isEmpty()) return@mapNotNull null
            if (t.contains("汇率") || t.contains("兑换参考") || t.contains("元人民币")) return@mapNotNull null
            if (t.contains("充值上限") || t.contains("单日充值") || t.contains("充值累计")) return@mapNotNull null
            // Referral lines survive only when the reward is enabled and its amount is positive.
            if (t.contains("拉新奖励") && (!referralRewardEnabled || referralRewardAmount <= 0L)) return@mapNotNull null
            if ((t.contains("提现") || t.contains("兑现")) && !withdrawEnabled) return@mapNotNull null
            t
        }
    }
}
