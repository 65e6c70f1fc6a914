/*
 * Runs one screen in several modes chosen by an integer intent extra: checking a phone code before
 * WeChat binding, checking a code and then setting a withdrawal password, or binding a typed phone
 * number to a WeChat account. Each click builds a parameter map and passes it to
 * ChangeSafePresenter.doHttp with a request tag. The presenter answers through onMsgResult with
 * that same tag, which parses the JSON and moves the screen to its next step. The mutable flag is
 * shared state: initView sets it, the text watchers read it to enable the confirm button, and a
 * successful code check changes it to 3. EventBus registration in initView is paired with
 * unregistration in onDestroy, and a wechatBind event closes the screen.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.PhoneLoginBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.SafeBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.ChangeSafePresenter
import com.quasatro.youbo.ui.activity.BindShopOwnerActivity
import com.quasatro.youbo.utils.tool.CountDownTimerUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.UserInfoHelper
import com.quasatro.youbo.utils.view.viewutil.WXHelper
import com.quasatro.youbo.view.IReturnItemView

import kotlinx.android.synthetic.main.activity_password.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PasswordActivity : BaseActivity(), IReturnItemView {

    /**
     * Created in initView; every request method dereferences it with !!, so none may run before
     * initView.
     */
    var presenter: ChangeSafePresenter? = null
    /**
     * Supplies the phone for the WeChat code check and stores the login result after phone
     * binding.
     */
    var userInfo: UserInfoHelper? = null
    var wxHelper: WXHelper? = null
    /**
     * Set only once a code send succeeds; cancelled in onDestroy so the countdown stops with the
     * screen.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils? = null
    /**
     * Mode selector, read from the intent with int_ONE as default; the withdrawal flow sets it to
     * 3 after a successful code check.
     */
    var flag = int_ZREO

    override fun getMContentLayoutResoureId() = R.layout.activity_password

    override fun initView() {
        // Registered here and unregistered in onDestroy; needed so event() receives the wechatBind
        // notification.
        EventBus.getDefault().register(this)
        wxHelper = WXHelper()
        userInfo = UserInfoHelper(this)
        setEdtInite()
        edtChangePassWrod()

        presenter = ChangeSafePresenter(this, this)

        // The watchers installed above read flag only when text changes, so they see the value set
        // here.
        flag = intent.getIntExtra(STR_FLAG, int_ONE)
        if (flag == int_ONE) {//手机绑定微信
            findViewById<TextView>(R.id.titleBar_titleId).text = "绑定微信"
            password_titleTv.text = "亲爱的：" + intent.getStringExtra(STR_NICK_NAME)
            password_contentTv.text = "请输入绑定你的手机号 " + intent.getStringExtra(STR_PHONE) + " 收到的" +
                    "验证码"
        } else if (flag == int_TWO) {//设置提现
            password_confirmTv.text = "下一步"
            findViewById<TextView>(R.id.titleBar_titleId).text = "设置提现密码"
            password_titleTv.visibility = View.GONE
            // This branch takes phone from stored preferences, while the WeChat branch takes it
            // from the intent.
            password_contentTv.text = "手机号码：" + phone
        } else if (flag == int_FOUR) {
            findViewById<TextView>(R.id.titleBar_titleId).text = "绑定手机"
            password_confirmTv.text = "绑定手机"
            // Phone-binding mode shows the phone input that sendSMS and commitBindPhone read.
            password_phoneLinear.visibility = View.VISIBLE
            password_contentTv.visibility = View.GONE
            password_titleTv.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // v is force-unwrapped; a null view would throw.
        when (v!!.id) {
            R.id.titleBar_leftId ->//返回
                finish()
            // Phone-binding mode sends the code to the typed number; the other modes send it to
            // the stored preference phone.
            R.id.password_getIdentifyTv -> //获取验证码
                if (flag == int_FOUR) {
                    sendSMS()
                } else {
                    setSMS()
                }
            R.id.password_confirmTv -> {
                if (flag == int_ONE) {
                    // Set before the request is made, so it stays true even if the code check
                    // fails.
                    BaseApplication.isWechatBing = true
                    bindWechat()
                } else if (flag == int_TWO) {
                    checkIdentify()
                } else if (flag == int_THREE) {
                    commitPassWroid()
                } else if (flag == int_FOUR) {//手机号绑定
                    commitBindPhone()
                }
            }
        }
    }

    /**
     * Checks the typed code against the phone held by userInfo; a success reply (tag int_SIX)
     * starts WeChat login.
     */
    fun bindWechat() {
        var pramas = HashMap<String, String>()
        // The app-type field is added only when UrlUtil.baseUserType is true.
        if (UrlUtil.baseUserType) {
            pramas.put(STR_APP_TYPE, int_ONE.toString())
        }
        pramas.put(STR_ACT, STR_CHECK_CODE_WX)
        pramas.put(STR_PHONE, userInfo!!.phone)
        pramas.put(STR_CODE, password_identifyEt.text.toString())
        presenter!!.doHttp(this, pramas, int_SIX)
    }

    /**
     * Sends the openid and unionid from the intent with the typed phone and code; the tag int_FIVE
     * reply decides between logging in and shop-owner binding.
     */
    fun commitBindPhone() {
        var pramas = HashMap<String, String>()
        pramas.put(STR_ACT, STR_WX_BINDING)
        pramas.put(STR_IS_NEW, int_ONE.toString())
        pramas.put(STR_OPENID, intent.getStringExtra(STR_OPENID))
        pramas.put(STR_PHONE, password_phoneEt.text.toString())
        pramas.put(STR_UNIONID,intent.getStringExtra(STR_UNIONID))
        pramas.put(STR_CODE, password_identifyEt.text.toString())

        presenter!!.doHttp(this, pramas, int_FIVE)
    }

    /**
     * Unlike setSMS, sends no act field and takes the phone from the input field; the tag int_ZREO
     * reply starts the countdown.
     */
    fun sendSMS() {
        var pramas = HashMap<String, String>()
        pramas.put(STR_PHONE, password_phoneEt.text.toString())
        pramas.put(STR_TYPE, STR_BINDING_WX)

        presenter!!.doHttp(this, pramas, int_ZREO)
    }

    /**
     * Backed by mPreferenceDelegates under key STR_PHONE, with an empty string as default.
     */
    var phone: String by mPreferenceDelegates.preference(this, STR_PHONE, "")
    fun setSMS() {
        // Modes not listed in the when, such as int_THREE, leave type empty.
        var type = ""
        when (flag) {
            int_ONE ->
                type = STR_RELEVANCE_WX
            int_TWO ->
                type = STR_EDIT_PSW
            int_FOUR ->
                type = STR_EDIT_PSW
        }
        var pramas = HashMap<String, String>()
        pramas.put(STR_PHONE, phone)
        pramas.put(STR_TYPE, type)
        // usertpe is the stored USERTYPE preference; the app-type field is added only when it is
        // true.
        if (usertpe) {
            pramas.put(STR_APP_TYPE, int_ONE.toString())
        }

        presenter!!.doHttp(this, pramas, int_ZREO)
    }

    /**
     * Rejects only an empty code here; a non-empty code of any length is sent. Success (tag
     * int_TWO) swaps in the password panel.
     */
    fun checkIdentify() {
        if (TextUtils.isEmpty(password_identifyEt.text.toString())) {
            ToastCommonUtils.showCommonToast(this, "请输入正确的验证码")
            return
        }
        var pramas = HashMap<String, String>()
        pramas.put(STR_ACT, STR_EDIT_PASSWORD_CHECK_PHONE)
        pramas.put(STR_PHONE, phone)
        pramas.put(STR_CODE, password_identifyEt.text.toString())
        presenter!!.doHttp(this, pramas, int_TWO)
    }

    var usertpe: Boolean by mPreferenceDelegates.preference(this,
            USERTYPE, false)

    /**
     * Sends only the first password field; the watchers enable confirm only when both fields
     * match.
     */
    fun commitPassWroid() {
        var pramas = HashMap<String, String>()
        pramas.put(STR_ACT, STR_EDIT_PASSWORD)
        pramas.put(STR_PASSWORD, password_pwd01Et.text.toString())
        presenter!!.doHttp(this, pramas, int_THREE)
    }

    fun setEdtInite() {
        // Keeps confirm enabled only for a six-character trimmed code, e.g. "12345" disables it
        // and "123456" enables it.
        password_identifyEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {
                if (flag == 1 || flag == 2) {
                    var str = password_identifyEt.text.toString().trim { it <= ' ' }
                    if (!StringUtils.isEmpty(str)) {
                        if (str.length == 6) {
                            password_confirmTv.isEnabled = true
                        } else {
                            password_confirmTv.isEnabled = false
                        }
                    } else {
                        password_confirmTv.isEnabled = false
                    }
                } else if (flag == 4) {
                    var str = password_identifyEt.text.toString().trim { it <= ' ' }
                    var phoneInput = password_phoneEt.text.toString().trim { it <= ' ' }
                    if (!StringUtils.isEmpty(phoneInput) && !StringUtils.isEmpty(str)) {
                        if (str.length == 6) {
                            password_confirmTv.isEnabled = true
                        } else {
                            password_confirmTv.isEnabled = false
                        }
                    } else {
                        password_confirmTv.isEnabled = false
                    }
                }

            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

     fun edtChangePassWrod(){
        // Both password fields run the same check, so the button reflects whichever field changed
        // last; e.g. "abc123" in both enables it, while "abc12" in either disables it because each
        // needs at least int_SIX characters.
        password_pwd01Et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable) {
                // Active only after a successful code check has set flag to 3.
                if (flag ==3){
                    var pswd1 = password_pwd01Et.text.toString().trim { it <= ' ' }
                    var pswd2 = password_pwd02Et.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(pswd1) && !TextUtils.isEmpty(pswd2)){
                        if (pswd1.length >= int_SIX && pswd2.length >= int_SIX && pswd1 == pswd2){
                            password_confirmTv.isEnabled  =  true
                        }else{
                            password_confirmTv.isEnabled  =  false
                        }
                    }else{
                        password_confirmTv.isEnabled  =  false
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

        })
        password_pwd02Et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable) {
                if (flag ==3){
                    var pswd1 = password_pwd01Et.text.toString().trim { it <= ' ' }
                    var pswd2 = password_pwd02Et.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(pswd1) && !TextUtils.isEmpty(pswd2)){
                        if (pswd1.length >= int_SIX && pswd2.length >= int_SIX && pswd1 == pswd2){
                            password_confirmTv.isEnabled  =  true
                        }else{
                            password_confirmTv.isEnabled  =  false
                        }
                    }else{
                        password_confirmTv.isEnabled  =  false
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    /**
     * Dispatches on the tag given to doHttp; the parsing branches act only when status.succeed
     * equals int_ONE and otherwise leave the screen unchanged.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            // Sixty-second countdown ticking every second, bound to the get-code button and the
            // code field.
            mCountDownTimerUtils = CountDownTimerUtils(60000, 1000, password_getIdentifyTv, password_identifyEt)
            mCountDownTimerUtils?.start()
        } else if (item == int_ONE) {
        } else if (item == int_TWO) {
            var bean = gson!!.fromJson<ReturnBean.MainData>(result, ReturnBean.MainData::class.java)
            if (bean.status.succeed == int_ONE) {
                // Swaps the code panel for the password panel and disables confirm until the
                // password watchers pass; flag = 3 then routes confirm to commitPassWroid.
                password_firstLinear.visibility = View.GONE
                password_secondLinear.visibility = View.VISIBLE
                password_confirmTv.isEnabled  =  false
                flag = 3
            }
        } else if (item == int_THREE) {
            var bean = gson!!.fromJson<ReturnBean.MainData>(result, ReturnBean.MainData::class.java)
            if (bean.status.succeed == int_ONE) {
                // The toast shows the server's error_desc text even on success, then the screen
                // closes.
                ToastCommonUtils.showCommonToast(this, bean.status.error_desc)
                finish()
            }
        }  else if (item == int_FIVE) {
            var bean = gson!!.fromJson<PhoneLoginBean.MainData>(result, PhoneLoginBean.MainData::class.java)
            if (bean.status.succeed == int_ONE) {
                // A registered user has the login data stored and goes to MainActivity; otherwise
                // the phone and tbb_code are passed to BindShopOwnerActivity.
                if (bean.data.is_register == int_ONE){

                    userInfo!!.setUserInfo(bean)

                    setIntentClassTop(MainActivity::class.java)
                    finish()
                }else{
                    var bindShopBaseIntent = Intent(this,BindShopOwnerActivity::class.java)
                    bindShopBaseIntent.putExtra(STR_PHONE,password_phoneEt.text.toString())
                    bindShopBaseIntent.putExtra(STE_TBB_CODE,bean.data.tbb_code)
                    startActivity(bindShopBaseIntent)
                    finish()
                }

            }
        }
        else if (item == int_SIX) {
            var bean = gson!!.fromJson<SafeBean.MainData>(result, SafeBean.MainData::class.java)
            if (bean.status.succeed == int_ONE) {
                // WeChat login starts only after the server accepts the code; the screen is closed
                // later by the wechatBind event.
                wxHelper!!.loginWeixin()
            }
        }
    }

    /**
     * Delivered on the main thread, where finish() may be called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        if (ue == UserEnum.wechatBind) {
            finish()
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the countdown stops before teardown.
        mCountDownTimerUtils?.cancel()
        super.onDestroy()
        // Guarded so unregister is skipped if this object is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
