/*
 * Shows the signed-in user's bean ledger as a paged list that loads more rows as the user scrolls
 * down. onCreate wires the list to a LedgerAdapter that holds the same items list, then requests
 * page 1. The scroll listener advances page and calls loadPage, which appends each response to
 * items and switches between the list and the empty-state text. page, total and loading are shared
 * between the listener and the network callbacks, and they stop duplicate requests and roll back a
 * page that failed to load.
 */
package com.quasatro.youbo.ui.wallet

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.network.DkBeanLedgerItem
import com.quasatro.youbo.network.DkBeanLedgerListData
import com.quasatro.youbo.utils.ApiDateTimeFormat
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 有币收支明细 */
class DkBeanLedgerActivity : AppCompatActivity() {

    private lateinit var rv: RecyclerView
    private lateinit var tvEmpty: TextView

    private val api: DkBeanApi by lazy {
        RetrofitClient.getInstance().create(DkBeanApi::class.java)
    }

    /**
     * The adapter keeps this same list instance, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private val items = mutableListOf<DkBeanLedgerItem>()
    private var page = 1
    /**
     * Stays 0 until the first response arrives, so items.size >= total blocks scroll-triggered
     * loads before then.
     */
    private var total = 0
    /**
     * Set while a request is in flight; both loadPage and the scroll listener check it, so only
     * one page request runs at a time.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dk_bean_ledger)
        rv = findViewById(R.id.rvLedger)
        tvEmpty = findViewById(R.id.tvEmpty)
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = LedgerAdapter(items)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls, with no request running and more rows left on the server,
                // can fetch another page.
                if (dy <= 0 || loading || items.size >= total) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                // Loads ahead when one of the last three rows is visible: with 20 items loaded, a
                // last visible position of 17 requests page 2.
                if (last >= items.size - 3) {
                    // The page is advanced before the request, and onFailure steps it back.
                    page += 1
                    loadPage(reset = false)
                }
            }
        })
        loadPage(reset = true)
    }

    private fun loadPage(reset: Boolean) {
        // A reset requested during another load is dropped, not queued.
        if (loading) return
        if (reset) {
            page = 1
            items.clear()
            // Clears the rows at once so stale entries are not shown while the first page loads.
            rv.adapter?.notifyDataSetChanged()
        }
        loading = true
        api.getLedger(page, 20).enqueue(object : Callback<BaseResponse<DkBeanLedgerListData>> {
            override fun onResponse(
                call: Call<BaseResponse<DkBeanLedgerListData>>,
                response: Response<BaseResponse<DkBeanLedgerListData>>
            ) {
                loading = false
                val body = response.body()
                val data = body?.data
                // A missing body or data sets total to 0, which stops further paging until a
                // reset.
                total = data?.total ?: 0
                val list = data?.list.orEmpty()
                // On a reset, any rows still in the list are dropped before page 1 is added.
                if (reset) items.clear()
                items.addAll(list)
                rv.adapter?.notifyDataSetChanged()
                val empty = items.isEmpty()
                tvEmpty.visibility = if (empty) View.VISIBLE else View.GONE
                rv.visibility = if (empty) View.GONE else View.VISIBLE
            }

            override fun onFailure(call: Call<BaseResponse<DkBeanLedgerListData>>, t: Throwable) {
                loading = false
                // Steps the page back so the next scroll retries the same page; a reset keeps page
                // at 1.
                if (!reset) page -= 1
                ToastUtils.showToast(this@DkBeanLedgerActivity, t.message ?: "加载失败")
            }
        })
    }

    private class LedgerAdapter(
        private val items: List<DkBeanLedgerItem>
    ) : RecyclerView.Adapter<LedgerAdapter.VH>() {

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvTime: TextView = v.findViewById(R.id.tvTime)
            val tvAmount: TextView = v.findViewById(R.id.tvAmount)
            val tvBalanceAfter: TextView = v.findViewById(R.id.tvBalanceAfter)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dk_bean_ledger, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // Uses bizTypeText first, then remark, skipping blank values, and falls back to a
            // fixed label.
            val title = item.bizTypeText?.takeIf { it.isNotBlank() }
                ?: item.remark?.takeIf { it.isNotBlank() }
                ?: "有币变动"
            holder.tvTitle.text = title
            holder.tvTime.text = ApiDateTimeFormat.display(item.createdAt)
            // Only direction 1 counts as income (plus sign, green); every other value shows a
            // minus sign and dark text.
            val sign = if (item.direction == 1) "+" else "-"
            // beanAmount is preferred, and amount is used when it is null.
            val amt = item.beanAmount ?: item.amount
            holder.tvAmount.text = sign + DkBeanAmount.format(amt) + " 有币"
            holder.tvAmount.setTextColor(
                if (item.direction == 1) Color.parseColor("#07C160")
                else Color.parseColor("#111111")
            )
            // The spend part appears only for a positive cnyYuan: 12.5 gives "消费 ¥12.50 · 余额 …",
            // while null or 0 leaves only the balance.
            val cny = item.cnyYuan?.takeIf { it > 0 }?.let { "消费 ¥%.2f".format(it) }
            holder.tvBalanceAfter.text = buildString {
                if (cny != null) {
                    append(cny)
                    append(" · ")
                }
                append("余额 ")
                append(DkBeanAmount.format(item.balanceAfter))
            }
        }
    }
}
