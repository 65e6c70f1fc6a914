/*
 * Shows the user's after-sales (refund) records as a paged list and opens a record's detail page
 * in a web view. onCreate wires the list and starts the first load. Scrolling to the bottom
 * triggers more loads, and each response is appended to items, which the inner adapter reads
 * directly. The fields loading, noMore and page are changed only on the main thread, so a load
 * request and its result handling never race. Tapping a row first fetches a login token off the
 * main thread, then opens the detail page with the row's ret_id and that token.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** 售后记录 —— POST api/v4/refound，分页列表。 */
class RefundOrderActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RefundOrderActivity::class.java))
        }
    }

    /**
     * Raw JSON objects for every record loaded so far, in server order. This list is the adapter's
     * only data source.
     */
    private val items = mutableListOf<JSONObject>()
    /**
     * The next page to request, starting at 1. It advances only after a successful response.
     */
    private var page = 1
    private var loading = false
    private var noMore = false
    private lateinit var rv: RecyclerView
    private lateinit var empty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_order)
        findViewById<View>(R.id.btnRefundBack).setOnClickListener { finish() }
        rv = findViewById(R.id.rvRefund)
        empty = findViewById(R.id.tvRefundEmpty)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads more only on a downward scroll that reaches the bottom, when no load is
                // running and more pages may exist.
                if (dy > 0 && !loading && !noMore && !rv.canScrollVertically(1)) load()
            }
        })
        load()
    }

    private fun load() {
        // This guard stops the scroll listener from starting a second request while one is
        // pending, and stops requests once the last page is reached.
        if (loading || noMore) return
        loading = true
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                // Any exception from the call becomes null, so network and parse failures take the
                // same path as a missing response.
                runCatching {
                    LegacyLiveClient.postNew(
                        "api/v4/refound",
                        mapOf("page" to page.toString(), "size" to "15"),
                    )
                }.getOrNull()
            }
            // Cleared before the result is checked, so a later scroll can retry after a failure.
            loading = false
            // On failure, page stays the same, so the next load asks for the same page again. The
            // error text shows only when nothing has loaded yet.
            if (res == null) {
                if (items.isEmpty()) {
                    empty.visibility = View.VISIBLE
                    empty.text = "加载失败，请稍后重试"
                }
                return@launch
            }
            val arr = res.optJSONArray("data") ?: JSONArray()
            val newItems = (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
            items += newItems
            // Any page with fewer than 15 records, including an empty one, marks the end. For
            // example, after two full pages a third call that returns 0 records sets noMore, and
            // no more requests are made.
            if (newItems.isEmpty() || newItems.size < 15) noMore = true
            page++
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            // The text is set on every successful load, but it is visible only while the list is
            // empty.
            empty.text = "暂无售后记录"
            adapter.notifyDataSetChanged()
        }
    }

    /** 复用 LegacyLiveClient 的登录凭证获取 token。 */
    private fun openDetail(item: JSONObject) {
        val retId = item.optString("ret_id")
        lifecycleScope.launch {
            val token = withContext(Dispatchers.IO) {
                runCatching {
                    // The cached access token is used first, falling back to loadAccess. Any
                    // exception leaves an empty token, which the check below turns into a toast.
                    LegacyLiveClient.accessOrNull()?.token ?: LegacyLiveClient.loadAccess().token
                }.getOrNull().orEmpty()
            }
            if (token.isEmpty()) {
                ToastUtils.showToast(this@RefundOrderActivity, "登录态未就绪，请稍后重试")
                return@launch
            }
            LegacyWebActivity.start(
                this@RefundOrderActivity,
                "退货详情",
                "https://h5.shop.example/refund/detail/?ret_id=$retId&token=$token",
            )
        }
    }

    /**
     * Built when the activity is constructed, before onCreate attaches it. It reads items, which
     * is declared above it.
     */
    private val adapter = Adapter()

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_refund_order, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val o = items[position]
            holder.status.text = o.optString("reimburse_status")
            holder.name.text = o.optString("goods_name")
            holder.attr.text = o.optString("goods_attr")
            holder.price.text = "应退 " + o.optString("should_return")
            holder.sn.text = "退款单号：" + o.optString("return_sn")
            holder.time.text = "申请时间：" + o.optString("apply_time")
            holder.amount.text = "实退 " + o.optString("actual_return")
            // An empty thumbnail string becomes null, so Coil gets no data and the fallback
            // drawable is shown.
            val thumbUrl = o.optString("goods_thumb").takeIf { it.isNotEmpty() }
            val thumb = holder.thumb
            val loader: ImageLoader = Coil.imageLoader(thumb.context)
            val request = ImageRequest.Builder(thumb.context)
                .data(thumbUrl)
                .target(thumb)
                .placeholder(R.drawable.bg_media_rounded)
                .error(R.drawable.bg_media_rounded)
                .build()
            loader.enqueue(request)
            // The click handler captures this row's object, so the detail page opens with that
            // row's ret_id.
            holder.itemView.setOnClickListener { openDetail(o) }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val status: TextView = v.findViewById(R.id.tvRefundStatus)
            val thumb: ImageView = v.findViewById(R.id.ivRefundThumb)
            val name: TextView = v.findViewById(R.id.tvRefundName)
            val attr: TextView = v.findViewById(R.id.tvRefundAttr)
            val price: TextView = v.findViewById(R.id.tvRefundPrice)
            val sn: TextView = v.findViewById(R.id.tvRefundSn)
            val time: TextView = v.findViewById(R.id.tvRefundTime)
            val amount: TextView = v.findViewById(R.id.tvRefundAmount)
        }
    }
}
