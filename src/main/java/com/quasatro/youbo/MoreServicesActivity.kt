package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.legacy.AddressEditor
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.ui.gift.GiftOrdersActivity
import com.quasatro.youbo.ui.wallet.DkBeanWalletActivity
import com.quasatro.youbo.ui.wallet.StarLedgerActivity
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** "More services" from the Me tab: message centre, wallet, gifts, coupons, orders, footprints, real-name, addresses, rules and the anchor store. */
class MoreServicesActivity : AppCompatActivity() {

    private lateinit var messageCenter: MeMessageCenterCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_services)
        findViewById<View>(R.id.btnMoreServicesBack).setOnClickListener { finish() }
        messageCenter = MeMessageCenterCard(this)
        findViewById<FrameLayout>(R.id.meMessageCenterHost).addView(
            messageCenter,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        findViewById<View>(R.id.meAnchorStore).setOnClickListener { AnchorStoreActivity.start(this) }
        findViewById<View>(R.id.meWalletCard).setOnClickListener { DkBeanWalletActivity.start(this) }
        findViewById<View>(R.id.tvWalletRecharge).setOnClickListener { DkBeanWalletActivity.start(this) }
        findViewById<View>(R.id.meWalletYobi).setOnClickListener { YobiActivity.start(this) }
        findViewById<View>(R.id.meWalletGift).setOnClickListener { GiftOrdersActivity.start(this) }
        findViewById<View>(R.id.meOrderRefund).setOnClickListener { RefundOrderActivity.start(this) }
        findViewById<View>(R.id.meToolFootprint).setOnClickListener { FootprintActivity.start(this) }
        findViewById<View>(R.id.meToolRealName).setOnClickListener {
            startActivity(Intent(this, RealNameListActivity::class.java))
        }
        messageCenter.onSelect = { name, branch -> MessageCenterListActivity.start(this, name, branch) }
        // The shop orders, all or by the status the order detail reads (1 unpaid, 2 to ship/receive, 5 done).
        listOf(R.id.meOrderAll to 0, R.id.meToolOrders to 0, R.id.meOrderPendingPay to 1, R.id.meOrderPendingShip to 2,
            R.id.meOrderPendingReceive to 2, R.id.meOrderPendingReview to 5).forEach { (id, status) ->
            findViewById<View>(id).setOnClickListener { ShopOrderListActivity.start(this, status) }
        }
        findViewById<View>(R.id.meOrderRefund).setOnClickListener { RefundOrderActivity.start(this) }
        findViewById<View>(R.id.meToolIncome).setOnClickListener { startActivity(Intent(this, StarLedgerActivity::class.java)) }
        findViewById<View>(R.id.meToolTalent).setOnClickListener { CreationCenterActivity.start(this) }
        findViewById<View>(R.id.meToolMentor).setOnClickListener { startActivity(Intent(this, TeamActivity::class.java)) }
        findViewById<View>(R.id.meToolService).setOnClickListener { startActivity(Intent(this, ComplaintsActivity::class.java)) }
        findViewById<View>(R.id.meToolAddress).setOnClickListener { showAddresses() }
        findViewById<View>(R.id.meWalletCoupon).setOnClickListener { showCoupons() }
        // The app's rules page is the YO-coin one that the YO screen also opens.
        findViewById<View>(R.id.meToolRule).setOnClickListener {
            LegacyWebActivity.start(this, "YO使用规则", "https://h5.service.example/wap/?code=how_to_use_tb")
        }
    }

    override fun onResume() {
        super.onResume()
        // The old site's message centre gives each centre of the card its branch and unread count.
        lifecycleScope.launch {
            val centres = load { LegacyLiveClient.messageCenter().optJSONArray("list") ?: JSONArray() }
            if (centres.isNotEmpty()) messageCenter.update(centres.associate { it.optString("name") to (it.optString("branch") to it.optInt("unread")) })
        }
    }

    /** Loads a list of the old site's (an empty one when the request fails). */
    private suspend fun load(request: suspend () -> JSONArray): List<JSONObject> = withContext(Dispatchers.IO) {
        runCatching { request() }.getOrElse { JSONArray() }.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    }

    /** 收货地址: the saved addresses (a tap deletes one after asking) and a new one through the order page's editor. */
    private fun showAddresses() {
        lifecycleScope.launch {
            val rows = load { LegacyLiveClient.addressList() }
            val dialog = AlertDialog.Builder(this@MoreServicesActivity).setTitle("收货地址")
                .setPositiveButton("新增收货地址") { _, _ -> AddressEditor.show(this@MoreServicesActivity) { showAddresses() } }
            if (rows.isEmpty()) dialog.setMessage("还没有收货地址")
            dialog.setItems(rows.map { it.optString("consignee") + "  " + it.optString("mobile") + "\n" + it.optString("address") }.toTypedArray()) { _, i ->
                AlertDialog.Builder(this@MoreServicesActivity).setMessage("删除该收货地址？").setNegativeButton("取消", null)
                    .setPositiveButton("删除") { _, _ ->
                        lifecycleScope.launch {
                            val result = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.addressDestroy(rows[i].optString("address_id")) } }
                            result.onFailure { ToastUtils.showToast(this@MoreServicesActivity, it.message ?: "删除失败") }
                            showAddresses()
                        }
                    }.show()
            }.show()
        }
    }

    /** 优惠券: my unused coupons (type 1) and the exchange of a code for one. */
    private fun showCoupons() {
        lifecycleScope.launch {
            val rows = load { LegacyLiveClient.couponList(1) }
            val dialog = AlertDialog.Builder(this@MoreServicesActivity).setTitle("优惠券").setPositiveButton("兑换优惠券") { _, _ -> exchangeCoupon() }
            if (rows.isEmpty()) dialog.setMessage("暂无可用优惠券")
            dialog.setItems(rows.map {
                it.optString("type_name") + "  ¥" + it.optString("type_money") + "\n" + it.optString("bonus_use_con") + "  " + it.optString("bonus_use_time")
            }.toTypedArray(), null).show()
        }
    }

    private fun exchangeCoupon() {
        val code = EditText(this).apply { hint = "请输入兑换码" }
        AlertDialog.Builder(this).setTitle("兑换优惠券").setView(code).setNegativeButton("取消", null)
            .setPositiveButton("兑换") { _, _ ->
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.couponExchange(code.text.toString().trim()) } }
                    result.onSuccess { ToastUtils.showToast(this@MoreServicesActivity, "兑换成功"); showCoupons() }
                        .onFailure { ToastUtils.showToast(this@MoreServicesActivity, it.message ?: "兑换失败") }
                }
            }.show()
    }
}
