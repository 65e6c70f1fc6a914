package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.ui.gift.GiftOrdersActivity
import com.quasatro.youbo.ui.wallet.DkBeanWalletActivity

/** "More services" from the Me tab: message centre, wallet, gifts, footprints, real-name and the anchor store. */
class MoreServicesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_services)
        findViewById<View>(R.id.btnMoreServicesBack).setOnClickListener { finish() }
        findViewById<FrameLayout>(R.id.meMessageCenterHost).addView(
            MeMessageCenterCard(this),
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
    }
}
