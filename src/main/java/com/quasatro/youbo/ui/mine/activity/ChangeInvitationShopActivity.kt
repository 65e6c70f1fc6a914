/*
 * Looks up a shop by invitation code through ChangeInvitationPresenter and hands the found shop to
 * InvitationShopActivity. The code typed at search time is kept in shopCode, because onMsgResult
 * needs it again for the next screen. A RESULT_OK from that screen is passed back to whichever
 * screen started this one.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ChangeInviationBean
import com.quasatro.youbo.presenter.ChangeInvitationPresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnItemView

/**
 * Changing the inviting shop: the user enters a shop's invitation code, the shop is looked up and shown on
 * InvitationShopActivity to confirm; a confirmed change returns RESULT_OK.
 */
class ChangeInvitationShopActivity : BaseActivity(), IReturnItemView {
    var presenter: ChangeInvitationPresenter? = null
    var shopCode = ""

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_change_invitation_shop

    override fun initView() {
        presenter = ChangeInvitationPresenter(this, this)
        findViewById<View>(R.id.titleBar_leftId).setOnClickListener(this)
        findViewById<View>(R.id.changeInvitation_searchBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            R.id.changeInvitation_searchBtn -> {
                // The code is trimmed first, so a code of only spaces counts as empty and sends no
                // request.
                shopCode = findViewById<EditText>(R.id.changeInvitation_codeEt).text.toString().trim()
                if (StringUtils.isEmpty(shopCode)) {
                    ToastCommonUtils.showCommonToast(this, "请输入店铺邀请码")
                    return
                }
                val map = HashMap<String, String>()
                map[STR_ACT] = STR_SELECT_SHOP_BY_CODE
                map[STR_SHOP_CODE] = shopCode
                presenter!!.doHttp(this, map, int_ZREO)
            }
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        // A response that does not parse is handled as a shop not found.
        val shop = try {
            gson.fromJson(result, ChangeInviationBean.MainData::class.java)
        } catch (e: Exception) {
            null
        }
        // A shop needs data with a non-empty user_id; otherwise a toast tells the user that no
        // shop has this code.
        if (shop?.data == null || StringUtils.isEmpty(shop.data.user_id)) {
            ToastCommonUtils.showCommonToast(this, "没有找到该邀请码的店铺")
            return
        }
        val intent = Intent(this, InvitationShopActivity::class.java)
        intent.putExtra(STR_CODE, shopCode)
        // The whole response string, not only the shop's name, goes under STR_NAME.
        intent.putExtra(STR_NAME, result)
        startActivityForResult(intent, int_ZREO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK closes this screen as well; any other result leaves
        // the user here to try another code.
        if (requestCode == int_ZREO && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
