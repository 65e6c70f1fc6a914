/*
 * Runs a three-step flow for adding a bank card, driven by the request tag that each network call
 * passes to onMsgResult. A send-message request (tag int_ZREO) switches to the SMS panel. A
 * confirm-code request (tag int_ONE), sent once all six code boxes are filled, stores a token and
 * switches to the details panel. An add-card request (tag int_TWO) then sends the token, bank,
 * name, card number, ID and phone, and closes the screen with RESULT_OK on success. typeItem
 * records the current step, and setType shows exactly one of the three layouts to match it.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CardSMSTokenBean
import com.quasatro.youbo.model.NewReturnBean
import com.quasatro.youbo.model.ReturnNewBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_add_bank_card.*

class AddBanckActivity : BaseActivity(), IReturnFailHttpView {
    // Created in initView; any doHttp call before that throws because the property is lateinit.
    lateinit var presenter: APINewPresenter
    // Current step. It starts at int_ZREO and only onMsgResult advances it, to int_ONE and then
    // int_TWO.
    var typeItem: Int = int_ZREO
    // Empty until the bank picker returns a result. clikCardBtn keeps the submit button disabled
    // while it is empty.
    var bank_id: String = ""
    // Filled only by a successful confirm-code response, and sent as STR_MSG_TOKEN in the add-card
    // request.
    var strMsgToken: String = ""
    // Both send buttons resend the message, so a success can arrive more than once. Without this
    // flag each success would add another set of watchers, and one filled code would send several
    // confirm requests.
    private var isEdtViewSet = false
    override fun onFail(item: Int, result: String) {
    }

    // item is the tag given to doHttp, so each branch parses the response type of one endpoint.
    // Every branch compares the parsed code with code_New_OK before it changes state.
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            val bankBean = gson.fromJson(result, NewReturnBean::class.java)
            if (bankBean.code == code_New_OK) {
                titleBar_titleId.text = "输入验证码"
                typeItem = int_ONE
                setType()
                // setEdtView also registers the watchers for the details fields, so those fields
                // only react to input after the first successful send-message.
                if (!isEdtViewSet) {
                    isEdtViewSet = true
                    setEdtView()
                }
            } else {
                ToastCommonUtils.showCommonToast(this, bankBean.message)
            }
        } else if (item == int_ONE) {
            val jsonToken = gson.fromJson(result, CardSMSTokenBean.MainData::class.java)
            if (jsonToken.code == code_New_OK) {
                // The token must be stored before moving to the details step, because
                // setAddBankCard reads it from this field.
                strMsgToken = jsonToken.data.token
                typeItem = int_TWO
                setType()
            }
        } else if (item == int_TWO) {
            val returnBean = gson.fromJson(result, ReturnNewBean::class.java)
            if (returnBean.code == code_New_OK) {
                ToastCommonUtils.showCommonToast(this,"添加成功")
                // The result is set before finish so that the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_add_bank_card
    override fun initView() {
        titleBar_titleId.text = "添加银行卡"
        // Reads the phone number stored in preferences under STR_PHONE, with an empty default.
        var phone: String by mPreferenceDelegates.preference(this@AddBanckActivity, STR_PHONE, "")
        // The length check guards both subSequence calls. For a number such as 12345678901, the
        // first three and last four characters give 123****8901.
        if (phone.length > int_TEN) {
            tv_send_phton_no.text = "验证码已发送${phone.subSequence(0, 3)}****" + "${phone.subSequence(phone.length - 4, phone.length)}手机上"
        }
        presenter = APINewPresenter(this, this)
        setEdtCardNO()
        // Applies the starting step, so only the constraintLayout_add_card panel is visible.
        setType()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            R.id.layout_bank_type -> {
                val intent = Intent(this@AddBanckActivity, OpenBankActivity::class.java)
                startActivityForResult(intent, int_ZREO)
            }
            R.id.tv_next_add_card -> {
                setAddBankCard()
            }
            R.id.tv_card_next -> {
                // This and the resend button make the same request with tag int_ZREO, so either
                // success leads to the SMS step and resets typeItem to int_ONE.
                presenter.doHttp(this, "tbb/bank-card/send-message", HashMap(), int_ZREO)
            }
            R.id.iv_clean_card_no -> {
                bankAlipay_cardNumEt.setText("")
            }
            R.id.tv_send_sms_again -> {
                presenter.doHttp(this, "tbb/bank-card/send-message", HashMap(), int_ZREO)
            }
            else -> {
            }
        }
    }

    /**
     * 设置添加银行卡/短信验证
     */
    fun setType() {
        // Each branch sets all three panels, so switching steps never leaves two panels visible.
        if (typeItem == int_ZREO) {
            constraintLayout_add_card.visibility = View.VISIBLE
            constraintLayout_sms.visibility = View.GONE
            constraintLayout_edt_bank_card.visibility = View.GONE
        } else if (typeItem == int_ONE) {
            constraintLayout_sms.visibility = View.VISIBLE
            constraintLayout_edt_bank_card.visibility = View.GONE
            constraintLayout_add_card.visibility = View.GONE
        } else if (typeItem == int_TWO) {
            constraintLayout_edt_bank_card.visibility = View.VISIBLE
            constraintLayout_sms.visibility = View.GONE
            constraintLayout_add_card.visibility = View.GONE
        }
    }

    // The watcher only changes how the next button looks and whether it is enabled. The card
    // number itself is read later, in setAddBankCard.
    fun setEdtCardNO() {
        bankAlipay_cardNumEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The next button is enabled only while the card number, less its spaces, is longer
                // than getInt_TEN() digits. It is disabled again when text is removed.
                if (bankAlipay_cardNumEt.text.toString().replace(" ", "").length > int_TEN) {
                    tv_card_next.setBackgroundResource(R.drawable.bg_variety_goods_info_shop_twenty_two)
                    tv_card_next.isEnabled = true
                    tv_card_next.setTextColor(ContextCompat.getColor(this@AddBanckActivity, R.color.white))
                } else {
                    tv_card_next.setBackgroundResource(R.drawable.bg_twenty_two_d_eight)
                    tv_card_next.isEnabled = false
                    tv_card_next.setTextColor(ContextCompat.getColor(this@AddBanckActivity, R.color.color_f3))

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * 输入短信验证码
     */
    fun setEdtView() {
        // The six code boxes form a chain. A filled box moves focus to the next box, and an
        // emptied box moves focus back to the previous one. edt_zero is the exception: it keeps
        // focus when emptied.
        edt_zero.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!strUtils.isEmpty(edt_zero.text.toString())) {
                    setFocusable(edt_one)
                } else {
                    setFocusable(edt_zero)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        edt_one.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!strUtils.isEmpty(edt_one.text.toString())) {
                    setFocusable(edt_two)
                } else {
                    setFocusable(edt_zero)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        edt_two.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!strUtils.isEmpty(edt_two.text.toString())) {
                    setFocusable(edt_three)
                } else {
                    setFocusable(edt_one)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        edt_three.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!strUtils.isEmpty(edt_three.text.toString())) {
                    setFocusable(edt_for)
                } else {
                    setFocusable(edt_two)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        edt_for.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!strUtils.isEmpty(edt_for.text.toString())) {
                    setFocusable(edt_five)
                } else {
                    setFocusable(edt_three)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        edt_five.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!strUtils.isEmpty(edt_five.text.toString())) {
                    // Only the last box triggers the request, and only if no box is empty. Boxes
                    // holding 1, 2, 3, 4, 5 and 6 are joined in order as "123456".
                    if (!strUtils.isEmpty(edt_zero.text.toString()) && !strUtils.isEmpty(edt_one.text.toString()) && !strUtils.isEmpty(edt_two.text.toString()) && !strUtils.isEmpty(edt_three.text.toString()) && !strUtils.isEmpty(edt_for.text.toString()) && !strUtils.isEmpty(edt_five.text.toString())) {
                        val strCode = edt_zero.text.toString() + edt_one.text.toString() + edt_two.text.toString() + edt_three.text.toString() + edt_for.text.toString() + edt_five.text.toString()
                        val map = HashMap<String, String>()
                        map[STR_MSG_CODE] = strCode
                        // Tag int_ONE routes the response to the token branch of onMsgResult.
                        presenter.doHttp(this@AddBanckActivity, "tbb/bank-card/confirm-code", map, int_ONE)
                    }
                } else {
                    setFocusable(edt_for)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Each details field calls clikCardBtn again, so the submit button's state follows every
        // edit.
        edt_card_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                clikCardBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        edt_id_card.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                clikCardBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        edt_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                clikCardBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    fun clikCardBtn() {
        // All four values must be non-empty, including bank_id, which is set by the picker and not
        // typed.
        if (!strUtils.isEmpty(bank_id) && !strUtils.isEmpty(edt_card_name.text.toString()) && !strUtils.isEmpty(edt_id_card.text.toString()) && !strUtils.isEmpty(edt_phone.text.toString())) {
            tv_next_add_card.setBackgroundResource(R.drawable.bg_variety_goods_info_shop_twenty_two)
            tv_next_add_card.isEnabled = true
            tv_next_add_card.setTextColor(ContextCompat.getColor(this@AddBanckActivity, R.color.white))
        } else {
            tv_next_add_card.setBackgroundResource(R.drawable.bg_twenty_two_d_eight)
            tv_next_add_card.isEnabled = false
            tv_next_add_card.setTextColor(ContextCompat.getColor(this@AddBanckActivity, R.color.color_f3))
        }
    }

    fun setFocusable(edtView: EditText) {
        // Both flags are set before requestFocus, because requestFocus does nothing on a view that
        // is not focusable.
        edtView.isFocusable = true
        edtView.isFocusableInTouchMode = true
        edtView.requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only the bank picker launched from layout_bank_type uses this request code. A cancelled
        // pick leaves the previous bank and bank_id unchanged.
        if (requestCode == int_ZREO && resultCode == Activity.RESULT_OK) {
            tv_bank_card.text = intent!!.getStringExtra(STR_NAME)
            bank_id = intent.getStringExtra(STR_BANK_ID)
            // Choosing a bank changes no text field, so the button state has to be re-evaluated
            // here.
            clikCardBtn()
        }
    }

    /**
     * 完成添加银行卡
     */
    fun setAddBankCard() {
        val map = HashMap<String, String>()
        map[STR_MSG_TOKEN] = strMsgToken
        map[STR_BANK_ID] = bank_id
        map[STR_REAL_NAME] = edt_card_name.text.toString()
        // Removes the spaces a user may type, so 6222 0000 is sent as 62220000.
        map[STR_CARD_NO] = bankAlipay_cardNumEt.text.toString().replace(" ", "")
        if (strUtils.isEmpty(edt_id_card.text.toString())) {
            ToastCommonUtils.showCommonToast(this, "请输入银行卡号")
            return
        }
        // Uppercasing makes a letter typed in lower case, such as 12345x, go out as 12345X.
        map[STR_ID_CODE] = edt_id_card.text.toString().uppercase()
        map[STR_PHONE] = edt_phone.text.toString()
        // Tag int_TWO routes the response to the success branch of onMsgResult, which finishes the
        // activity.
        presenter.doHttp(this, "tbb/bank-card/add-card", map, int_TWO)
    }
}
