/*
 * Shows a help or rules page in a web view, picked by the integer flag in the launching intent.
 * initView reads the flag and sets the title. For most flags it then loads a fixed page under
 * UrlUtil.ABOUTURL and stops there. For int_THREE it asks AboutUsNewPresenter for the page
 * instead. The string answer comes back through onMsgResult, which parses it with Gson and loads
 * the shopHelp URL it holds.
 */
package com.quasatro.youbo.ui.mine.activity

import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.AboutUsBean
import com.quasatro.youbo.presenter.AboutUsNewPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemContPresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import kotlinx.android.synthetic.main.activity_aboutus_new.*

class AboutUsNewActivity : BaseActivity(), IReturnItemView {
    override fun onMsgResult(item: Int,result: String) {
        // Parses the presenter's JSON answer; an empty shopHelp leaves the web view as it is.
        val aboutUsBean = gson.fromJson(result, AboutUsBean.MainData::class.java)
        if (!strUtils.isEmpty(aboutUsBean.data.shopHelp)) {
            wxWebview.loadUrl(aboutUsBean.data.shopHelp)
        }
    }

    var flag = int_ZREO
    var presenter: HttpItemContPresenter? = null

    override fun initView() {
        // int_ZREO is also the default, so an intent without the extra opens the about-us page.
        flag = intent.getIntExtra(STR_FLAG, int_ZREO)
        titleBar_leftId_finish.visibility = View.GONE
        wxWebview.setCustomActivity(this, titleBar_titleId)
        presenter = AboutUsNewPresenter(this, this)
        var presenter_ = ""
        // Most pages load a fixed help URL; the rest are fetched through the presenter
        when (flag) {
            int_ZREO -> {
                titleBar_titleId.text = "关于我们"
                presenter_ = STR_ABOUT_US
                wxWebview.loadUrl(UrlUtil.ABOUTURL + "/wap/shop_help.php?code=about_us")
                // Returning here skips the presenter request at the end of the method.
                return
            }
            int_ONE -> {
                titleBar_titleId.text = "注册协议"
                presenter_ = STR_USER_PROTOCOL
                wxWebview.loadUrl(UrlUtil.ABOUTURL + "/wap/shop_help.php?code=user_protocol")
                return
            }
            int_TWO -> {
                presenter_ = STR_HOW_TO_USE_TB
                titleBar_titleId.text = "特币使用规则"
                wxWebview.loadUrl(UrlUtil.ABOUTURL + "/wap/shop_help.php?code=how_to_use_tb")
                return
            }
            int_THREE -> {
                presenter_ = STR_INVITE_INTRO
                // No return here, so this key reaches the doHttp call below, and the page arrives
                // later in onMsgResult.
                titleBar_titleId.text = "分享好礼规则"
            }
            int_FOUR -> {
                titleBar_titleId.text = "帮助"
                wxWebview.loadUrl(UrlUtil.ABOUTURL + "/wap/shop_help.php?code=wx_card")
                return
            }
            int_FIVE -> {
                titleBar_titleId.text = "优惠券"
                wxWebview.loadUrl(UrlUtil.ABOUTURL + "/wap/shop_help.php?code=how_to_use_coupon")
                return
            }
        }
        presenter!!.doHttp(this, presenter_, int_ZREO)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
        }
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_aboutus_new
}
