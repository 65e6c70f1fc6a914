/*
 * Collects the withdrawal details for either a bank card or Alipay, then submits a withdrawal
 * request. initView reads the balance and mode from the intent, attaches the text watchers that
 * turn the confirm button on and off, and asks the presenter twice for the minimum withdrawal
 * amount. The field flag drives a two-step flow on one confirm button. First the entry step (bank
 * or Alipay) validates the account details and moves flag to the matching confirm step. There
 * setViewShow shows the amount and password fields, and a second press calls commitWithdrawApply,
 * whose answer is handled in onMsgResult.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CashWithDrawlPriceBean
import com.quasatro.youbo.model.ReturnNewBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.main.activity.PaySuccessActivity
import com.quasatro.youbo.ui.storeshop.activity.OpenBankActivity
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.BankCardEditText
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnFailHttpView
import org.greenrobot.eventbus.EventBus

class BankAlipayActivity : BaseActivity(), IReturnFailHttpView {

    /**
     * Sorts presenter answers by the request code given to doHttp. int_ZREO and int_TWO are the
     * two minimum-amount queries made in initView, and int_ONE is the withdrawal submission from
     * commitWithdrawApply. An answer whose code differs from code_New_OK is dropped without any
     * message.
     */
    override fun onMsgResult(item: Int, result: String) {
        when (item) {

            int_ZREO -> {
                // Any minimum that arrives replaces the field default of 0.0, which
                // commitWithdrawApply reads as no minimum at all.
                val wBean = gson.fromJson(result, CashWithDrawlPriceBean.MainData::class.java)
                if (wBean.code == code_New_OK) {
                    lowest_price = wBean.data.lowest
                }
            }

            int_ONE -> {
                val shopManagerBean = gson.fromJson(result, ReturnNewBean::class.java)
                if (shopManagerBean.code == code_New_OK) {
                    // Finishes the withdraw screen held in WithdrawActivity's static instance and
                    // clears the reference, so a finished activity is not kept or finished again.
                    if (WithdrawActivity.instance != null) {
                        WithdrawActivity.instance!!.finish()
                        WithdrawActivity.instance = null
                    }

                    // After a successful withdrawal, ShopChange is posted for subscribers. The
                    // success screen then opens with STR_FLAG int_TWO and this screen finishes, so
                    // Back does not return to a form that was already submitted.
                    EventBus.getDefault().post(UserEnum.ShopChange)
                    val intentPayOk = Intent(this, PaySuccessActivity::class.java)
                    intentPayOk.putExtra(STR_FLAG, int_TWO)
                    startActivity(intentPayOk)
                    finish()

                }
            } //提现完成
            int_TWO -> {
                val wBean = gson.fromJson(result, CashWithDrawlPriceBean.MainData::class.java)
                if (wBean.code == code_New_OK) {
                    // Unlike the int_ZREO branch, this one skips the assignment when data is null,
                    // so any earlier lowest_price is kept.
                    wBean.data?.run { lowest_price = wBean.data.lowest }
                }
            }
        }
    }

    /**
     * Assigned in initView; getWithdrawMeny and commitWithdrawApply both need it, so it must be
     * set before either runs.
     */
    lateinit var presenter: APINewPresenter
    /**
     * The presenter is created before getWithdrawMeny and the second doHttp, since both use it.
     * The watchers read flag only when text changes, so attaching them before flag is read is
     * harmless. Only int_ONE and int_TWO from the intent lay out an entry step; any other value
     * leaves the layout as inflated.
     */
    override fun initView() {
        user_money = intent.getStringExtra(STR_PRICE)
        // A value other than int_ZREO is later sent as STR_TYPE with the withdrawal.
        typeShopOrSupplier = intent.getIntExtra(STR_SHOPORSUPPLIER, int_ZREO)
        findViewById<TextView>(R.id.bankAlipay_largestMoneyTv).text = "${intent.getStringExtra(STR_PRICE)}元"
        setButtonEnabled()
        presenter = APINewPresenter(this, this)
        getWithdrawMeny()
        presenter.doHttp(this, UrlUtil.URL_TBB_BANK_CARD_LOWEST_VALUE, HashMap<String, String>(), int_TWO)

        flag = intent.getIntExtra(STR_FLAG, int_ZREO)
        when (flag) {
            int_TWO -> {
                setViewShow()
            }
            int_ONE -> {
                setViewShow()
            }
        }
    }

    /**
     * Asks for the minimum amount with request code int_ZREO. The answer is handled by the
     * int_ZREO branch of onMsgResult.
     */
    fun getWithdrawMeny() {
        presenter.doHttp(this, "tbb/bank-card/lowest-value", HashMap<String, String>(), int_ZREO)
    }

    override fun onFail(item: Int, result: String) {

    }


    /**
     * This is the index of the bank picked in OpenBankActivity. It stays int_ERROR until a pick
     * arrives, which blocks the bank step's confirm, and it also indexes the image list.
     */
    private var bank_name = int_ERROR
    /**
     * store_name and bankAccount are filled by the bank entry step, and zfbAccount by the Alipay
     * step. commitWithdrawApply reads them once flag has moved to int_FOUR or int_THREE.
     */
    var store_name: String? = null
    var bankAccount: String? = null
    var zfbAccount: String? = null

    //可提现余额
    var user_money = "0"
    /**
     * The confirm button's meaning depends on flag. In an entry step it validates and advances; in
     * a confirm step it submits.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            R.id.bankAlipay_chooseBankLinear -> {//选择银行
                // Request code int_ZREO is the one onActivityResult matches to read the chosen
                // bank.
                startActivityForResult(Intent(this, OpenBankActivity::class.java), int_ZREO)
            }
            R.id.bankAlipay_setPwdTv -> {
                val intent = Intent(this, PasswordActivity::class.java)
                intent.putExtra(STR_FLAG, int_TWO)
                startActivity(intent)
            }
            R.id.bankAlipay_confirmTv -> {
                // 1 银行 2 支付宝 3 确认提现到支付宝
                when (flag) {
                    int_ONE -> {
                        val name = trim(findViewById<EditText>(R.id.bankAlipay_nameEt).text.toString())
                        // The grouping spaces in the card field are removed, so "6222 0000 1234"
                        // becomes "622200001234".
                        val cardNum = findViewById<BankCardEditText>(R.id.bankAlipay_cardNumEt).text.toString().replace(" ", "")
                        // Each failing check shows a toast and returns, leaving flag unchanged, so
                        // the user stays on the bank step.
                        when {

                            TextUtils.isEmpty(name) -> {
                                ToastCommonUtils.showCommonToast(this, "请输入户名")
                                return
                            }
                            bank_name == int_ERROR -> {
                                ToastCommonUtils.showCommonToast(this, "请选择开户银行")
                                return
                            }
                        }
                        store_name = name
                        bankAccount = cardNum
                        // flag is changed before setViewShow, so the screen switches to the bank
                        // confirm layout. The next press then lands in the int_FOUR branch and
                        // submits.
                        flag = int_FOUR
                        setViewShow()
                    }
                    int_TWO -> {
                        val account01 = findViewById<EditText>(R.id.bankAlipay_zfbEt01).text.toString()
                        val account02 = findViewById<EditText>(R.id.bankAlipay_zfbEt02).text.toString()
                        val name = findViewById<EditText>(R.id.bankAlipay_user_name).text.toString()
                        if (TextUtils.isEmpty(account01) || TextUtils.isEmpty(account02)) {
                            ToastCommonUtils.showCommonToast(this, "支付宝账号不能为空")
                        } else if (!(account01.equals(account02))) {
                            ToastCommonUtils.showCommonToast(this, "请确认支付宝账户相同")
                        } else if (StringUtils.isEmpty(name)) {
                            ToastCommonUtils.showCommonToast(this, "请确认支付宝用户名")
                        } else {
                            // Only the first entry is kept; at this point it equals the second.
                            zfbAccount = account01
                            flag = int_THREE
                            setViewShow()
                        }
                    }
                    //确认提现到支付宝
                    int_THREE -> {
                        // Both confirm steps share one submission; commitWithdrawApply tells bank
                        // from Alipay by reading flag again.
                        commitWithdrawApply()
                    }
                    //确认提现到银行卡
                    int_FOUR -> {
                        commitWithdrawApply()
                    }
                }
            }
        }
    }

    /**
     * Lays out the screen for the current flag. Entry steps show either the bank or the Alipay
     * section with its logo. Confirm steps hide the top area and both sections, then show the
     * amount section. Any other flag value changes nothing.
     */
    fun setViewShow() {
        when (flag) {
            //银行卡
            int_ONE -> {
                // This is the bank entry layout, shown both at start and when the intent asks for
                // bank mode.
                findViewById<ImageView>(R.id.iv_change_type).setImageResource(R.mipmap.unionpay_logo)
                findViewById<TextView>(R.id.titleBar_titleId).text = "输入银行卡账号"
                findViewById<LinearLayout>(R.id.bankAlipay_bankLinearId).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.bankAlipay_alipayLinearId).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bankAlipay_moneyLinearId).visibility = View.GONE
            }
            //支付宝
            int_TWO -> {
                findViewById<ImageView>(R.id.iv_change_type).setImageResource(R.mipmap.alipay_logo)
                findViewById<LinearLayout>(R.id.bankAlipay_bankLinearId).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bankAlipay_alipayLinearId).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.bankAlipay_moneyLinearId).visibility = View.GONE
                findViewById<TextView>(R.id.titleBar_titleId).text = "输入支付宝帐号"

            }
            //确认提现到支付宝
            int_THREE -> {
                findViewById<LinearLayout>(R.id.layout_top).visibility = View.GONE
                // The button starts disabled because the amount and password fields are empty.
                // Their watchers enable it once both hold text.
                findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                findViewById<LinearLayout>(R.id.bankAlipay_bankLinearId).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bankAlipay_alipayLinearId).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bankAlipay_moneyLinearId).visibility = View.VISIBLE
                findViewById<TextView>(R.id.titleBar_titleId).text = "提现到支付宝"
                findViewById<Button>(R.id.bankAlipay_confirmTv).text = "提交"
            }
            //确认提现到银行卡
            int_FOUR -> {
                findViewById<LinearLayout>(R.id.layout_top).visibility = View.GONE
                // This mirrors the Alipay confirm step; only the title differs.
                findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                findViewById<LinearLayout>(R.id.bankAlipay_bankLinearId).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bankAlipay_alipayLinearId).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bankAlipay_moneyLinearId).visibility = View.VISIBLE
                (findViewById<TextView>(R.id.titleBar_titleId)).text = "提现到银行卡"
                findViewById<Button>(R.id.bankAlipay_confirmTv).text = "提交"
            }
        }
    }

    /**
     * Checks the amount and password, then builds the request parameters and posts them with
     * request code int_ONE. Only flag int_FOUR is treated as a bank withdrawal; any other value
     * takes the Alipay values.
     */
    fun commitWithdrawApply() {
        //提现金额
        val applyWithdrawCount = trim(findViewById<EditText>(R.id.bankAlipay_moneyEt).text.toString())
        // The amount and password pass through trim first, so input made only of spaces counts as
        // empty.
        if (strUtils.isEmpty(applyWithdrawCount)) {
            ToastCommonUtils.showCommonToast(this, "请输入提现金额")
            return
        }

        //支付密码
        val pwd = trim(findViewById<EditText>(R.id.bankAlipay_pwdEt).text.toString())
        if (strUtils.isEmpty(pwd)) {
            ToastCommonUtils.showCommonToast(this, "请输入支付密码")
            return
        }
        // The balance and minimum checks run only when user_money is non-empty.
        if (!strUtils.isEmpty(user_money)) {
            // Example: a balance of "100" with an amount of "150" gives 100 − 150 < 0, so the
            // request is rejected. Any amount whose value is zero, such as "0" or "0.0", is
            // also rejected.
            if (java.lang.Double.parseDouble(user_money) - java.lang.Double.parseDouble(applyWithdrawCount) < 0 || java.lang.Double.parseDouble(applyWithdrawCount) <= 0.0) {
                ToastCommonUtils.showCommonToast(this, "可提现余额不足")

                return
            }

            // A lowest_price of 0.0 means no minimum was received. For example, with a minimum of
            // 10.0, an amount of "5" is rejected with "最小提现金额为10.0元". An amount of "10" passes,
            // because 10.0 > 10.0 is false.
            if (lowest_price > java.lang.Double.parseDouble(applyWithdrawCount) && lowest_price != 0.0) {
                ToastCommonUtils.showCommonToast(this, "最小提现金额为" + lowest_price + "元")
                return
            }
        }
        val key = HashMap<String, String>()
        key.put(STR_AMOUNT, applyWithdrawCount)
        // STR_PROCESS_TYPE is getInt_TWO() for a bank card, with the bank's name, as
        // CashWithdrawalActivity sends it, and getInt_ONE() for Alipay.
        key.put(STR_PROCESS_TYPE, (if (flag == int_FOUR) int_TWO else int_ONE).toString())
        // The account goes out as the user note with its spaces removed. The non-null assertion
        // rests on the entry step having set the matching field before flag reached a confirm
        // step.
        key.put(STR_USER_NOTE, (if (flag == int_FOUR) bankAccount else zfbAccount)!!.replace(" ", ""))
        // For a bank withdrawal, the bank name sent is the label text set in onActivityResult.
        if (flag == int_FOUR) key.put(STR_BANK_ACCOUNT_NAME, findViewById<TextView>(R.id.txt_name).text.toString())
        // The real name is the bank account holder stored at the bank step, or the Alipay user
        // name read from its field now.
        key.put(STR_REALNAME, if (flag == int_FOUR) store_name!! else findViewById<EditText>(R.id.bankAlipay_user_name).text.toString())

        key.put(STR_PASSWORD, pwd)
        if (typeShopOrSupplier != int_ZREO) key.put(STR_TYPE, typeShopOrSupplier.toString())
        presenter.doHttp(this, UrlUtil.URL_SUP_INDEX_SUPPLIE_GET_CASH, key, int_ONE)

    }

    override fun getMContentLayoutResoureId(): Int =
        R.layout.activity_bank_alipay

    //过滤前后空格
    private fun trim(old: String): String {
        // Strips leading and trailing characters whose code is at or below a space. i moves
        // forward to the first kept character, then the local flag, which hides the field of the
        // same name, switches to moving j backward. For "  ab ", i becomes 2 and j becomes 3,
        // giving "ab". An empty or all-blank input ends with i = j + 1 and returns "".
        val sub = old
        var i = 0
        var j = sub.length - 1
        var flag = false
        while (i <= j) {
            val value = sub[if (!flag) i else j]
            val p = if (value.compareTo(' ') <= 0) 1 else 0
            if (!flag) {
                if (p == 0)
                    flag = true
                else
                    i++
            } else if (p == 0)
                break
            else
                j--
        }
        return sub.subSequence(i, j + 1).toString()
    }

    //开户银行图标
    var image = arrayListOf(R.mipmap.bank_of_china, R.mipmap.icbc, R.mipmap.agricultura_bank_o_china, R.mipmap.china_merchants_bank, R.mipmap.china_construction_bank, R.mipmap.bank_of_communications)
    /**
     * This is the minimum withdrawal amount from the server; it stays 0.0 until an answer arrives.
     */
    var lowest_price = 0.0//最小提现金额
    //1：银行 2：支付宝 3：确认提现到支付宝  4：确认提现到银行卡
    var flag = int_ZREO
    //非0时作为提现类型提交
    var typeShopOrSupplier = int_ZREO

    /**
     * With RESULT_OK on request code int_ZREO, this stores the bank index and name, shows the
     * bank's icon and hides the choose prompt. A cancelled pick leaves any earlier choice as it
     * was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            int_ZREO -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A result without STR_FLAG yields int_ERROR, the same value as no choice.
                    bank_name = data!!.getIntExtra(STR_FLAG, int_ERROR)
                    findViewById<LinearLayout>(R.id.bankAlipay_bankImgRelative).setVisibility(View.VISIBLE)
                    // The index picks from the image list in its order, so OpenBankActivity must
                    // return an index from 0 to 5.
                    findViewById<ImageView>(R.id.itemBankChoose_imgId).setImageResource(image[bank_name])
                    findViewById<TextView>(R.id.txt_name).text = data.getStringExtra(STR_NAME)
                    findViewById<TextView>(R.id.bankAlipay_bankImgChoose).setVisibility(View.GONE)
                }
            }
        }
    }

    //设置Button状态
    private fun setButtonEnabled() {
        //设置银行户名文本监听
        (findViewById<EditText>(R.id.bankAlipay_nameEt)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Each of the six watchers ignores edits unless flag equals the literal it checks. It
            // then recomputes the button state from all the fields of that step, so the order in
            // which fields are filled does not matter. Here the button turns on only when the
            // trimmed name and card number are non-empty and bank_name is not -1.
            override fun afterTextChanged(editable: Editable) {
                if (flag == 1) {
                    val name = trim(findViewById<EditText>(R.id.bankAlipay_nameEt).text.toString())
                    val cardNum = findViewById<BankCardEditText>(R.id.bankAlipay_cardNumEt).text.toString()
                    var cradNUm = cardNum.trim()
                    if (!strUtils.isEmpty(name) && !strUtils.isEmpty(cradNUm)) {
                        if (bank_name == -1) {
                            findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                        } else {
                            findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(true)
                        }
                    } else {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                    }
                }
            }
        })
        //设置银行卡的文本监听
        (findViewById<BankCardEditText>(R.id.bankAlipay_cardNumEt)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // This repeats the name watcher's rule, so an edit in either field re-checks the pair.
            override fun afterTextChanged(editable: Editable) {
                if (flag == 1) {
                    val name = trim(findViewById<EditText>(R.id.bankAlipay_nameEt).text.toString())
                    val cardNum = findViewById<BankCardEditText>(R.id.bankAlipay_cardNumEt).text.toString()
                    var cradNUm = cardNum.trim()
                    if (!strUtils.isEmpty(name) && !strUtils.isEmpty(cradNUm)) {
                        if (bank_name == -1) {
                            findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                        } else {
                            findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(true)
                        }
                    } else {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                    }
                }
            }
        })
        //设置支付宝的文本监听
        (findViewById<EditText>(R.id.bankAlipay_zfbEt01)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // This needs both account entries and the user name to be non-empty after trim.
            // Whether the two entries match is checked only when confirm is pressed.
            override fun afterTextChanged(editable: Editable) {
                if (flag == 2) {
                    val account01 = trim(findViewById<EditText>(R.id.bankAlipay_zfbEt01).text.toString())
                    val account02 = trim(findViewById<EditText>(R.id.bankAlipay_zfbEt02).text.toString())
                    val name = trim(findViewById<EditText>(R.id.bankAlipay_user_name).text.toString())
                    if (!strUtils.isEmpty(account01) && !strUtils.isEmpty(account02) && !strUtils.isEmpty(name)) {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(true)
                    } else {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                    }
                }
            }
        })
        (findViewById<EditText>(R.id.bankAlipay_zfbEt02)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // This mirrors the first account watcher, so typing in either account field re-checks
            // all three inputs.
            override fun afterTextChanged(editable: Editable) {
                if (flag == 2) {
                    val account01 = trim(findViewById<EditText>(R.id.bankAlipay_zfbEt01).text.toString())
                    val account02 = trim(findViewById<EditText>(R.id.bankAlipay_zfbEt02).text.toString())
                    val name = trim(findViewById<EditText>(R.id.bankAlipay_user_name).text.toString())
                    if (!strUtils.isEmpty(account01) && !strUtils.isEmpty(account02) && !strUtils.isEmpty(name)) {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(true)
                    } else {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                    }
                }
            }
        })
        //提现金额输入
        (findViewById<EditText>(R.id.bankAlipay_moneyEt)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // In either confirm step, only non-empty text is required. Numeric, balance and
            // minimum checks wait for commitWithdrawApply.
            override fun afterTextChanged(editable: Editable) {
                if (flag == 3 || flag == 4) {
                    val price = trim(findViewById<EditText>(R.id.bankAlipay_moneyEt).text.toString())
                    val pwd = trim(findViewById<EditText>(R.id.bankAlipay_pwdEt).text.toString())
                    if (!strUtils.isEmpty(price) && !strUtils.isEmpty(pwd)) {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(true)
                    } else {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                    }
                }
            }
        })
        //提现的支付密码
        (findViewById<EditText>(R.id.bankAlipay_pwdEt)).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // This mirrors the amount watcher, so the button reacts to whichever of the two fields
            // is filled last.
            override fun afterTextChanged(editable: Editable) {
                if (flag == 3 || flag == 4) {
                    val price = trim(findViewById<EditText>(R.id.bankAlipay_moneyEt).text.toString())
                    val pwd = trim(findViewById<EditText>(R.id.bankAlipay_pwdEt).text.toString())
                    if (!strUtils.isEmpty(price) && !strUtils.isEmpty(pwd)) {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(true)
                    } else {
                        findViewById<Button>(R.id.bankAlipay_confirmTv).setEnabled(false)
                    }
                }
            }
        })
    }
}
