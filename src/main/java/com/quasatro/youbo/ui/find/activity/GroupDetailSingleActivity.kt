/*
 * Extends the joined-group screen with a join button. Post replies pass through to the parent. The
 * join request uses item int_TWO; when succeed is int_ONE, this opens GroupDetailActivity for the
 * same group and closes itself, and otherwise it shows the server's error_desc or a fallback in a
 * toast.
 */
package com.quasatro.youbo.ui.find.activity

import android.content.Intent
import android.view.View
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.utils.view.ToastCommonUtils

/**
 * A discovery group the user has not joined: its posts, with a join button; once joined, the joined group's
 * screen takes over.
 */
class GroupDetailSingleActivity : GroupDetailActivity() {

    override fun initView() {
        super.initView()
        val join = findViewById<View>(R.id.groupDetail_joinBtn)
        join.visibility = View.VISIBLE
        join.setOnClickListener(this)
    }

    override fun onMsgResult(item: Int, result: String) {
        // Every item other than int_TWO is a post reply, so the parent's list handling runs for
        // it.
        if (item != int_TWO) {
            super.onMsgResult(item, result)
            return
        }
        val answer = gson.fromJson(result, ReturnBean.MainData::class.java)
        if (answer?.status?.succeed == int_ONE) {
            startActivity(Intent(this, GroupDetailActivity::class.java).putExtra(STR_GROUP_ID, groupId))
            finish()
        } else {
            ToastCommonUtils.showCommonToast(this, answer?.status?.error_desc ?: "加入失败")
        }
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.groupDetail_joinBtn) {
            val map = HashMap<String, String>()
            map[STR_ACT] = "join_group"
            map[STR_GROUP_ID] = groupId
            presenter!!.doHttp(this, map, int_TWO)
        } else {
            // Clicks other than join, such as back, reach the parent's handler.
            super.onClick(v)
        }
    }
}
