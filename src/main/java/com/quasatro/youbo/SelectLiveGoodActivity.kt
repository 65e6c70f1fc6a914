/*
 * Lets the user pick live-stream goods from a two-column grid and returns the chosen product ids
 * to the caller that started it for a result. The caller passes a mode (normal multi-pick or
 * single "first" pick) and any ids already chosen. Those ids seed a shared selection set. The list
 * is fetched on an IO thread, then shown by an inner adapter that reads the same goods list and
 * selection set. Each tap toggles the set under the mode's rules, refreshes the grid and updates
 * the count on the confirm button.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class SelectLiveGoodActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_SELECTED = "selected_ids"
        /**
         * The confirm button returns this custom result code, not RESULT_OK, so callers must
         * compare against it; the back button finishes with the default canceled result.
         */
        const val RESULT_PICKED = 4401
        const val TYPE_NORMAL = 10
        const val TYPE_FIRST = 11
        const val MAX_NORMAL = 50

        /**
         * The result comes back to the caller's onActivityResult under the given request code.
         */
        fun start(act: Activity, type: Int, selectedIds: ArrayList<String>, requestCode: Int) {
            act.startActivityForResult(
                Intent(act, SelectLiveGoodActivity::class.java)
                    .putExtra(EXTRA_TYPE, type)
                    .putStringArrayListExtra(EXTRA_SELECTED, selectedIds),
                requestCode
            )
        }
    }

    private var type = TYPE_NORMAL
    private val goods = ArrayList<Product>()
    /**
     * Insertion order is kept, so the returned id list follows the order of picks, and repeated
     * ids collapse into one.
     */
    private val selected = LinkedHashSet<String>()
    private lateinit var adapter: GoodsPickAdapter
    private lateinit var tvOk: TextView

    private class Product(val id: String, val img: String, val name: String, val price: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = android.graphics.Color.BLACK
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        setContentView(R.layout.activity_select_live_good)

        type = intent.getIntExtra(EXTRA_TYPE, TYPE_NORMAL)
        /**
         * A missing extra leaves the selection empty; preselected ids that are not in the loaded
         * list stay selected and are still counted and returned.
         */
        selected.addAll(intent.getStringArrayListExtra(EXTRA_SELECTED) ?: emptyList())

        findViewById<TextView>(R.id.tvPickGoodsTitle).text =
            if (type == TYPE_FIRST) "选择本次直播首推" else "选择本次直播商品"
        findViewById<TextView>(R.id.tvPickGoodsHint).text =
            if (type == TYPE_FIRST) "只可选择一件商品作为首推爆款" else "最多可选50件商品"
        findViewById<View>(R.id.btnPickGoodsBack).setOnClickListener { finish() }
        tvOk = findViewById(R.id.btnPickGoodsOk)
        tvOk.setOnClickListener { finishWithResult() }
        /**
         * Must run after tvOk is assigned, because renderCount writes to it.
         */
        renderCount()

        val rv = findViewById<RecyclerView>(R.id.rvPickGoods)
        adapter = GoodsPickAdapter().also { rv.layoutManager = GridLayoutManager(this, 2); rv.adapter = it }
        loadGoods()
    }

    private fun loadGoods() {
        lifecycleScope.launch {
            val arr = withContext(Dispatchers.IO) {
                // Only one page of MAX_NORMAL items is requested; any thrown error becomes an
                // empty array, which shows the empty-state view.
                runCatching { LegacyLiveClient.liveGoods(false, 1, MAX_NORMAL) }
                    .getOrElse { JSONArray() }
            }
            goods.clear()
            for (i in 0 until arr.length()) {
                // Entries that are not JSON objects are skipped; missing keys read as empty
                // strings.
                val o = arr.optJSONObject(i) ?: continue
                goods.add(Product(o.optString("pId"), o.optString("pImage"), o.optString("pName"), o.optString("pPrice")))
            }
            adapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.tvPickGoodsEmpty).visibility = if (goods.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun renderCount() {
        tvOk.text = "确认（${selected.size}）"
    }

    private fun finishWithResult() {
        setResult(
            RESULT_PICKED,
            Intent().putStringArrayListExtra(EXTRA_SELECTED, ArrayList(selected))
        )
        finish()
    }

    private fun onItemChecked(position: Int) {
        val item = goods[position]
        if (type == TYPE_FIRST) {
            // In first-pick mode, tapping the chosen item clears the set, and tapping any other
            // item replaces it, so after a tap at most one id remains.
            if (selected.contains(item.id)) selected.clear() else {
                selected.clear(); selected.add(item.id)
            }
        } else {
            if (selected.contains(item.id)) selected.remove(item.id)
            else {
                // With 50 ids already chosen, tapping a 51st unchecked item only shows the limit
                // toast and changes nothing.
                if (selected.size >= MAX_NORMAL) {
                    ToastUtils.showToast(this, "最多可选${MAX_NORMAL}件商品"); return
                }
                selected.add(item.id)
            }
        }
        // The whole grid is refreshed because a single-pick replacement also unchecks a different
        // row.
        adapter.notifyDataSetChanged()
        renderCount()
    }

    private inner class GoodsPickAdapter : RecyclerView.Adapter<GoodsPickAdapter.VH>() {
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val img: ImageView = view.findViewById(R.id.ivPickGoods)
            val name: TextView = view.findViewById(R.id.tvPickGoodsName)
            val price: TextView = view.findViewById(R.id.tvPickGoodsPrice)
            val cb: CheckBox = view.findViewById(R.id.cbPickGoods)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_pick_goods, parent, false))

        override fun getItemCount() = goods.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val p = goods[position]
            Coil.imageLoader(holder.img.context)
                .enqueue(ImageRequest.Builder(holder.img.context).data(p.img).target(holder.img).build())
            holder.name.text = p.name
            // A blank price is shown as ¥0.0.
            holder.price.text = "¥${p.price.ifBlank { "0.0" }}"
            // Clearing the tint shows the checkbox drawable in its own colors.
            holder.cb.buttonTintList = null
            holder.cb.isChecked = selected.contains(p.id)
            holder.itemView.setOnClickListener { onItemChecked(position) }
        }
    }
}
