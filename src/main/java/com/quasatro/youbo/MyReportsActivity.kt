/*
 * Shows the user's report records in a scrolling list fetched from ReportApi, with pull-to-refresh
 * and an empty-state label. onCreate wires the views, the adapter and the refresh listener, then
 * starts the first load. loadReports sends the request asynchronously, and its callback routes
 * every outcome (success, error code or network failure) into updateList. The progress bar is
 * shown only on the first load, while refreshes rely on the swipe spinner, and both are cleared
 * before the list updates. Failures show no message; they produce the empty state.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quasatro.youbo.api.ReportApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.MyReportsListData
import com.quasatro.youbo.network.ReportRecordData
import com.quasatro.youbo.ui.adapter.MyReportsAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyReportsActivity : AppCompatActivity() {

    private lateinit var btnBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var rvReports: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var progressBar: ProgressBar

    private lateinit var adapter: MyReportsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_reports)

        // The same light grey is used for the status and navigation bars; the light-status-bar
        // flag is ORed in so existing flags are kept, and it makes the status icons dark enough to
        // read on that background.
        val statusBarColor = 0xFFF5F5F5.toInt()
        window.statusBarColor = statusBarColor
        window.navigationBarColor = statusBarColor
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        btnBack = findViewById(R.id.btnBack)
        tvTitle = findViewById(R.id.tvTitle)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        rvReports = findViewById(R.id.rvReports)
        tvEmpty = findViewById(R.id.tvEmpty)
        progressBar = findViewById(R.id.progressBar)

        btnBack.setOnClickListener {
            finish()
        }

        tvTitle.text = "我的举报"

        // The adapter's click callback takes two arguments, and both are discarded.
        adapter = MyReportsAdapter { _, _ ->
            // Item clicks are ignored
        }
        rvReports.layoutManager = LinearLayoutManager(this)
        rvReports.adapter = adapter

        swipeRefresh.setOnRefreshListener {
            loadReports(isRefresh = true)
        }

        // Passing false shows the centered progress bar, because the swipe spinner is not active
        // yet.
        loadReports(isRefresh = false)
    }

    private fun loadReports(isRefresh: Boolean) {
        // The label is hidden while the request is in flight; updateList sets its final
        // visibility.
        tvEmpty.visibility = View.GONE
        if (!isRefresh) {
            progressBar.visibility = View.VISIBLE
        }

        val service = RetrofitClient.createService(ReportApi::class.java)
        service.getMyReports(null, null).enqueue(object : Callback<BaseResponse<MyReportsListData>> {
            override fun onResponse(
                call: Call<BaseResponse<MyReportsListData>>,
                response: Response<BaseResponse<MyReportsListData>>
            ) {
                progressBar.visibility = View.GONE
                swipeRefresh.isRefreshing = false

                // A missing body maps to -1, so a null body fails along with HTTP errors and any
                // code other than 10000; for example, HTTP 200 with code 10001 still shows the
                // empty state.
                val code = response.body()?.code ?: -1
                if (!response.isSuccessful || code != 10000) {
                    updateList(emptyList())
                    return
                }

                // A successful envelope whose data or list is null falls back to the empty state
                // instead of crashing.
                val list = response.body()?.data?.list ?: emptyList()
                updateList(list)
            }

            override fun onFailure(call: Call<BaseResponse<MyReportsListData>>, t: Throwable) {
                progressBar.visibility = View.GONE
                swipeRefresh.isRefreshing = false
                updateList(emptyList())
            }
        })
    }

    private fun updateList(list: List<ReportRecordData>) {
        // The empty case also clears the adapter, so rows from an earlier load never stay beside
        // the empty label.
        if (list.isEmpty()) {
            adapter.setItems(emptyList())
            tvEmpty.visibility = View.VISIBLE
        } else {
            adapter.setItems(list)
            tvEmpty.visibility = View.GONE
        }
    }
}
