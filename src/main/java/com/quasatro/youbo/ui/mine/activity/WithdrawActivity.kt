/*
 * Lets the user pick a withdrawal method and passes the incoming shop-or-supplier type to the
 * screen it opens; the two method screens also get the incoming price. The Alipay route opens
 * BankAlipayActivity with STR_FLAG int_TWO, and the bank route opens CashWithdrawalActivity with
 * int_ONE. A static instance field points to the live activity between initView and onDestroy.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.storeshop.activity.CashWithdrawalActivity
import com.quasatro.youbo.ui.storeshop.activity.WithdrawRecordActivity

class WithdrawActivity : BaseActivity() {

    /**
     * Read from STR_SHOPORSUPPLIER in initView, defaulting to int_ZREO when the extra is absent,
     * then passed to every screen opened from here.
     */
    var typeShopOrSupplier: Int = int_ZREO

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {
        typeShopOrSupplier = intent.getIntExtra(STR_SHOPORSUPPLIER, int_ZREO)
        instance = this
        var titleTv: TextView = findViewById(R.id.titleBar_titleId)
        titleTv.text = "提现"
        var rightTvRelative: RelativeLayout = findViewById(R.id.titleBar_rightTvRelativeId)
        rightTvRelative.visibility = View.VISIBLE
        var rightTv: TextView = findViewById(R.id.titleBar_rightTvId)
        rightTv.text = "提现记录"
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {//返回
                finish()
            }
            R.id.titleBar_rightTvId -> {//提现记录
                var intent = Intent(this, WithdrawRecordActivity::class.java)
                intent.putExtra(STR_SHOPORSUPPLIER, typeShopOrSupplier)
                startActivity(intent)
            }
            R.id.withdraw_alipayLinear -> {//支付宝
                var intent = Intent(this, BankAlipayActivity::class.java)
                intent.putExtra(STR_SHOPORSUPPLIER, typeShopOrSupplier)
                // The local intent shadows the activity's property, so getIntent() is needed to
                // read the incoming price.
                intent.putExtra(STR_PRICE, getIntent().getStringExtra(STR_PRICE))
                intent.putExtra(STR_FLAG, int_TWO)
                startActivity(intent)
            }
            R.id.withdraw_bankLinear -> {//银行卡
                var intent = Intent(this, CashWithdrawalActivity::class.java)
                intent.putExtra(STR_SHOPORSUPPLIER, typeShopOrSupplier)
                intent.putExtra(STR_PRICE, getIntent().getStringExtra(STR_PRICE))
                intent.putExtra(STR_FLAG, int_ONE)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        // Cleared only if it still points to this activity, so destroying an older instance does
        // not null out a newer one set by a later initView.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    companion object {
        var instance: Activity? = null
    }
}
