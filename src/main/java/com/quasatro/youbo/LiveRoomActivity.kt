package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.gson.Gson
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityLiveRoomBinding
import com.quasatro.youbo.network.LiveRoomInfo
import kotlinx.coroutines.launch

/**
 * 观众直播间：按 streamId 向 app/legacy/live/room 取房间信息（进入即记一次观看），显示主播、房间号、
 * 在线与点赞数和直播状态，加载失败时可重试。调用方给的标题在房间到达前占主播名的位置。
 */
class LiveRoomActivity : AppCompatActivity() {

    val api: ApiService get() = RetrofitClient.api

    var streamId = ""
        private set

    var room: LiveRoomInfo? = null
        private set

    private lateinit var binding: ActivityLiveRoomBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        streamId = intent.getStringExtra(EXTRA_ROOM_ID).orEmpty()
        binding.tvLiveAnchorName.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.tvLiveRoomNo.text = "房间号：$streamId"
        binding.btnLiveClose.setOnClickListener { finish() }
        binding.btnLiveRetry.setOnClickListener { loadRoom() }
        loadRoom()
    }

    private fun loadRoom() {
        binding.pbLiveLoading.visibility = View.VISIBLE
        binding.llLiveState.visibility = View.GONE
        binding.btnLiveRetry.visibility = View.GONE
        lifecycleScope.launch {
            val result = runCatching {
                val response = api.anchorLiveRoom(hashMapOf("streamId" to streamId))
                val body = response.body()
                if (!response.isSuccessful || body == null || body.code != 10000) {
                    throw IllegalStateException(body?.msg ?: "HTTP ${response.code()}")
                }
                Gson().run { fromJson(toJsonTree(body.data.orEmpty()), LiveRoomInfo::class.java) }
            }
            binding.pbLiveLoading.visibility = View.GONE
            result.onSuccess { showRoom(it) }.onFailure {
                showState(it.message?.takeIf(String::isNotBlank) ?: "直播间加载失败")
                binding.btnLiveRetry.visibility = View.VISIBLE
            }
        }
    }

    private fun showRoom(info: LiveRoomInfo) {
        room = info
        if (info.owner.userName.isNotEmpty()) binding.tvLiveAnchorName.text = info.owner.userName
        if (info.owner.headImg.isNotEmpty()) binding.ivLiveAnchor.load(info.owner.headImg)
        binding.tvLiveOnline.text = "${info.memberNum}人在线"
        binding.tvLiveLikeCount.text = "${info.praiseCount}赞"
        binding.btnLiveFollow.text = if (info.isFollow) "已关注" else "关注"
        if (info.isStopped == 1) showState("直播已结束")
    }

    private fun showState(text: String) {
        binding.tvLiveState.text = text
        binding.llLiveState.visibility = View.VISIBLE
    }

    companion object {
        private const val EXTRA_ROOM_ID = "room_id"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, roomId: String, title: String) {
            context.startActivity(
                Intent(context, LiveRoomActivity::class.java)
                    .putExtra(EXTRA_ROOM_ID, roomId)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }
}
