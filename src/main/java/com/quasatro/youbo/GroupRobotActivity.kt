/*
 * Manages a group's webhook robots. load() fetches the list on the IO dispatcher and replaces
 * every card with a new one for each robot. Each card's buttons lead through a name or confirm
 * dialog into request(), which toasts and runs load() again after a success, so the list is always
 * redrawn from the server. expanded and secretShown keep, by robot id, which cards are open and
 * which secrets are visible, so that state lasts across those rebuilds. The new-robot button is
 * disabled once the count reaches the server's maximum.
 */
package com.quasatro.youbo

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.databinding.ActivityGroupRobotBinding
import com.quasatro.youbo.databinding.DialogGroupRobotConfirmBinding
import com.quasatro.youbo.databinding.DialogGroupRobotNameBinding
import com.quasatro.youbo.databinding.ItemGroupRobotBinding
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 群机器人：本群的机器人及其 Webhook 地址与密钥；群主或管理员新建、改名、启用/停用、重置密钥、删除。
 * 由会话设置页的「群机器人」行以 group_id 打开。
 */
class GroupRobotActivity : AppCompatActivity() {
    private lateinit var binding: ActivityGroupRobotBinding
    private var groupId = ""
    /**
     * Robot ids whose card body is open; the sets outlive the card views, which each load
     * rebuilds.
     */
    private val expanded = mutableSetOf<String>()
    private val secretShown = mutableSetOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupRobotBinding.inflate(layoutInflater)
        setContentView(binding.root)
        groupId = intent.getStringExtra(EXTRA_GROUP_ID).orEmpty()
        binding.tvTitle.text = "群机器人"
        binding.btnBack.setOnClickListener { finish() }
        binding.btnNewRobot.setOnClickListener {
            showNameDialog("新建机器人", "") { name ->
                request("机器人已创建") { RetrofitClient.api.createGroupRobot(hashMapOf("groupId" to groupId, "name" to name)) }
            }
        }
        load()
    }

    private fun load() {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            // Any thrown error becomes a null response, which the check below treats as a failure.
            val resp = runCatching { withContext(Dispatchers.IO) { RetrofitClient.api.listGroupRobots(groupId) } }.getOrNull()
            binding.progressLoading.visibility = View.GONE
            val body = resp?.body()
            // Success needs both an HTTP 2xx and body code 10000; otherwise the server's msg is
            // shown when present.
            if (resp?.isSuccessful != true || body?.code != 10000) {
                ToastUtils.showToast(this@GroupRobotActivity, body?.msg ?: "加载失败，请重试")
                return@launch
            }
            // A robots value that is not a list gives an empty list, and entries that are not maps
            // are dropped.
            val robots = (body.data?.get("robots") as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            // maxCount falls back to 5 when absent. For example, 3 robots with max 5 show "(3/5)"
            // and keep creation on; at 5 of 5 the button is disabled.
            val max = (body.data?.get("maxCount") as? Number)?.toInt() ?: 5
            binding.tvHint.text = "机器人可通过 Webhook 地址向本群发送消息（${robots.size}/$max）"
            binding.btnNewRobot.isEnabled = robots.size < max
            binding.textEmpty.visibility = if (robots.isEmpty()) View.VISIBLE else View.GONE
            binding.containerRobots.removeAllViews()
            robots.forEach { binding.containerRobots.addView(robotCard(it)) }
        }
    }

    private fun robotCard(robot: Map<String, Any?>): View {
        val item = ItemGroupRobotBinding.inflate(layoutInflater, binding.containerRobots, false)
        val id = robot["robotId"].toString()
        val name = robot["name"]?.toString().orEmpty()
        val secret = robot["secret"]?.toString().orEmpty()
        val url = robot["webhookUrl"]?.toString().orEmpty()
        // Only status 1 counts as enabled; any other or missing value reads as disabled.
        val on = (robot["status"] as? Number)?.toInt() == 1
        // Builds a sample POST that sends the given key and a greeting to this robot's webhook
        // URL.
        fun curl(key: String) = "curl -X POST '$url' -H 'Content-Type: application/json' -d '{\"secret\":\"$key\",\"text\":\"你好\"}'"
        item.tvName.text = name
        item.tvAvatarText.text = name.take(1)
        item.tvSub.text = "创建于 " + SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            .format(Date((robot["createTime"] as? Number)?.toLong() ?: 0L))
        item.tvStatusTag.text = if (on) "已启用" else "已停用"
        item.btnToggleStatus.text = if (on) "停用" else "启用"
        item.tvWebhookUrl.text = url
        item.tvNote.text = "密钥泄露后请立即重置，旧密钥随即失效"
        fun render() {
            item.robotBody.visibility = if (id in expanded) View.VISIBLE else View.GONE
            item.tvArrow.text = if (id in expanded) "▾" else "▸"
            item.tvSecret.text = if (id in secretShown) secret else "•".repeat(16)
            // The shown example uses the displayed secret text, so it contains bullets while the
            // secret is hidden. The copy button below always copies the real secret.
            item.tvCurl.text = curl(item.tvSecret.text.toString())
            item.btnToggleSecret.text = if (id in secretShown) "隐藏" else "显示"
        }
        render()
        // remove returns false when the id was absent, and then it is added, so each tap flips the
        // state before render() redraws the card.
        item.robotHeader.setOnClickListener { if (!expanded.remove(id)) expanded.add(id); render() }
        item.btnToggleSecret.setOnClickListener { if (!secretShown.remove(id)) secretShown.add(id); render() }
        item.btnCopyUrl.setOnClickListener { copy("Webhook 地址", url) }
        item.btnCopySecret.setOnClickListener { copy("密钥", secret) }
        item.btnCopyCurl.setOnClickListener { copy("调用示例", curl(secret)) }
        item.btnToggleStatus.setOnClickListener {
            request(if (on) "机器人已停用" else "机器人已启用") {
                // The request asks for the opposite status, 0 to disable an enabled robot and 1 to
                // enable a disabled one.
                RetrofitClient.api.updateGroupRobot(hashMapOf("groupId" to groupId, "robotId" to id, "status" to if (on) 0 else 1))
            }
        }
        item.btnRename.setOnClickListener {
            showNameDialog("修改机器人名称", name) { newName ->
                request("名称已修改") { RetrofitClient.api.updateGroupRobot(hashMapOf("groupId" to groupId, "robotId" to id, "name" to newName)) }
            }
        }
        item.btnResetSecret.setOnClickListener {
            confirm("重置密钥", "重置后旧密钥立即失效，确定重置「$name」的密钥吗？") {
                request("密钥已重置") { RetrofitClient.api.resetGroupRobotSecret(hashMapOf("groupId" to groupId, "robotId" to id)) }
            }
        }
        item.btnDelete.setOnClickListener {
            confirm("删除机器人", "删除后「$name」的 Webhook 地址将失效，确定删除吗？") {
                request("机器人已删除") { RetrofitClient.api.deleteGroupRobot(hashMapOf("groupId" to groupId, "robotId" to id)) }
            }
        }
        return item.root
    }

    /** Runs one robot call; on success toasts [done] and reloads the list, else shows the server's message. */
    private fun request(done: String, call: suspend () -> Response<BaseResponse<Map<String, Any?>>>) {
        lifecycleScope.launch {
            val resp = runCatching { withContext(Dispatchers.IO) { call() } }.getOrNull()
            val body = resp?.body()
            // The same success rule as load(): HTTP 2xx and code 10000.
            if (resp?.isSuccessful == true && body?.code == 10000) {
                ToastUtils.showToast(this@GroupRobotActivity, done)
                load()
            } else {
                ToastUtils.showToast(this@GroupRobotActivity, body?.msg ?: "操作失败，请重试")
            }
        }
    }

    private fun copy(label: String, text: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
        ToastUtils.showToast(this, "已复制$label")
    }

    private fun showNameDialog(title: String, current: String, onName: (String) -> Unit) {
        val d = DialogGroupRobotNameBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(d.root).create()
        d.tvDialogTitle.text = title
        d.tvDialogHint.text = "名称会显示在机器人发到群里的消息上"
        // Input is capped at MAX_NAME characters, and the counter shows the current length against
        // that cap.
        d.etRobotName.filters = arrayOf(InputFilter.LengthFilter(MAX_NAME))
        d.etRobotName.doAfterTextChanged { d.tvNameCounter.text = "${it?.length ?: 0}/$MAX_NAME" }
        // Set after the listener is attached, so the counter starts out showing the length of the
        // current name.
        d.etRobotName.setText(current)
        d.btnDialogCancel.setOnClickListener { dialog.dismiss() }
        d.btnDialogConfirm.setOnClickListener {
            val name = d.etRobotName.text.toString().trim()
            // An empty name keeps the dialog open and only shows a toast.
            if (name.isEmpty()) {
                ToastUtils.showToast(this, "请输入机器人名称")
                return@setOnClickListener
            }
            dialog.dismiss()
            onName(name)
        }
        dialog.show()
    }

    private fun confirm(title: String, message: String, onOk: () -> Unit) {
        val d = DialogGroupRobotConfirmBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(d.root).create()
        d.tvConfirmTitle.text = title
        d.tvConfirmMessage.text = message
        d.btnConfirmCancel.setOnClickListener { dialog.dismiss() }
        d.btnConfirmOk.setOnClickListener {
            dialog.dismiss()
            onOk()
        }
        dialog.show()
    }

    companion object {
        const val EXTRA_GROUP_ID = "group_id"
        private const val MAX_NAME = 20
    }
}
