package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.ui.gift.GiftOrdersActivity
import com.quasatro.youbo.ui.note.NoteInboxActivity
import com.quasatro.youbo.ui.wallet.DkBeanWalletActivity
import com.quasatro.youbo.ui.wallet.StarLedgerActivity

/** "More services" from the Me tab: message centre, wallet, gifts, footprints, real-name and the anchor store. */
class MoreServicesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_services)
        findViewById<View>(R.id.btnMoreServicesBack).setOnClickListener { finish() }
        val messageCenter = MeMessageCenterCard(this)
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
        messageCenter.onSelect = { name, branch ->
            // 互动消息 are the interactions with my notes; the other centres are the old site's message lists.
            if (name.contains("互动")) NoteInboxActivity.start(this)
            else MessageCenterListActivity.start(this, name, branch)
        }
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
    }
}
