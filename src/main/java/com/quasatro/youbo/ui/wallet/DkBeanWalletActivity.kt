/*
 * Shows a wallet screen with a bean balance, a star balance with its pending and withdrawable
 * amounts, and counts of received and sent gifts. reloadData fires independent asynchronous
 * Retrofit calls on create and on every resume. Each callback stores its result in a nullable
 * field and updates only its own view, so any field may still be null when a button is tapped. A
 * star withdrawal runs in a fixed order: ensureIdentityThenWithdraw checks verification status,
 * showStarWithdrawDialog derives the limits and confirms the amount, and submitStarWithdraw posts
 * it and refreshes the star wallet from the reply.
 */
package com.quasatro.youbo.ui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.R
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.GiftApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.DkBeanPublicInfoData
import com.quasatro.youbo.network.DkBeanWalletData
import com.quasatro.youbo.network.GiftOrderListData
import com.quasatro.youbo.network.StarApplyWithdrawBody
import com.quasatro.youbo.network.StarApplyWithdrawData
import com.quasatro.youbo.network.StarPublicInfoData
import com.quasatro.youbo.network.StarWalletData
import com.quasatro.youbo.network.StarWithdrawIdentityData
import com.quasatro.youbo.ui.gift.GiftOrdersActivity
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.VisitStatsManager

import java.text.NumberFormat
import java.util.Locale
import java.util.UUID

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DkBeanWalletActivity : AppCompatActivity() {

    /**
     * Each API proxy is built on first use from the shared Retrofit instance, so no network object
     * exists before the first call.
     */
    private val api: DkBeanApi by lazy { RetrofitClient.getInstance().create(DkBeanApi::class.java) }
    private val giftApi: GiftApi by lazy { RetrofitClient.getInstance().create(GiftApi::class.java) }
    private val userApi: UserApi by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    private lateinit var tvBalance: TextView
    private lateinit var tvStarBalance: TextView
    private lateinit var tvStarPending: TextView
    private lateinit var tvGiftReceivedCount: TextView
    private lateinit var tvGiftSentCount: TextView
    private lateinit var btnStarWithdraw: MaterialButton
    /**
     * These stay null until their request in reloadData answers. wallet and starWallet keep their
     * previous value when a reply has no data.
     */
    private var wallet: DkBeanWalletData? = null
    private var starWallet: StarWalletData? = null
    /**
     * Unlike the wallets, both public info fields are overwritten with null when a response has no
     * body. They are only read later, by the withdraw dialog and the FAQ sheet.
     */
    private var starPublicInfo: StarPublicInfoData? = null
    private var publicInfo: DkBeanPublicInfoData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dk_bean_wallet)
        // Recorded on every creation, including recreation after a configuration change.
        reportPageVisit("wallet")

        tvBalance = findViewById(R.id.tvBalance)
        tvStarBalance = findViewById(R.id.tvStarBalance)
        tvStarPending = findViewById(R.id.tvStarPending)
        tvGiftReceivedCount = findViewById(R.id.tvGiftReceivedCount)
        tvGiftSentCount = findViewById(R.id.tvGiftSentCount)
        btnStarWithdraw = findViewById(R.id.btnStarWithdraw)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnDkBeanLedger).setOnClickListener {
            startActivity(Intent(this, DkBeanLedgerActivity::class.java))
        }
        findViewById<TextView>(R.id.btnStarLedger).setOnClickListener {
            startActivity(Intent(this, StarLedgerActivity::class.java))
        }
        findViewById<View>(R.id.cardMyGifts).setOnClickListener {
            GiftOrdersActivity.start(this)
        }
        findViewById<MaterialButton>(R.id.btnRecharge).setOnClickListener {
            // The sheet receives the last loaded balance, or 0 if the wallet has not arrived yet.
            // Its completion callback refetches everything rather than patching the balance
            // locally.
            DkBeanRechargeBottomSheet.show(this, wallet?.balance ?: 0L) {
                reloadData()
            }
        }
        btnStarWithdraw.setOnClickListener { ensureIdentityThenWithdraw() }
        findViewById<MaterialButton>(R.id.btnStarWithdrawHistory).setOnClickListener {
            startActivity(Intent(this, StarWithdrawHistoryActivity::class.java))
        }
        findViewById<TextView>(R.id.btnFaq).setOnClickListener { showFaqDialog() }

        // Started before the first reload so that the recharge packages may already be cached when
        // the sheet opens.
        DkBeanRechargePackageCache.prefetch()
        reloadData()
    }

    override fun onResume() {
        super.onResume()
        // onResume always follows onCreate, so a fresh launch fetches twice. This also refreshes
        // balances after returning from the ledger, recharge or identity screens.
        reloadData()
    }

    private fun reportPageVisit(pageKey: String) {
        VisitStatsManager.getInstance(this).recordPageVisit(pageKey)
    }

    /**
     * Six requests run in parallel with no ordering among them. For example, starWallet can arrive
     * before starPublicInfo, which is why the withdraw dialog has fallbacks for every public-info
     * value.
     */
    private fun reloadData() {
        api.getWallet().enqueue(object : Callback<BaseResponse<DkBeanWalletData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanWalletData>>,
                response: Response<BaseResponse<DkBeanWalletData>>
            ) {
                val body = response.body()
                // A non-2xx reply gives a null body, so it returns silently and the previous
                // balance stays on screen. Only a transport failure shows a toast.
                val data = body?.data ?: return
                wallet = data
                tvBalance.text = DkBeanAmount.format(data.balance)
            }

            override fun onFailure(call: Call<BaseResponse<DkBeanWalletData>>, t: Throwable) {
                ToastUtils.showToast(this@DkBeanWalletActivity, t.message ?: "加载失败")
            }
        })
        api.getPublicInfo().enqueue(object : Callback<BaseResponse<DkBeanPublicInfoData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanPublicInfoData>>,
                response: Response<BaseResponse<DkBeanPublicInfoData>>
            ) {
                publicInfo = response.body()?.data
            }

            // Failures of the public-info calls are ignored, and the field keeps whatever it held
            // before.
            override fun onFailure(call: Call<BaseResponse<DkBeanPublicInfoData>>, t: Throwable) {
            }
        })
        api.getStarWallet().enqueue(object : Callback<BaseResponse<StarWalletData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarWalletData>>,
                response: Response<BaseResponse<StarWalletData>>
            ) {
                val body = response.body()
                val data = body?.data ?: return
                starWallet = data
                applyStarWallet(data)
            }

            override fun onFailure(call: Call<BaseResponse<StarWalletData>>, t: Throwable) {
                ToastUtils.showToast(this@DkBeanWalletActivity, t.message ?: "加载失败")
            }
        })
        api.getStarPublicInfo().enqueue(object : Callback<BaseResponse<StarPublicInfoData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarPublicInfoData>>,
                response: Response<BaseResponse<StarPublicInfoData>>
            ) {
                starPublicInfo = response.body()?.data
            }

            override fun onFailure(call: Call<BaseResponse<StarPublicInfoData>>, t: Throwable) {
            }
        })
        reloadGiftCounts()
    }

    private fun reloadGiftCounts() {
        loadGiftCount("received", tvGiftReceivedCount)
        loadGiftCount("sent", tvGiftSentCount)
    }

    private fun loadGiftCount(mode: String, target: TextView) {
        // Only the total is needed, so page 1 with a page size of 1 keeps the reply small.
        giftApi.getGiftOrderList(mode, 1, 1)
            .enqueue(object : Callback<com.quasatro.youbo.model.BaseResponse<GiftOrderListData>> {
                override fun onResponse(
                    call: Call<com.quasatro.youbo.model.BaseResponse<GiftOrderListData>>,
                    response: Response<com.quasatro.youbo.model.BaseResponse<GiftOrderListData>>
                ) {
                    // A missing total shows as 0. Locale.CHINA groups digits, so a total of 12345
                    // reads as "12,345".
                    val total = response.body()?.data?.total ?: 0
                    target.text = NumberFormat.getIntegerInstance(Locale.CHINA).format(total)
                }

                override fun onFailure(
                    call: Call<com.quasatro.youbo.model.BaseResponse<GiftOrderListData>>,
                    t: Throwable
                ) {
                }
            })
    }

    /**
     * Builds the pending line only from positive amounts. For example, pending 0 and remaining 500
     * gives a single line; both at 0 hides the view entirely.
     */
    private fun applyStarWallet(w: StarWalletData) {
        tvStarBalance.text = formatBeans(w.balance)
        val pieces = mutableListOf<String>()
        if (w.pendingWithdraw > 0) {
            pieces += "提现审核中：${formatBeans(w.pendingWithdraw)} 小樱桃"
        }
        if (w.withdrawRemainingAmount > 0) {
            pieces += "当前最多可提现：${formatBeans(w.withdrawRemainingAmount)} 小樱桃"
        }
        if (pieces.isEmpty()) {
            tvStarPending.visibility = View.GONE
        } else {
            tvStarPending.visibility = View.VISIBLE
            tvStarPending.text = pieces.joinToString("\n")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 9102 reopens the confirmation. It passes null identity,
        // which the dialog does not read anyway.
        if (requestCode == 9102 && resultCode == Activity.RESULT_OK) {
            showStarWithdrawDialog(null)
        }
    }

    /**
     * The branches are checked in order, so withdrawReady wins regardless of the other flags. Each
     * prompt's positive button opens the same identity screen for result.
     */
    private fun ensureIdentityThenWithdraw() {
        api.getStarWithdrawIdentity().enqueue(object : Callback<BaseResponse<StarWithdrawIdentityData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarWithdrawIdentityData>>,
                response: Response<BaseResponse<StarWithdrawIdentityData>>
            ) {
                val data = response.body()?.data
                if (data != null && data.withdrawReady) {
                    showStarWithdrawDialog(data)
                } else if (data != null && data.id2Verified && !data.bankCardVerified) {
                    AlertDialog.Builder(this@DkBeanWalletActivity)
                        .setTitle("需绑定收款银行卡")
                        .setMessage(
                            data.bankCardHint?.takeIf { it.isNotBlank() }
                                ?: "请填写本人实名认证的本人储蓄卡，用于小樱桃提现打款。"
                        )
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去填写") { _, _ ->
                            StarWithdrawIdentityActivity.startForResult(this@DkBeanWalletActivity)
                        }
                        .show()
                } else if (data != null && data.id2Verified && data.bankCardVerified && !data.alipayFaceVerified) {
                    // The ID and card are done but face verification is not.
                    // alipayFaceDeviceMismatch selects both the title and the message, preferring
                    // the server's reverify hint.
                    val msg = if (data.alipayFaceDeviceMismatch) {
                        data.alipayFaceReverifyHint?.takeIf { it.isNotBlank() }
                            ?: "您已更换登录设备，请在本机重新完成支付宝人脸认证后才能提现。"
                    } else {
                        "您已完成实名与银行卡绑定，还需在本 App 内完成人脸认证后才能提现。"
                    }
                    AlertDialog.Builder(this@DkBeanWalletActivity)
                        .setTitle(if (data.alipayFaceDeviceMismatch) "需重新人脸认证" else "需完成支付宝人脸认证")
                        .setMessage(msg)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去认证") { _, _ ->
                            StarWithdrawIdentityActivity.startForResult(this@DkBeanWalletActivity)
                        }
                        .show()
                } else {
                    // This branch is reached for every other case, including null data from an
                    // empty or non-2xx reply, and shows the full three-step requirement.
                    AlertDialog.Builder(this@DkBeanWalletActivity)
                        .setTitle("需先实名认证")
                        .setMessage(
                            "申请提现前须完成：① 实名认证；② 绑定本人收款银行卡；③ 支付宝 App 人脸认证。全部完成后不可修改，请仔细核对。"
                        )
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去认证") { _, _ ->
                            StarWithdrawIdentityActivity.startForResult(this@DkBeanWalletActivity)
                        }
                        .show()
                }
            }

            override fun onFailure(call: Call<BaseResponse<StarWithdrawIdentityData>>, t: Throwable) {
                ToastUtils.showToast(this@DkBeanWalletActivity, t.message ?: "加载实名信息失败")
            }
        })
    }

    private fun showStarWithdrawDialog(identity: StarWithdrawIdentityData? = null) {
        // The dialog cannot compute anything without the star wallet, so it asks the user to wait
        // instead.
        val w = starWallet ?: run {
            ToastUtils.showToast(this, "余额加载中，请稍后")
            return
        }
        val pi = starPublicInfo
        // Uses the server step when positive, otherwise the wallet rate rounded. For example, 9.6
        // rounds to 10, giving step 10, while 0.3 rounds to 0 and is raised to 1. The minimum
        // falls back to the step.
        val step = pi?.withdrawAmountStep?.takeIf { it > 0 }
            ?: Math.rint(w.starPerCnyYuan).toLong().coerceAtLeast(1L)
        val minWd = pi?.withdrawMinAmount?.takeIf { it > 0 } ?: step
        val rate = pi?.starPerCnyYuan?.takeIf { it > 0 } ?: w.starPerCnyYuan
        // The whole remaining withdrawable amount is requested; the user never types an amount.
        val amt = w.withdrawRemainingAmount
        // For example, with a minimum of 100 and 80 available, the toast is shown and no dialog
        // opens.
        if (amt < minWd) {
            ToastUtils.showToast(this, "当前可提现的小樱桃不足（须满 $minWd 个）")
            return
        }
        // Long divided by Double gives a Double. For example, 1000 at a rate of 10 shows about
        // 100.00 yuan. A non-positive rate shows 0.00 instead of dividing.
        val cny = if (rate > 0) amt / rate else 0.0
        AlertDialog.Builder(this)
            .setTitle("确认申请提现")
            .setMessage(
                "将申请提现全部可用小樱桃 ${formatBeans(amt)} 个（约 ${String.format("%.2f", cny)} 元人民币，按汇率 1 元 = ${String.format("%.4g", rate)} 小樱桃）。" +
                    "提交后将从可用余额暂时冻结，后台审核完成后处理。\n\n" +
                    "提现个税按平台连续劳务报酬累计预扣法代扣（周期累计税前 ×80% − 累计减除费用${5000}×连续提现月数为应纳税所得额，按七级累进税率计税；空一个月即重置），实际到账金额以审核为准。"
            )
            .setNegativeButton("取消", null)
            .setPositiveButton("确认申请") { _, _ ->
                submitStarWithdraw(amt)
            }
            .show()
    }

    /**
     * Each submission gets a fresh random identifier, so every confirm tap sends a distinct body.
     */
    private fun submitStarWithdraw(amount: Long) {
        val body = StarApplyWithdrawBody(
            amount,
            "app_star_withdraw:${UUID.randomUUID()}"
        )
        api.applyStarWithdraw(body).enqueue(object : Callback<BaseResponse<StarApplyWithdrawData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarApplyWithdrawData>>,
                response: Response<BaseResponse<StarApplyWithdrawData>>
            ) {
                val b = response.body()
                // Only code 10000 counts as success. starWallet is replaced by the wallet in the
                // reply; if that is absent, the field becomes null and the view keeps its old text
                // until the next reload.
                if (b?.code == 10000) {
                    starWallet = b.data?.wallet
                    starWallet?.let { applyStarWallet(it) }
                    ToastUtils.showToast(this@DkBeanWalletActivity, "提现申请已提交，请等待审核")
                } else {
                    // The server's message is preferred over the generic failure text.
                    ToastUtils.showToast(this@DkBeanWalletActivity, b?.msg ?: "提现申请失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<StarApplyWithdrawData>>, t: Throwable) {
                ToastUtils.showToast(this@DkBeanWalletActivity, t.message ?: "提现申请失败")
            }
        })
    }

    private fun showFaqDialog() {
        // Either info may still be null if its request has not answered or had no body.
        WalletFaqBottomSheet.show(this, publicInfo, starPublicInfo)
    }

    /**
     * Uses the device locale, unlike the gift counts, which always use Locale.CHINA grouping.
     */
    private fun formatBeans(n: Long): String =
        NumberFormat.getNumberInstance(Locale.getDefault()).format(n)

    companion object {
        // Launches the screen from any Context.
        fun start(context: Context) {
            context.startActivity(Intent(context, DkBeanWalletActivity::class.java))
        }
    }
}
