/*
 * Shows a paged ledger of 小樱桃 balance changes. onCreate wires a RecyclerView to a shared mutable
 * list, then loadPage fetches pages of 20 from DkBeanApi and appends them. A scroll listener asks
 * for the next page when the user scrolls down near the end. The page, total and loading fields
 * coordinate those requests so only one runs at a time. LedgerAdapter reads the same list the
 * activity fills, so every change is followed by notifyDataSetChanged, and after each successful
 * response either the empty text or the list is shown.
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

import coil.load

import com.google.android.material.imageview.ShapeableImageView
import com.quasatro.youbo.R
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

class StarLedgerActivity : AppCompatActivity() {

    private val api: DkBeanApi by lazy { RetrofitClient.getInstance().create(DkBeanApi::class.java) }
    /**
     * Owned by the activity and shared by reference with LedgerAdapter. It is changed only in
     * loadPage and its Retrofit callback, which runs on the main thread, and each change is
     * followed by notifyDataSetChanged.
     */
    private val items = mutableListOf<StarLedgerItem>()
    private lateinit var rv: RecyclerView
    private lateinit var tvEmpty: TextView

    /**
     * Page numbers start at 1. The scroll listener advances the page before the request is made.
     */
    private var page = 1
    /**
     * The item count the server reports. It is 0 before the first response and after any response
     * without data, so the scroll check items.size >= total stops further paging.
     */
    private var total = 0
    /**
     * Set from enqueue until either callback runs. Both the scroll listener and loadPage return
     * early while it is set, so requests never overlap.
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

        rv.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls trigger paging, so layout passes (dy 0) and upward scrolls
                // never load.
                if (dy <= 0) return
                if (loading) return
                if (items.size >= total) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                // Prefetch threshold: with 20 items loaded, a last visible position of 17 or more
                // requests the next page.
                if (last >= items.size - 3) {
                    // The page is advanced here, before the call. onFailure steps it back, so the
                    // same page is requested again on a later scroll.
                    page++
                    loadPage(reset = false)
                }
            }
        })

        loadPage(reset = true)
    }

    private fun loadPage(reset: Boolean) {
        if (loading) return
        // A reset empties the list at once, so old rows disappear while the first page loads.
        if (reset) {
            page = 1
            items.clear()
            rv.adapter?.notifyDataSetChanged()
        }
        loading = true
        api.getStarLedger(page, 20).enqueue(object : Callback<BaseResponse<StarLedgerListData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarLedgerListData>>,
                response: Response<BaseResponse<StarLedgerListData>>
            ) {
                loading = false
                // A non-2xx response or a missing body or data is treated as an empty page with
                // total 0, not as a failure.
                val data = response.body()?.data
                total = data?.total ?: 0
                val list = data?.list ?: emptyList()
                // On a reset the list is cleared again before the first page is added, so it holds
                // exactly that page.
                if (reset) items.clear()
                items.addAll(list)
                rv.adapter?.notifyDataSetChanged()
                val empty = items.isEmpty()
                tvEmpty.visibility = if (empty) android.view.View.VISIBLE else android.view.View.GONE
                rv.visibility = if (empty) android.view.View.GONE else android.view.View.VISIBLE
            }

            override fun onFailure(call: Call<BaseResponse<StarLedgerListData>>, t: Throwable) {
                loading = false
                // Only a load-more call rolls the page back. A reset stays at page 1.
                if (!reset) page -= 1
                ToastUtils.showToast(this@StarLedgerActivity, t.message ?: "加载失败")
            }
        })
    }

    private class LedgerAdapter(private val items: List<StarLedgerItem>) : RecyclerView.Adapter<LedgerAdapter.VH>() {
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val ivPeerAvatar: ShapeableImageView = v.findViewById(R.id.ivPeerAvatar)
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
            val tvPeerNickname: TextView = v.findViewById(R.id.tvPeerNickname)
            val tvTime: TextView = v.findViewById(R.id.tvTime)
            val tvAmount: TextView = v.findViewById(R.id.tvAmount)
            val tvBalanceAfter: TextView = v.findViewById(R.id.tvBalanceAfter)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_star_ledger, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]

            // The title falls back from bizTypeText to remark to a fixed label, skipping any value
            // that is null or blank.
            val title = item.bizTypeText?.takeIf { it.isNotBlank() }
                ?: item.remark?.takeIf { it.isNotBlank() }
                ?: "小樱桃变动"
            holder.tvTitle.text = title

            val peerNickname = item.peerNickname?.trim().orEmpty()
            val peerIdentifier = item.peerAccount?.trim().orEmpty()
            // The nickname wins, and the account is used only when the trimmed nickname is blank.
            // For example, nickname " " and account "abc" show "abc".
            val peerDisplayName = peerNickname.ifBlank { peerIdentifier }

            // Both branches set visibility because holders are recycled and would otherwise keep a
            // previous row's state.
            if (peerDisplayName.isNotBlank()) {
                holder.ivPeerAvatar.visibility = android.view.View.VISIBLE
                holder.tvPeerNickname.visibility = android.view.View.VISIBLE
                holder.tvPeerNickname.text = peerDisplayName
                // The avatar is requested even without a URL. The placeholder and error drawables
                // cover the loading and failed states.
                holder.ivPeerAvatar.load(item.peerFaceURL?.trim().orEmpty()) {
                    placeholder(R.drawable.ic_default_avatar)
                    error(R.drawable.ic_default_avatar)
                }
            } else {
                holder.ivPeerAvatar.visibility = android.view.View.GONE
                holder.tvPeerNickname.visibility = android.view.View.GONE
            }

            holder.tvTime.text = ApiDateTimeFormat.display(item.createdAt)

            // direction 1 is shown as income, with + and the reddish color. Every other value,
            // including unknown ones, is shown with - in near-black.
            val prefix = if (item.direction == 1) "+" else "-"
            holder.tvAmount.text = "$prefix${item.amount}"
            holder.tvAmount.setTextColor(
                Color.parseColor(if (item.direction == 1) "#C75B5B" else "#111111")
            )
            holder.tvBalanceAfter.text = "余额 ${item.balanceAfter}"
        }
    }
}
