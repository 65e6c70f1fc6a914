/*
 * Binds topic search results into the category row layout, showing the VIP block, up to three tag
 * labels, the name, the price and a recommend button. When tags are present, convert pads the name
 * with full-width spaces, one per tag character, so its length tracks the tag text. Taps on the
 * help text go to the OnRecommendClick listener, which setOnRecommendClick stores.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.TopicAddGoodSerchBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils

class TopicAddGoodSearchAdapter : BaseQuickAdapter<TopicAddGoodSerchBean.Data, MyBaseViewHolder>(R.layout.item_shouye_category) ,ConstantIntUtils{

    /**
     * Stays null until setOnRecommendClick is called.
     */
    private var onRecommendClick: OnRecommendClick? = null

    interface OnRecommendClick {
        fun onRecommendClick(position: Int)
    }

    fun setOnRecommendClick(onRecommendClick: OnRecommendClick) {
        this.onRecommendClick = onRecommendClick
    }

    override fun convert(helper: MyBaseViewHolder, item: TopicAddGoodSerchBean.Data) {
        // Every row shows the VIP layout and hides the shop layout, whatever the item holds.
        val vipLayout = helper.getView<LinearLayout>(R.id.layout_vip)
        vipLayout.visibility = View.VISIBLE
        helper.getView<LinearLayout>(R.id.layout_shop).visibility = View.GONE

        //icon
        val img = item.img.toString()
        helper.setImage(R.id.item_shouye_category_imageIv, img, mContext, 0)
        //tag
        val tag = item.tag
        // Only tag lists of one to three entries are handled. Any other list, null included, hides
        // all three tag views and shows the name with no padding.
        if(tag != null && tag.size >= int_ONE && tag.size <= int_THREE){
            if(tag.size == int_ONE){
                helper.setVisible(R.id.item_shouye_category_tag1,true)
                        .setVisible(R.id.item_shouye_category_tag2,false)
                        .setVisible(R.id.item_shouye_category_tag3,false)
                        .setText(R.id.item_shouye_category_tag1,tag[int_ZREO])

                // pad the title with one full-width space per tag character
                val length = (tag[0]!!.length -1)
                var title: String = ""
                // The range 0..length runs length+1 times, once per character of tag[0], and the
                // break only fires on the final pass anyway. For example, "新品" gives length 1 and
                // two spaces, while an empty tag gives the empty range 0..-1 and no padding.
                for(i in 0..length){
                    title += "　"
                    if(i == length){
                        break
                    }
                }
                // Three ASCII spaces separate the padding from the name.
                helper.setText(R.id.item_shouye_category_contentTv,title + "   "+ item.name)

            }else if(tag.size == int_TWO){
                helper.setVisible(R.id.item_shouye_category_tag1,true)
                        .setVisible(R.id.item_shouye_category_tag2,true)
                        .setVisible(R.id.item_shouye_category_tag3,false)
                        .setText(R.id.item_shouye_category_tag1,tag[int_ZREO])
                        .setText(R.id.item_shouye_category_tag2,tag[int_ONE])
                // Subtracting one makes the loop add one space per character of both tags. For
                // example, "热" and "新品" give length 2 and three spaces.
                val length = tag[0]!!.length + tag[1]!!.length - 1
                var title: String = ""
                for(i in 0..length){
                    title += "　"
                    if(i == length){
                        break
                    }
                }
                helper.setText(R.id.item_shouye_category_contentTv,title + "   "+ item.name)

            }else if(tag.size == int_THREE){
                helper.setVisible(R.id.item_shouye_category_tag1,true)
                        .setVisible(R.id.item_shouye_category_tag2,true)
                        .setVisible(R.id.item_shouye_category_tag3,true)
                        .setText(R.id.item_shouye_category_tag1,tag[int_ZREO])
                        .setText(R.id.item_shouye_category_tag2,tag[int_ONE])
                        .setText(R.id.item_shouye_category_tag3,tag[int_TWO])

                // This uses the same per-character count over all three tags, so tags totalling
                // five characters give five spaces.
                val length = tag[0]!!.length + tag[1]!!.length + tag[2]!!.length - 1
                var title: String = ""
                for(i in 0..length){
                    title += "　"
                    if(i == length){
                        break
                    }
                }
                helper.setText(R.id.item_shouye_category_contentTv,title + "   "+ item.name)
            }

        }else{
            helper.setVisible(R.id.item_shouye_category_tag1,false)
                    .setVisible(R.id.item_shouye_category_tag2,false)
                    .setVisible(R.id.item_shouye_category_tag3,false)

            helper.setText(R.id.item_shouye_category_contentTv,item.name)
        }

        // A non-empty promote_price takes priority over shop_price, and neither gets a currency
        // sign here.
        if(!StringUtils.isEmpty( item.promote_price)){
            helper.setText(R.id.item_shouye_category_priceTv, item.promote_price)
        }else{
            helper.setText(R.id.item_shouye_category_priceTv, item.shop_price)
        }
        // Every row hides the down arrow and shows the help text.
        helper.getView<android.widget.RelativeLayout>(R.id.item_shouye_category_downIv).visibility = View.GONE
        helper.getView<android.widget.TextView>(R.id.item_shouye_category_helpTc).visibility = View.VISIBLE
        helper.getView<TextView>(R.id.item_shouye_category_helpTc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // helper.layoutPosition is read when the click happens, not at bind time. If no
                // listener was registered, the !! throws.
                onRecommendClick!!.onRecommendClick(helper.layoutPosition)
            }

        })

    }

}
