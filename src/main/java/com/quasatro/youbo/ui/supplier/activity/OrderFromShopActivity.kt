/*
 * Hosts OrderFromShopFragment under a title bar, passing the launching intent's extras to it
 * unchanged, so the user id set by the companion starter reaches the fragment.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.supplier.fragment.OrderFromShopFragment
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.jaeger.library.StatusBarUtil

class OrderFromShopActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate, so any read of this flag during the base class's onCreate
        // already sees true.
        isStatubarAvailable = true
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        val fragmentManager = supportFragmentManager

        // 开启事务
        val transaction = fragmentManager.beginTransaction()
        // 使用add方法把需要加载的布局添加到事务中
        transaction.add(R.id.empty_view,OrderFromShopFragment.instance(intent.extras))
        // 提交事务
        transaction.commit()

        // Light mode switches the status bar icons to dark so they stay visible on a light bar.
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.titleBar_titleId).text = "在我店铺的订单"

    }

    override fun onClick(v: View?) {
        // v!! throws if a null view arrives; only the left title button is handled, and other ids
        // are ignored.
        when(v!!.id){
            R.id.titleBar_leftId ->{
                finish()
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_empty_title
    }



    companion object : ConstantStringUtils {

        /**
         * Puts userId under STR_F_USER_ID as a Serializable extra, which initView later forwards
         * to the fragment.
         */
        fun startTxChatUIActivity(context: Context, userId: String){
            val bundle = Bundle()
            bundle.putSerializable(STR_F_USER_ID, userId)
            val intent = Intent(context, OrderFromShopActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
