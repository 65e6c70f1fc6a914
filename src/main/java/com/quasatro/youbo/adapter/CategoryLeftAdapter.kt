/*
 * Draws one entry of the left category column, styled by the item's ischecked flag. The adapter
 * only reads that flag. Changing the selection means updating the data and refreshing the list.
 */
package com.quasatro.youbo.adapter

import android.graphics.Color
import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CategorySearchBean

class CategoryLeftAdapter : BaseQuickAdapter<CategorySearchBean.Data, MyBaseViewHolder>(R.layout.item_left_category) {
    override fun convert(helper: MyBaseViewHolder, dataBean: CategorySearchBean.Data) {
        if(!TextUtils.isEmpty(dataBean.name)){
            helper.setText(R.id.itemLeft_titleId,dataBean.name)
        }
        // Both branches set the background, the title colour and the indicator line. A reused row
        // therefore never keeps styling from its previous item.
        if(dataBean.ischecked){
            // A checked entry gets a white background, the main colour title and a visible
            // indicator line. Unchecked entries get #FAFAFA, grey text and no line.
            helper.getView<LinearLayout>(R.id.itemLeftId).setBackgroundColor(ContextCompat.getColor(mContext,R.color.backgroundWhite))
            helper.getView<TextView>(R.id.itemLeft_titleId).setTextColor(ContextCompat.getColor(mContext,R.color.mainColor))
            helper.setVisible(R.id.view_line,true)
        }else{
            helper.getView<LinearLayout>(R.id.itemLeftId).setBackgroundColor(Color.parseColor("#FAFAFA"))
            helper.getView<TextView>(R.id.itemLeft_titleId).setTextColor(ContextCompat.getColor(mContext,R.color.textShouAdver_grey))
            helper.setVisible(R.id.view_line,false)
        }
    }
}
