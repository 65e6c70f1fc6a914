/*
 * Shows a paged list of team-incentive ledger entries and loads more as the user scrolls. onCreate
 * wires the views and a scroll listener, then calls loadPage with reset to fetch page 1. The
 * listener raises page and calls loadPage again as the user nears the end. loadPage requests 20
 * entries of biz type "team_incentive" and appends them to the items list, which LedgerAdapter
 * reads directly. The loading flag, page and total are shared by the listener and loadPage so that
 * only one request runs at a time.
 */
package com.quasatro.youbo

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
import coil.load
import com.google.android.material.imageview.ShapeableImageView
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.StarLedgerItem
import com.quasatro.youbo.network.StarLedgerListData
import com.quasatro.youbo.utils.ApiDateTimeFormat
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamIncentiveRecordActivity : AppCompatActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(DkBeanApi::class.java) }
    private lateinit var rv: RecyclerView
    private lateinit var tvEmpty: TextView

    /**
     * LedgerAdapter holds this same list instance, so each change here must be followed by
     * notifyDataSetChanged before the adapter reflects it.
     */
    private val items = mutableListOf<StarLedgerItem>()
    private var page = 1
    /**
     * Server-reported entry count; while it is 0, before the first response, the listener's
     * items.size >= total check blocks paging.
     */
    private var total = 0
    /**
     * True while a request is in flight; both the scroll listener and loadPage check it so
     * requests never overlap.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_incentive_record)

        rv = findViewById(R.id.rvRecords)
        tvEmpty = findViewById(R.id.tvEmpty)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = LedgerAdapter(items)

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy <= 0) return
                if (loading) return
                if (items.size >= total) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                // Fetch the next page once the last visible row is within 3 of the end
                if (lastVisible >= items.size - 3) {
                    // Page is raised before the request; onFailure lowers it again for non-reset
                    // loads, so the next scroll retries the same page.
                    page += 1
                    loadPage(reset = false)
                }
            }
        })

        loadPage(reset = true)
    }

    private fun loadPage(reset: Boolean) {
        // A call made while a request is running is dropped entirely, including a reset.
        if (loading) return
        if (reset) {
            page = 1
            items.clear()
            // Clearing before the request removes old rows at once rather than after the response.
            rv.adapter?.notifyDataSetChanged()
        }
        loading = true
        api.getStarLedgerByBizType(page, 20, "team_incentive").enqueue(object : Callback<BaseResponse<StarLedgerListData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarLedgerListData>>,
                response: Response<BaseResponse<StarLedgerListData>>
            ) {
                loading = false
                val data = response.body()?.data
                // A null body, as with a non-2xx response, sets total to 0 and adds nothing, which
                // also stops further paging.
                total = data?.total ?: 0
                val list = data?.list ?: emptyList()
                if (reset) items.clear()
                items.addAll(list)
                rv.adapter?.notifyDataSetChanged()
                // Visibility is set only here, so a failed first load leaves both views as the
                // layout defines them.
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                rv.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun onFailure(call: Call<BaseResponse<StarLedgerListData>>, t: Throwable) {
                loading = false
                if (!reset) page -= 1
                ToastUtils.showToast(this@TeamIncentiveRecordActivity, t.message ?: "加载失败")
            }
        })
    }

    private class LedgerAdapter(private val items: List<StarLedgerItem>) : RecyclerView.Adapter<LedgerAdapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_star_ledger, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val it = items[position]
            // Blank strings are skipped, so the title falls back from bizTypeText to remark to the
            // fixed label.
            holder.tvTitle.text = it.bizTypeText?.takeIf { s -> s.isNotBlank() }
                ?: it.remark?.takeIf { s -> s.isNotBlank() }
                ?: "团队激励"
            // The trimmed nickname is preferred, then the trimmed account; if both are blank the
            // peer avatar and name are hidden.
            val peerNickname = it.peerNickname?.trim().orEmpty().ifBlank { it.peerAccount?.trim().orEmpty() }
            if (peerNickname.isNotBlank()) {
                holder.ivPeerAvatar.visibility = View.VISIBLE
                holder.tvPeerNickname.visibility = View.VISIBLE
                holder.tvPeerNickname.text = peerNickname
                holder.ivPeerAvatar.load(it.peerFaceURL?.trim().orEmpty()) {
                    placeholder(R.drawable.ic_default_avatar)
                    error(R.drawable.ic_default_avatar)
                }
            } else {
                // Both branches set visibility because holders are recycled; without this a row
                // would keep a previous row's peer views.
                holder.ivPeerAvatar.visibility = View.GONE
                holder.tvPeerNickname.visibility = View.GONE
            }
            holder.tvTime.text = ApiDateTimeFormat.display(it.createdAt)
            // Only direction 1 gets "+" and the first colour; any other value gets "-". For
            // example, direction 1 with amount 50 shows "+50".
            val sign = if (it.direction == 1) "+" else "-"
            holder.tvAmount.text = "$sign${it.amount}"
            holder.tvAmount.setTextColor(if (it.direction == 1) Color.parseColor("#C75B5B") else Color.parseColor("#111111"))
            holder.tvBalanceAfter.text = "余额 ${it.balanceAfter}"
        }

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val ivPeerAvatar: ShapeableImageView = v.findViewById(R.id.ivPeerAvatar)
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvPeerNickname: TextView = v.findViewById(R.id.tvPeerNickname)
            val tvTime: TextView = v.findViewById(R.id.tvTime)
            val tvAmount: TextView = v.findViewById(R.id.tvAmount)
            val tvBalanceAfter: TextView = v.findViewById(R.id.tvBalanceAfter)
        }
    }
}
