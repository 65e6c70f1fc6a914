/*
 * Loads a live stream's goods on the IO dispatcher and maps the JSON array into LiveGoodsItem
 * values. It then reports the item count through a callback and shows the goods in a bottom sheet,
 * or a toast when the list is empty. Tapping a row sends a click report in the background. It then
 * either warns about stock or opens the goods detail screen and closes the sheet. The adapter only
 * binds rows and forwards clicks; show owns the dialog and decides what a click does.
 */
package com.quasatro.youbo.legacy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.R
import com.quasatro.youbo.ShopGoodsDetailActivity
import com.quasatro.youbo.network.LiveGoodsItem
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 直播间商品列表弹窗 + 「点击商品时上报次数」调用。 */
object LiveGoodsSheet {

    fun show(activity: AppCompatActivity, streamId: String, onCount: (Int) -> Unit = {}) {
        activity.lifecycleScope.launch {
            val goodsList = withContext(Dispatchers.IO) {
                // If the fetch fails, the list becomes an empty array, so the user sees the
                // empty-room toast instead of an exception.
                runCatching { LegacyLiveClient.roomLiveGoods(streamId) }.getOrDefault(org.json.JSONArray())
            }
            // Entries that are not JSON objects are skipped. A goods_number that is not an
            // integer, such as "abc", becomes 0, so that item is later treated as out of stock.
            val items = (0 until goodsList.length()).mapNotNull { i ->
                val g = goodsList.optJSONObject(i) ?: return@mapNotNull null
                LiveGoodsItem(
                    goodsId = g.optString("goods_id"),
                    name = g.optString("goods_name"),
                    img = g.optString("goods_img"),
                    price = LegacyPrice.sales(g.optString("promote_price"), g.optString("shop_price")),
                    shopPrice = g.optString("shop_price"),
                    number = g.optString("goods_number").toIntOrNull() ?: 0,
                )
            }
            // onCount runs before the empty check, so it also receives 0.
            onCount(items.size)
            if (items.isEmpty()) {
                ToastUtils.showToast(activity, "这个直播间还没有商品")
                return@launch
            }

            val dialog = BottomSheetDialog(activity)
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_live_goods, null, false)
            view.findViewById<TextView?>(R.id.tvGoodsTitle)?.text = "全部商品(${items.size})"
            val rv = view.findViewById<RecyclerView>(R.id.rvLiveGoods)
            rv.layoutManager = LinearLayoutManager(activity)
            rv.adapter = Adapter(items) { item ->
                // 点击即上报，失败忽略。
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    runCatching {
                        LegacyLiveClient.postLive(
                            "index.php?r=lv/goods/product-click-save",
                            mapOf("stream_id" to streamId),
                        )
                    }
                }
                // With zero or negative stock the sheet stays open, so another item can be picked.
                if (item.number <= 0) {
                    ToastUtils.showToast(activity, "库存不足")
                } else {
                    ShopGoodsDetailActivity.start(activity, item.goodsId, streamId)
                    dialog.dismiss()
                }
            }
            dialog.setContentView(view)
            dialog.show()
        }
    }

    private class Adapter(
        private val data: List<LiveGoodsItem>,
        private val onClick: (LiveGoodsItem) -> Unit,
    ) : RecyclerView.Adapter<Adapter.VH>() {
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val img: ImageView = v.findViewById(R.id.ivGoodsImg)
            val name: TextView = v.findViewById(R.id.tvGoodsName)
            val price: TextView = v.findViewById(R.id.tvGoodsPrice)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_live_goods, parent, false))

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: VH, i: Int) {
            val g = data[i]
            Glide.with(holder.img).load(g.img).into(holder.img)
            holder.name.text = g.name
            // A blank sales price falls back to the shop price: a blank price with shopPrice "99"
            // shows "¥99".
            holder.price.text = "¥" + g.price.ifBlank { g.shopPrice }
            // The listener is set again on every bind, so a recycled row reports the item it
            // currently shows.
            holder.itemView.setOnClickListener { onClick(g) }
        }
    }
}
