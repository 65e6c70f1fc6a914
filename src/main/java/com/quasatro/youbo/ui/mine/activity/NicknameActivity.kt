/*
 * Edits the user's nickname: the title bar's right text button sends the typed nickname through a
 * NickNamePresenter built with this activity, and the reply comes back to onMsgResult. On a
 * succeed flag of int_ONE, the new name is handed back to the caller as an activity result before
 * closing. A text watcher keeps the clear icon in step with whether the field holds text. The icon
 * empties the field when tapped.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.UpdateBean
import com.quasatro.youbo.presenter.NickNamePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnItemView
import kotlinx.android.synthetic.main.activity_nickname.*

class NicknameActivity : BaseActivity(), IReturnItemView {
    var presenter: HttpItemPresenter? = null

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_nickname
    }

    // Parses the reply into UpdateBean.MainData. Only on success is the caller given RESULT_OK and
    // the current field text under STR_NICK_NAME, and the activity finished. The error_desc toast
    // is shown on both paths.
    override fun onMsgResult(item: Int, result: String) {
        val regBean = gson!!.fromJson(result, UpdateBean.MainData::class.java)
        if (regBean.status.succeed == int_ONE) {
            val intent = Intent()
            intent.putExtra(STR_NICK_NAME, nickname_editText.text.toString())
            setResult(RESULT_OK, intent)
            finish()
        }
        ToastCommonUtils.showCommonToast(this@NicknameActivity, regBean.status.error_desc)
    }


    override fun initView() {
        titleBar_titleId.text = "昵称"
        titleBar_rightTvRelativeId.visibility = View.VISIBLE
        presenter = NickNamePresenter(this@NicknameActivity, this@NicknameActivity)
        // The clear icon is visible only while the field is non-empty, so typing shows it and
        // deleting the last character hides it again.
        nickname_editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var ms = nickname_editText.text.toString()
                if (ms != null && "" != ms) {
                    nickname_clearImg.visibility = View.VISIBLE
                } else {
                    nickname_clearImg.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            // The request map carries STR_ACT set to STR_EDIT_NICK_NAME plus the current text
            // unchecked, so an empty name is still sent; int_ZREO is passed as the item for this
            // call.
            R.id.titleBar_rightTvId -> {
                val map = HashMap<String, String>()
                map[STR_ACT] = STR_EDIT_NICK_NAME
                map[STR_NICK_NAME] = nickname_editText.text.toString()
                presenter!!.doHttp(this@NicknameActivity, map, int_ZREO)
            }

            // Hiding first and then clearing leaves the icon gone either way, since
            // afterTextChanged also hides it for the now-empty text.
            R.id.nickname_clearImg -> {
                nickname_clearImg.visibility = View.GONE
                nickname_editText.setText("")
            }
        }
    }
}
