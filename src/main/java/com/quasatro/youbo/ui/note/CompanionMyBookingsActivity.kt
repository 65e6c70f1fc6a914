/*
 * Lists the current user's companion bookings under two tabs: bookings made as the booker and
 * bookings received as the host. The selected tab sets hostSide, and load fetches that side's
 * first page into rows, which the inline adapter renders. load runs on every onResume, so
 * returning from CompanionBookingDetailActivity shows any change made there, and it runs again on
 * every tab switch. A row opens its booking's detail, and its consult button opens a chat with the
 * other party.
 */
package com.quasatro.youbo.ui.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.android.material.tabs.TabLayout
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.databinding.ActivityCompanionMyBookingsBinding
import com.quasatro.youbo.databinding.ItemCompanionMyBookingBinding
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionMyBookingItem
import com.quasatro.youbo.network.CompanionMyBookingListData
import com.quasatro.youbo.network.DkBeanAmount
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 我的预约：我预约的搭子时段（app/user/note/companion/my-bookings）与别人预约我的（host-bookings）；点一行打开预约详情。 */
class CompanionMyBookingsActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CompanionMyBookingsActivity::class.java))
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    private lateinit var binding: ActivityCompanionMyBookingsBinding
    /**
     * Backing list of the adapter; each successful load replaces its whole contents.
     */
    private val rows = ArrayList<CompanionMyBookingItem>()
    /**
     * False for the first tab and true for the second; load and onBindViewHolder both read it.
     */
    private var hostSide = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompanionMyBookingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.tabBookings.addTab(binding.tabBookings.newTab().setText("我预约的"))
        binding.tabBookings.addTab(binding.tabBookings.newTab().setText("预约我的"))
        // The listener is added after both tabs, so the first tab's automatic selection does not
        // fire it; the first load comes from onResume.
        binding.tabBookings.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) { hostSide = tab.position == 1; load() }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        binding.rvBookings.layoutManager = LinearLayoutManager(this)
        binding.rvBookings.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        // The side is captured so the reply can be matched against the tab that asked for it.
        val side = hostSide
        // Only page 1, with up to 50 rows, is requested; any further rows are not shown.
        val call = if (side) api.getHostCompanionBookings(1, 50) else api.getMyCompanionBookings(1, 50)
        call.enqueue(object : Callback<BaseResponse<CompanionMyBookingListData>> {
            override fun onResponse(call: Call<BaseResponse<CompanionMyBookingListData>>, response: Response<BaseResponse<CompanionMyBookingListData>>) {
                // Drops replies for a tab the user has since left, so a slow reply cannot fill the
                // other tab's list.
                if (side != hostSide) return
                val data = response.body()?.takeIf { it.code == 10000 }?.data
                    ?: return ToastUtils.showToast(this@CompanionMyBookingsActivity, response.body()?.msg ?: "加载失败")
                rows.clear(); rows.addAll(data.list)
                binding.tvEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<BaseResponse<CompanionMyBookingListData>>, t: Throwable) {
                ToastUtils.showToast(this@CompanionMyBookingsActivity, "网络异常，请稍后重试")
            }
        })
    }

    /**
     * Created together with the activity, before onCreate attaches it to the RecyclerView.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val b = ItemCompanionMyBookingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The binding is kept in the item's tag so onBindViewHolder can reuse it without
            // looking up views again.
            return object : RecyclerView.ViewHolder(b.root) {}.also { it.itemView.tag = b }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val b = holder.itemView.tag as ItemCompanionMyBookingBinding
            val item = rows[position]
            b.tvTitle.text = item.snapshotTitle
            b.tvType.text = if (hostSide) "预约人：${item.bookerNickname}" else "${item.snapshotCompanionType} · ${item.snapshotHostNickname}"
            b.tvSlot.text = "${item.slotDate} ${item.periodLabel}"
            b.tvRelativeTag.text = DkBeanAmount.formatWithUnit(item.dkBeansPaid)
            b.tvStatus.text = item.statusText
            b.ivCover.load(item.snapshotCoverUrl.ifEmpty { null })
            // Captured per row, so the click and the consult button use the side the row was
            // loaded for, even after hostSide changes.
            val side = hostSide
            b.root.setOnClickListener { CompanionBookingDetailActivity.start(this@CompanionMyBookingsActivity, item.id, side) }
            b.btnConsult.setOnClickListener {
                val (peer, name) = if (side) item.bookerAccount to item.bookerNickname else item.snapshotHostAccount to item.snapshotHostNickname
                CompanionChatHelper.openC2CChat(this@CompanionMyBookingsActivity, peer, name)
            }
        }
    }
}
