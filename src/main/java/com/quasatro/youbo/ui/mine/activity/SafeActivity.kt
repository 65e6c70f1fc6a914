/*
 * Account-security screen that loads the user's nickname and phone through SafePresenter and shows
 * them. It fetches again when a wechatBind event arrives on the EventBus, or when
 * ChangePhoneNoActivity returns RESULT_OK. Registration with EventBus happens in initView and is
 * undone in onDestroy. The latest reply is kept in safebean, and the safe_weixinLinearId click
 * needs it before opening PasswordActivity. The password row and its divider appear only when
 * UrlUtil.baseUserType is true.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.SafeBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.SafePresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_safe.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 账户安全
 *
 */

class SafeActivity : BaseActivity(), IReturnItemView {

    var presenter:SafePresenter? = null
    /**
     * Null until the first reply arrives, then replaced by every refetch.
     */
    var safebean:SafeBean.MainData? = null

    override fun onMsgResult(item: Int, result: String) {
        safebean = gson!!.fromJson(result, SafeBean.MainData::class.java)
        // An empty nickname leaves the TextView's previous text in place, while the phone is
        // always overwritten.
        if (!TextUtils.isEmpty(safebean!!.data.nickname)){
            safe_nickNameTv.text = safebean!!.data.nickname
        }
        safe_phoneTv.text = safebean!!.data.mobile_phone
    }


    override fun getMContentLayoutResoureId(): Int = R.layout.activity_safe

    override fun initView() {
        EventBus.getDefault().register(this)
        titleBar_titleId.text = "账户安全"
        presenter = SafePresenter(this, this)
        if (UrlUtil.baseUserType){
            view_line_one.visibility = View.VISIBLE
            safe_passwordLinearId.visibility = View.VISIBLE
        }
        sendHttp()
    }

    private fun sendHttp(){
        val params = HashMap<String, String>()
        params[STR_ACT] = STR_MINE
        presenter!!.doHttp(this, params, int_ZREO)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.safe_weixinLinearId->{
                val intent = Intent(this@SafeActivity, PasswordActivity::class.java)
                intent.putExtra(STR_FLAG, int_ONE)
                // Clicks made before the first reply do nothing.
                if (safebean == null)return
                // The nickname is read from the TextView rather than from safebean, so it can be
                // earlier text when the server nickname is empty.
                if (!StringUtils.isEmpty(safe_nickNameTv.text.toString())) {
                    intent.putExtra(STR_NICK_NAME, safe_nickNameTv.text.toString())
                }
                if (!StringUtils.isEmpty(safebean!!.data.mobile_phone)) {
                    intent.putExtra(STR_PHONE, safebean!!.data.mobile_phone)
                }
                startActivity(intent)
            }
            R.id.safe_super_passwordId->{
                val intent = Intent(this@SafeActivity, PasswordActivity::class.java)
                // The same PasswordActivity is opened with int_TWO here and int_ONE for the other
                // row.
                intent.putExtra(STR_FLAG, int_TWO)
                startActivity(intent)
            }
            R.id.layout_login->{
                // The request code int_ZREO is what onActivityResult checks before refetching.
                startActivityForResult(Intent(this, ChangePhoneNoActivity::class.java), int_ZREO)
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum){
        // Every other UserEnum value is ignored.
        if (ue == UserEnum.wechatBind){
            sendHttp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered guard limits unregister to an instance that is currently registered.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == int_ZREO && resultCode == Activity.RESULT_OK){
            sendHttp()
        }
    }
}
