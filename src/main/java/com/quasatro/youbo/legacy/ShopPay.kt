/*
 * Runs checkout for one order on the activity's lifecycleScope. It fetches the payment methods off
 * the main thread and shows them in a picker dialog. It then requests payment parameters for the
 * chosen method and hands them to the WeChat or Alipay helper. Request failures become empty
 * results and are reported by toast rather than thrown. Both coroutines are tied to the activity
 * lifecycle, so they are cancelled if it is destroyed partway through.
 */
package com.quasatro.youbo.legacy

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.network.DkBeanWechatPayParams
import com.quasatro.youbo.ui.wallet.DkBeanPaymentHelper
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 选择支付方式 → 调平台 pay 拿支付参数(prepay) → 拉起微信/支付宝。
 * 微信走 [DkBeanPaymentHelper.payWechat]，支付宝走 payAlipay。
 * [onPaid] 在微信成功拉起后，或支付宝返回后（无论结果）回调。
 */
object ShopPay {

    fun pay(act: AppCompatActivity, orderId: String, onPaid: () -> Unit = {}) {
        act.lifecycleScope.launch {
            val ways = withContext(Dispatchers.IO) {
                // Any exception from payWays becomes an empty array, so a failed request and an
                // empty list both end at the toast below.
                runCatching { LegacyLiveClient.payWays() }.getOrElse { JSONArray() }
            }
            if (ways.length() == 0) {
                ToastUtils.showToast(act, "没有可用的支付方式"); return@launch
            }
            // Labels come from pay_name, and a missing entry shows as a blank row. This keeps each
            // index aligned with ways for the click handler.
            val names = Array(ways.length()) { i -> ways.optJSONObject(i)?.optString("pay_name") ?: "" }
            AlertDialog.Builder(act)
                .setTitle("选择支付方式")
                .setItems(names) { _, which ->
                    val code = ways.optJSONObject(which)?.optString("pay_code") ?: ""
                    // A fresh coroutine is needed because the click arrives after the outer
                    // coroutine has already finished showing the dialog.
                    act.lifecycleScope.launch {
                        val result = withContext(Dispatchers.IO) {
                            // An exception and an empty response both end as a blank string.
                            runCatching { LegacyLiveClient.prepay(orderId, code) }.getOrDefault("")
                        }
                        if (result.isBlank()) {
                            ToastUtils.showToast(act, "支付参数获取失败，请稍后再试"); return@launch
                        }
                        // Any pay code containing wx in any letter case is treated as WeChat; for
                        // example, WXPAY takes this branch, while every other code goes to Alipay.
                        if (code.contains("wx", ignoreCase = true)) {
                            // Unparseable JSON yields null params, and missing keys become empty
                            // strings through optString.
                            val params = runCatching {
                                JSONObject(result).run {
                                    DkBeanWechatPayParams(
                                        optString("appid"), optString("partnerid"), optString("prepayid"),
                                        optString("package"), optString("noncestr"), optString("timestamp"), optString("sign")
                                    )
                                }
                            }.getOrNull()
                            if (params != null && DkBeanPaymentHelper.payWechat(act, params)) {
                                onPaid()
                            } else {
                                ToastUtils.showToast(act, "未安装微信或支付参数异常")
                            }
                        } else {
                            // A resultStatus of 9000 is shown as success, and any other value,
                            // including a missing one, as not completed.
                            val map = DkBeanPaymentHelper.payAlipay(act, result)
                            Toast.makeText(
                                act,
                                if (map["resultStatus"] == "9000") "支付成功" else "支付未完成",
                                Toast.LENGTH_SHORT
                            ).show()
                            onPaid()
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .show()
        }
    }
}
