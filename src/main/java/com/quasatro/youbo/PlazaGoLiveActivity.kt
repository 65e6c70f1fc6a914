package com.quasatro.youbo

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.databinding.ActivityPlazaGoLiveBinding
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * 开播设置：填写直播间名称，从老站的直播分类里选一个类型（PlazaGoLiveActivity*.kt 为它的各步）。
 */
class PlazaGoLiveActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlazaGoLiveBinding
    private var cates = JSONArray()

    /** Index of the chosen category in [cates]. */
    var currentType = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlazaGoLiveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.flBack.setOnClickListener { finish() }
        binding.llRoomType.setOnClickListener { pickRoomType() }
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { loadData() } }
                .onSuccess { cates = it; showRoomType() }
                .onFailure { ToastUtils.showToast(this@PlazaGoLiveActivity, it.message ?: "直播分类加载失败") }
        }
    }

    private fun showRoomType() {
        binding.tvRoomType.text = cates.optJSONObject(currentType)?.optString("cate_name").orEmpty()
    }

    private fun pickRoomType() {
        if (cates.length() == 0) return
        val names = Array(cates.length()) { cates.optJSONObject(it)?.optString("cate_name").orEmpty() }
        AlertDialog.Builder(this)
            .setTitle("直播类型")
            .setItems(names) { _, which -> currentType = which; showRoomType() }
            .show()
    }
}
