package com.quasatro.youbo.adapter

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CustomMsg

/**
 *  直播间 聊天消息: the sender's name and message, with the anchor tag in front of the anchor's.
 */
class LiveStartAdpter(var context: Context) : BaseQuickAdapter<CustomMsg.MESSAGE, BaseViewHolder>(R.layout.item_live_start_msg) {
    override fun convert(helper: BaseViewHolder, item: CustomMsg.MESSAGE) {
        helper.getView<View>(R.id.tv_anchor_tag).visibility = if (item.is_anchor) View.VISIBLE else View.GONE
        helper.setText(R.id.tv_nick_name, item.nick_name + "：")
              .setText(R.id.tv_show_message, item.show_message)
    }
}
