package com.quasatro.youbo

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.api.AiMemoryRepository
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AiUpdateSettingsReq
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 首页下拉的 AI 助手抽屉：输入问题，流式（SSE）显示 AI 回复；回复引用的记忆标题显示在回复下方。
 */
class AiChatFragment : Fragment() {

    private class AiMessage(val fromUser: Boolean, var text: String, var memoryTitles: List<String> = emptyList())

    private val messages = mutableListOf<AiMessage>()
    private lateinit var rv: RecyclerView
    private lateinit var etPrompt: EditText
    private var currentCall: Call? = null

    /** 正在接收流式回复 */
    @Volatile
    var aiStreaming = false

    /** 本次回复引用的记忆标题（响应头 X-Ai-Memory-Ids） */
    @Volatile
    var currentMemoryTitles: List<String> = emptyList()

    private val client by lazy { OkHttpClient.Builder().readTimeout(120, TimeUnit.SECONDS).build() }

    private val messageAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = messages.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tv = TextView(parent.context)
            val pad = (10 * parent.resources.displayMetrics.density).toInt()
            tv.setPadding(pad, pad, pad, pad)
            setAiMessageTextSize(tv, 15f)
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val frame = FrameLayout(parent.context)
            frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            frame.setPadding(pad, pad / 2, pad, pad / 2)
            frame.addView(tv, lp)
            return object : RecyclerView.ViewHolder(frame) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val m = messages[position]
            val tv = (holder.itemView as FrameLayout).getChildAt(0) as TextView
            tv.text = if (m.memoryTitles.isEmpty()) m.text else m.text + "\n\n参考记忆：" + m.memoryTitles.joinToString("、")
            tv.setTextColor(if (m.fromUser) Color.WHITE else Color.BLACK)
            tv.setBackgroundColor(if (m.fromUser) Color.parseColor("#3A7BFF") else Color.parseColor("#EEEEEE"))
            (tv.layoutParams as FrameLayout.LayoutParams).gravity = if (m.fromUser) Gravity.END else Gravity.START
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_ai_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rv = view.findViewById(R.id.rvAiChatMessages)
        etPrompt = view.findViewById(R.id.etAiPrompt)
        rv.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        rv.adapter = messageAdapter
        view.findViewById<View>(R.id.btnAiSend)?.setOnClickListener { send() }
        view.findViewById<View>(R.id.btnNetworkToggle)?.setOnClickListener { toggleSetting(it, search = true) }
        view.findViewById<View>(R.id.btnTtsToggle)?.setOnClickListener { toggleSetting(it, search = false) }
        view.findViewById<View>(R.id.btnMore)?.setOnClickListener { showMemories() }
        view.findViewById<View>(R.id.btnBack)?.setOnClickListener {
            (activity as? MainActivity)?.closeAiChatDrawer() ?: activity?.finish()
        }
    }

    /** 更多：AI 小播的记忆，点一条编辑（待确认的在编辑页确认），或新增一条。 */
    private fun showMemories() {
        viewLifecycleOwner.lifecycleScope.launch {
            val summary = runCatching { withContext(Dispatchers.IO) { AiMemoryRepository.list() } }.getOrElse {
                ToastUtils.showToast(requireContext(), it.message ?: "加载失败")
                return@launch
            }
            val items = summary.items
            val titles = items.map { (if (it.isPending) "[待确认] " else "") + it.title } + "＋ 新增记忆"
            androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle("AI 记忆（已确认 ${summary.confirmedCount} · 待确认 ${summary.pendingCount}）")
                .setItems(titles.toTypedArray()) { _, which ->
                    startActivity(AiMemoryEditActivity.start(requireContext(), items.getOrNull(which)))
                }
                .show()
        }
    }

    private var enableSearch = false
    private var enableTts = false

    /** 联网搜索 / 语音朗读开关：服务端保存成功后才切换，失败时保持原状并提示。 */
    private fun toggleSetting(button: View, search: Boolean) {
        val on = !(if (search) enableSearch else enableTts)
        button.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val (ok, msg) = syncAiSettingsResult(
                if (search) AiUpdateSettingsReq(enableSearch = on) else AiUpdateSettingsReq(enableTts = on)
            )
            button.isEnabled = true
            if (!ok) {
                ToastUtils.showToast(button.context, msg)
                return@launch
            }
            if (search) enableSearch = on else enableTts = on
            button.isSelected = on
            button.alpha = if (on) 1f else 0.4f
            ToastUtils.showToast(button.context, (if (search) "联网搜索" else "语音朗读") + if (on) "已开启" else "已关闭")
        }
    }

    override fun onDestroyView() {
        currentCall?.cancel()
        super.onDestroyView()
    }

    fun send() {
        val text = etPrompt.text?.toString()?.trim().orEmpty()
        if (text.isEmpty() || aiStreaming) return
        etPrompt.setText("")
        val history = JSONArray()
        messages.takeLast(10).forEach {
            history.put(JSONObject().put("role", if (it.fromUser) "user" else "assistant").put("content", it.text))
        }
        messages.add(AiMessage(true, text))
        messages.add(AiMessage(false, ""))
        messageAdapter.notifyItemRangeInserted(messages.size - 2, 2)
        rv.scrollToPosition(messages.size - 1)
        aiStreaming = true
        currentMemoryTitles = emptyList()
        val body = JSONObject().put("message", text).put("history", history).toString()
        val request = Request.Builder()
            .url(RetrofitClient.baseUrl + "app/user/ai/chat")
            .addHeader("Authorization", RetrofitClient.getUserToken())
            .addHeader("Accept", "text/event-stream")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        val call = client.newCall(request)
        currentCall = call
        viewLifecycleOwner.lifecycleScope.launch { streamResponse(call) }
    }

    private fun lastAiMessage(): AiMessage? = messages.lastOrNull()?.takeIf { !it.fromUser }

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun onMain(block: () -> Unit) {
        mainHandler.post { if (isAdded) block() }
    }

    /** 替换当前 AI 回复的全部文字（失败、空响应） */
    fun updateAiMessage(text: String) = onMain {
        aiStreaming = false
        lastAiMessage()?.text = text
        messageAdapter.notifyItemChanged(messages.size - 1)
    }

    /** 追加一段流式文字 */
    fun appendAiChunk(chunk: String) = onMain {
        lastAiMessage()?.let { it.text += chunk }
        messageAdapter.notifyItemChanged(messages.size - 1)
        rv.scrollToPosition(messages.size - 1)
    }

    fun showAiError(error: String?) = onMain {
        aiStreaming = false
        lastAiMessage()?.let { if (it.text.isEmpty()) it.text = "出错了：${error ?: "未知错误"}" }
        messageAdapter.notifyItemChanged(messages.size - 1)
    }

    fun finalizeAiStream() = onMain {
        aiStreaming = false
        lastAiMessage()?.let { it.memoryTitles = currentMemoryTitles }
        messageAdapter.notifyItemChanged(messages.size - 1)
    }
}
