/*
 * Handles the share button of a material row. It copies the material description, builds a
 * ShareInfoHelper for the adapter's goods id, and starts sharing. OfficialMaterialShareCallback is
 * registered as the return hook, which then reports the share.
 */
package com.quasatro.youbo.adapter

import android.view.View
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OfficialMaterialBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.ui.main.fragment.GoodDetailFragment
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper

/**
 * 分享
 */
internal class OfficialMaterialShareClickListener(var adapter: OfficialMaterialAdapter,
                                                  var holder: MyBaseViewHolder,
                                                  var data: OfficialMaterialBean.Data) : View.OnClickListener {
    override fun onClick(view: View) {

        // Nothing happens unless the adapter has a goods id, because the share helper is built
        // around it.
        if (!StringUtils.isEmpty(adapter.goodsid)) {
            // the item view is inflated with the adapter's context
            val context = holder.itemView.context
            holder.copeInfo(context, data.material_desc)
            // When UrlUtil.baseUserType is set, GoodDetailFragment.split_monet is passed to the
            // helper; otherwise an empty string is passed in that slot. All other arguments are
            // the same.
            if (UrlUtil.baseUserType) {
                adapter.baseShareHelper = ShareInfoHelper(adapter.activity, holder.getView(R.id.txt_share_money), adapter.goodsid, GoodDetailFragment.split_monet, false, data.material_img, null)
            } else {
                adapter.baseShareHelper = ShareInfoHelper(adapter.activity, holder.getView(R.id.txt_share_money), adapter.goodsid, "", false, data.material_img, null)
            }

            // The helper is kept on the adapter, and setShare runs before setReturn attaches the
            // callback.
            adapter.baseShareHelper!!.setShare()
            adapter.baseShareHelper!!.setReturn(OfficialMaterialShareCallback(adapter, holder, data))
        }

    }
}
