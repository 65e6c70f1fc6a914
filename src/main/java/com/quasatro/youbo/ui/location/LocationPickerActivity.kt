/*
 * Lets the user pick a place to send. On start it asks for location permission if needed, then
 * requests one location fix and puts it first in the list with a description from the server. A
 * name search replaces the list with Geocoder results. Every new list selects its first row, and
 * the selection drives the coordinate text in the map area. Sending asks for confirmation, fetches
 * a map snapshot address and passes the picked point to finishWithPickedLocation.
 */
package com.quasatro.youbo.ui.location

import android.Manifest
import android.app.AlertDialog
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityLocationPickerBinding
import com.quasatro.youbo.databinding.ItemLocationPoiBinding
import com.quasatro.youbo.network.MapLocationReq
import com.quasatro.youbo.network.MapSnapshotReq
import com.quasatro.youbo.utils.CompanionLocationHelper
import com.quasatro.youbo.utils.GeoCoordConverter
import com.quasatro.youbo.utils.ToastUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 选择位置：以当前定位为首项（服务端逆地理编码给出描述），也可按名称搜索地点（系统 Geocoder）；选中后确认发送，
 * 经 [finishWithPickedLocation] 回传 WGS-84 坐标、名称与服务端地图截图地址。没有地图视图，地图区显示所选点的坐标。
 */
class LocationPickerActivity : AppCompatActivity() {

    /**
     * One row: display name, address line (possibly empty) and the coordinates that confirmSend
     * passes on unchanged.
     */
    data class PoiUi(val name: String, val address: String, val latitude: Double, val longitude: Double)

    private lateinit var binding: ActivityLocationPickerBinding
    private val pois = ArrayList<PoiUi>()
    /**
     * Index into pois, or -1 while nothing is selected; confirmSend refuses to send at -1.
     */
    private var selected = -1

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ItemLocationPoiBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

        override fun getItemCount() = pois.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = ItemLocationPoiBinding.bind(holder.itemView)
            val poi = pois[position]
            row.tvPoiName.text = poi.name
            row.tvPoiAddress.text = poi.address
            row.ivPoiSelected.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
            // The position is read at click time, and select ignores out-of-range values such as
            // NO_POSITION for a row that is being removed.
            holder.itemView.setOnClickListener { select(holder.bindingAdapterPosition) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.ivPickerBack.setOnClickListener { finish() }
        binding.rvPickerPoi.layoutManager = LinearLayoutManager(this)
        binding.rvPickerPoi.adapter = adapter
        binding.tvPickerSearchAction.setOnClickListener { search() }
        // Returns true, consuming the action, only for the search key; other editor actions keep
        // their default handling.
        binding.etPickerSearch.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
        binding.btnPickerSend.setOnClickListener { confirmSend() }
        if (CompanionLocationHelper.hasPermission(this)) {
            locateHere()
        } else {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQ_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any answer to the permission request, granted or not, leads to one location attempt.
        if (requestCode == REQ_LOCATION) locateHere()
    }

    private fun locateHere() {
        binding.tvPickerMapLoading.text = "正在定位…"
        CompanionLocationHelper.requestOneShot(this, { lat, lng ->
            lifecycleScope.launch {
                val description = withContext(Dispatchers.IO) {
                    // Only a reply whose code is 10000 is used. A network error, another code or a
                    // missing body all leave description null.
                    runCatching { RetrofitClient.api.mapRegeocode(MapLocationReq(lat, lng)).body()?.takeIf { it.code == 10000 }?.data }.getOrNull()
                }
                val address = description?.formattedAddress.orEmpty()
                // A blank description falls back to a generic name. The fix is prepended to
                // whatever is already listed, so search results that arrived first stay below it,
                // and show then selects the fix.
                show(listOf(PoiUi(description?.description?.takeIf { it.isNotBlank() } ?: "当前位置", address, lat, lng)) + pois)
            }
        }, {
            binding.tvPickerMapLoading.text = "无法获取当前位置，请搜索地点"
        })
    }

    private fun search() {
        val query = binding.etPickerSearch.text?.toString()?.trim().orEmpty()
        if (query.isEmpty()) return
        lifecycleScope.launch {
            // Asks for at most 10 matches; any exception from Geocoder becomes an empty list.
            val found = withContext(Dispatchers.IO) {
                runCatching {
                    @Suppress("DEPRECATION")
                    Geocoder(this@LocationPickerActivity, Locale.CHINA).getFromLocationName(query, 10).orEmpty()
                }.getOrDefault(emptyList())
            }
            // A missing feature name falls back to the query. All address lines are joined with
            // spaces, and a maxAddressLineIndex of -1 gives an empty range and an empty address.
            show(found.map { a ->
                PoiUi(a.featureName ?: query, (0..a.maxAddressLineIndex).joinToString(" ") { a.getAddressLine(it) }, a.latitude, a.longitude)
            })
        }
    }

    private fun show(list: List<PoiUi>) {
        pois.clear()
        pois.addAll(list)
        // Each new list resets the selection before select(0) runs, so an old index never points
        // into different rows.
        selected = -1
        adapter.notifyDataSetChanged()
        binding.tvPickerEmpty.visibility = if (pois.isEmpty()) View.VISIBLE else View.GONE
        binding.tvPickerEmpty.text = "未找到相关地点"
        if (pois.isNotEmpty()) select(0)
    }

    private fun select(position: Int) {
        if (position !in pois.indices) return
        selected = position
        adapter.notifyDataSetChanged()
        val poi = pois[position]
        // Locale.US keeps a dot as the decimal separator, giving text such as "Home  31.230416,
        // 121.473701".
        binding.tvPickerMapLoading.text = String.format(Locale.US, "%s  %.6f, %.6f", poi.name, poi.latitude, poi.longitude)
    }

    private fun confirmSend() {
        // With nothing selected, the toast is shown and the function returns.
        val poi = pois.getOrNull(selected) ?: return ToastUtils.showToast(this, "请先选择位置")
        // lateinit lets the positive button's lambda refer to the dialog it belongs to. The
        // assignment completes before the dialog is shown, so the reference is set by the time the
        // button can be pressed.
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(this)
            .setTitle("发送位置")
            .setMessage(poi.name + if (poi.address.isBlank()) "" else "\n" + poi.address)
            .setNegativeButton("取消", null)
            .setPositiveButton("发送") { _, _ ->
                lifecycleScope.launch {
                    val snapshot = withContext(Dispatchers.IO) {
                        runCatching {
                            RetrofitClient.api.mapSnapshot(MapSnapshotReq(latitude = poi.latitude, longitude = poi.longitude))
                                .body()?.takeIf { it.code == 10000 }?.data?.url
                        }.getOrNull()
                    }
                    // A failed snapshot request still finishes the pick and passes a null snapshot
                    // address.
                    finishWithPickedLocation(dialog, GeoCoordConverter.Coord(poi.latitude, poi.longitude), poi, snapshot)
                }
            }
            .create()
        dialog.show()
    }

    private companion object {
        /**
         * Request code checked in onRequestPermissionsResult.
         */
        const val REQ_LOCATION = 7101
    }
}
