/*
 * Handles a share tap on a group-detail row. Each path copies the row content first. Goods that
 * have an id go through ShareInfoHelper with a callback, and every other case uses the adapter's
 * own setShare.
 */
package com.quasatro.youbo.adapter

import android.text.TextUtils
import android.view.View
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GroupDetailBean
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper

internal class FindGoupDetailClickListener(val adapter: FindGoupDetailGroupAdpter,
                                           val helper: MyBaseViewHolder,
                                           val item: GroupDetailBean.Data) : View.OnClickListener {

    /**
     * clikItem is set from adapterPosition before any branch, so even the setShare paths record
     * which row was tapped.
     */
    override fun onClick(view: View?) {
        //判断goods_id值是不是空的 如果是则不带参数，如果不为空则带参数
        adapter.clikItem = helper.adapterPosition
        // A null goods and a goods with an empty goods_id both end in the same adapter.setShare
        // call, which passes share_num and the holder.
        if (item.goods != null) {
            if (!TextUtils.isEmpty(item.goods.goods_id)) {
                helper.copeInfo(helper.itemView.context, item.content)
                adapter.baseShare = ShareInfoHelper(adapter.activity,
                        helper.getView(R.id.txt_share_money),
                        item.goods.goods_id,
                        item.goods.split_money.toString(),
                        false,
                        item.img,
                        item.video_url)
                adapter.baseShare!!.setShare()
                // setShare runs before setReturn; the callback reaches adapter, helper and item
                // through this listener.
                adapter.baseShare!!.setReturn(FindGoupDetailClickCallback(this))
            } else {
                helper.copeInfo(helper.itemView.context, item.content)
                adapter.setShare(helper.getView(R.id.txt_share_money), item.img, item.video_url, item.info_id
                        , item.share_num, helper, item.content)
            }
        } else {
            helper.copeInfo(helper.itemView.context, item.content)
            adapter.setShare(helper.getView(R.id.txt_share_money), item.img, item.video_url, item.info_id
                    , item.share_num, helper, item.content)
        }
    }
}
