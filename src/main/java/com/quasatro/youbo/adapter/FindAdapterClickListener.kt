/*
 * Handles a share tap on a FindAdapter row. It copies the row text, builds a ShareInfoHelper for
 * the goods, and registers a callback that reports the share back through the adapter.
 */
package com.quasatro.youbo.adapter

import android.text.TextUtils
import android.view.View
import com.quasatro.youbo.R
import com.quasatro.youbo.model.FindBean
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper

/**
 * Keeps the adapter, item and holder as public vals so FindAdapterClickCallback can read them
 * later.
 */
internal class FindAdapterClickListener(val adapter: FindAdapter, val item: FindBean.Info, val helper: MyBaseViewHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        //只有goods_id不为空时才进行分享
        if (!TextUtils.isEmpty(item.goods.goods_id)) {
            // Runs only when goods_id is non-empty; if it is empty the tap does nothing.
            helper.copeInfo(helper.itemView.context, item.content)
            //真实分享。
            adapter.baseShareHelper = ShareInfoHelper(adapter.activity,
                    helper.getView(R.id.txt_share_money),
                    item.goods.goods_id,
                    item.goods.split_money.toString(),
                    false,
                    item.img,
                    item.video_url)
            adapter.baseShareHelper!!.setShare()
            // The callback is registered after setShare and holds this listener, not copies of its
            // fields.
            adapter.baseShareHelper!!.setReturn(FindAdapterClickCallback(this))
        }
    }
}
