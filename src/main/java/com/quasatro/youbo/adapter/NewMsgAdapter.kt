/*
 * Fills each message row with its title, formatted time and body text, then picks the row icon
 * from the adapter-wide type given at construction. Every row in one adapter gets the same icon,
 * since the type is fixed per instance. The TYPE_MESSAGE_* constants come from implementing
 * ConstantIntUtils.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.NewMessageBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.TimeUtil

class NewMsgAdapter(var type: Int): BaseQuickAdapter<NewMessageBean.Message, MyBaseViewHolder>(R.layout.item_message_info),ConstantIntUtils {
    override fun convert(helper: MyBaseViewHolder?, item: NewMessageBean.Message?) {
        helper!!.setText(R.id.tv_message_title,item!!.push_title)
                .setText(R.id.tv_message_time, TimeUtil.timeLogicByNum(item.time))
                .setText(R.id.tv_message_content,item.push_content)
        // For example, with type = TYPE_MESSAGE_NOTICE every row shows message_type_notice. A type
        // that matches no branch sets no image, so the layout's own image stays.
        when(type){
            TYPE_MESSAGE_ORDER ->  helper.setImage(R.id.img_message,R.mipmap.message_type_order)
            TYPE_MESSAGE_NOTICE ->  helper.setImage(R.id.img_message,R.mipmap.message_type_notice)
            TYPE_MESSAGE_HELP ->  helper.setImage(R.id.img_message,R.mipmap.message_type_help)
            TYPE_MESSAGE_SHOP ->  helper.setImage(R.id.img_message,R.mipmap.message_type_shop)
            TYPE_MESSAGE_TRAIN ->  helper.setImage(R.id.img_message,R.mipmap.message_type_train)
        }
    }
}
