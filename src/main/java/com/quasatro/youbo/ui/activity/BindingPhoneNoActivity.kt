/*
 * Attaches a phone number to an account that arrives with openid and unionid extras, sending every
 * request through ChangeSafePresenter.doHttp. The code button sends the phone with STR_BINDING_WX
 * under request code int_ZREO, and the reply starts a 60-second countdown; the login button sends
 * the phone, typed code and both ids under int_FIVE. onMsgResult routes replies by that request
 * code: a registered user is saved and sent to the main screen, while an unregistered one is
 * forwarded to BindShopOwnerActivity with the phone and the returned tbb_code. Two text watchers
 * keep the login button enabled only while both fields are filled and the code has at least six
 * characters.
 */
package com.quasatro.youbo.ui.activity

import android.content.Intent
import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.PhoneLoginBean
import com.quasatro.youbo.presenter.ChangeSafePresenter
import com.quasatro.youbo.ui.mine.activity.AboutUsNewActivity
import com.quasatro.youbo.utils.tool.CountDownTimerUtils
import com.quasatro.youbo.utils.view.ApplictionUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.UserInfoHelper
import com.quasatro.youbo.view.IReturnItemView
import kotlinx.android.synthetic.main.activity_bingdingphoneno.*

import java.util.HashMap

/**
 * 绑定手机号
 */
class BindingPhoneNoActivity : BaseActivity(), IReturnItemView {

    var presenter: ChangeSafePresenter? = null
    var userInfo: UserInfoHelper? = null
    /**
     * Created anew for each code-request reply and cancelled in onDestroy, so it stops together
     * with the screen.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils? = null

    /**
     * item is the request code that onClick passed to doHttp, which decides how result is read.
     */
    override fun onMsgResult(item: Int, result: String) {
        when (item) {
            int_ZREO -> {
                // 60000 ms in total with 1000 ms ticks gives 60 ticks; the timer is given the code
                // button and code field to drive.
                mCountDownTimerUtils = CountDownTimerUtils(60000, 1000, phoneLogin_identifyBtn, phoneLogin_identifyEt)
                mCountDownTimerUtils?.start()
            }
            int_FIVE -> {
                val bean = gson.fromJson(result, PhoneLoginBean.MainData::class.java)
                // When succeed is anything other than int_ONE, nothing happens and the user stays
                // on this screen.
                if (bean.status.succeed == int_ONE) {
                    //已注册则直接登录，否则去绑定店长
                    if (bean.data.is_register == int_ONE) {
                        userInfo!!.setUserInfo(bean)
                        setIntentClassTop(MainActivity::class.java)
                        finish()
                    } else {
                        val intent = Intent(this, BindShopOwnerActivity::class.java)
                        // The phone is read from the field when the reply arrives, so any edit
                        // made after sending is what gets forwarded.
                        intent.putExtra(STR_PHONE, phoneLogin_phoneEt.text.toString())
                        intent.putExtra(STE_TBB_CODE, bean.data.tbb_code)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no countdown keeps running after the screen is
        // destroyed.
        mCountDownTimerUtils?.cancel()
        mCountDownTimerUtils = null
        super.onDestroy()
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_bingdingphoneno
    }

    override fun initView() {
        ApplictionUtil().setStatusBar(window)

        userInfo = UserInfoHelper(this)
        presenter = ChangeSafePresenter(this, this)

        inputMonitor()


    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_title -> {
                // If MainActivity.shared is set, finishing is enough; otherwise MainActivity is
                // started with setIntentClassTop before this screen closes.
                if (MainActivity.shared!=null){
                    finish()
                }else{
                    setIntentClassTop(MainActivity::class.java)
                    finish()
                }
            }
            R.id.phoneLogin_identifyBtn -> {
                if (strUtils.isEmpty(phoneLogin_phoneEt.text.toString())) {
                    ToastCommonUtils.showCommonToast(this, "请输入手机号码")
                    return
                } else {
                    // The request is sent only when the phone field is not empty; nothing else
                    // about the number is checked here.
                    val map = HashMap<String, String>()
                    map[STR_PHONE] = phoneLogin_phoneEt.text.toString()
                    map[STR_TYPE] = STR_BINDING_WX
                    presenter!!.doHttp(this, map, int_ZREO)
                }
            }
            R.id.phoneLogin_loginBtn -> {
                // No checks here: a click is possible only while the watchers keep the button
                // enabled, which means the phone is filled and the code has at least six
                // characters.
                val map = HashMap<String, String>()
                map[STR_ACT] = STR_WX_BINDING
                // Sent as the decimal string of int_ONE, because the map holds only strings.
                map[STR_IS_NEW] = int_ONE.toString()//是否新用户
                // openid and unionid come from extras set by the screen that started this one.
                map[STR_OPENID] = intent.getStringExtra(STR_OPENID)
                map[STR_PHONE] = phoneLogin_phoneEt.text.toString()
                map[STR_UNIONID] = intent.getStringExtra(STR_UNIONID)
                map[STR_CODE] = phoneLogin_identifyEt.text.toString()
                presenter!!.doHttp(this, map, int_FIVE)


            }
            R.id.layout_agreement -> {
                val intent = Intent(this, AboutUsNewActivity::class.java)
                // AboutUsNewActivity is opened with int_ONE under STR_FLAG.
                intent.putExtra(STR_FLAG, int_ONE)
                startActivity(intent)
            }

        }

    }

    fun inputMonitor() {
        //监听各个输入框
        phoneLogin_phoneEt.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Both values are trimmed of characters up to a space before they are checked.
                val phone = phoneLogin_phoneEt.text.toString().trim { it <= ' ' }
                val code = phoneLogin_identifyEt.text.toString().trim { it <= ' ' }
                if (strUtils.isEmpty(phone) || strUtils.isEmpty(code)) {
                    phoneLogin_loginBtn.isEnabled=false
                } else {
                    // Example: code "12345" (5 characters) keeps the button disabled, while
                    // "123456" enables it.
                    if (code.length < 6) {
                        phoneLogin_loginBtn.isEnabled=false
                    } else {
                        phoneLogin_loginBtn.isEnabled=true
                    }
                }

                // Text colour follows the enabled state: color_f9 when enabled, mainColor_blak
                // when disabled.
                if(phoneLogin_loginBtn.isEnabled){
                    phoneLogin_loginBtn.setTextColor(ContextCompat.getColor(this@BindingPhoneNoActivity, R.color.color_f9))
                }else{
                    phoneLogin_loginBtn.setTextColor(ContextCompat.getColor(this@BindingPhoneNoActivity, R.color.mainColor_blak))
                }
            }
        })

        phoneLogin_identifyEt.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Returns early if the synthetic view lookup finds no phone field, so the lines
                // below never use a missing view.
                if(null == phoneLogin_phoneEt){
                    return
                }
                if(null == phoneLogin_phoneEt){
                    return
                }
                val phone = phoneLogin_phoneEt.getText().toString()
                val code = phoneLogin_identifyEt.getText().toString()

                if(strUtils.isEmpty(phone) || strUtils.isEmpty(code)){
                    phoneLogin_loginBtn.isEnabled=false
                }else{
                    // This uses the same six-character threshold as the phone field's watcher, so
                    // both watchers agree on the button state.
                    if(code.length >= 6){
                        phoneLogin_loginBtn.isEnabled=true
                    }else{
                        phoneLogin_loginBtn.isEnabled=false
                    }
                }

                // Same colour rule as the phone watcher, so the button looks the same whichever
                // field changed last.
                if(phoneLogin_loginBtn.isEnabled){
                    phoneLogin_loginBtn.setTextColor(ContextCompat.getColor(this@BindingPhoneNoActivity, R.color.color_f9))
                }else{
                    phoneLogin_loginBtn.setTextColor(ContextCompat.getColor(this@BindingPhoneNoActivity, R.color.mainColor_blak))
                }
            }
        })

    }

}
