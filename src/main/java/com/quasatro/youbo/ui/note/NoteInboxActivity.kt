package com.quasatro.youbo.ui.note

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.databinding.ItemNoteInboxRowBinding
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.NoteInboxItem
import com.quasatro.youbo.network.NoteInboxListData
import com.quasatro.youbo.network.NoteInboxReadBody
import com.quasatro.youbo.network.NoteInboxReadResult
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 互动消息：别人对我的笔记点赞、收藏、评论（app/user/note/inbox）；点一条标为已读并打开笔记。 */
class NoteInboxActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NoteInboxActivity::class.java))
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    private val rows = ArrayList<NoteInboxItem>()
    private val read = HashSet<Long>()
    private lateinit var empty: TextView

    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = LinearLayout(this); page.orientation = LinearLayout.VERTICAL
        page.setBackgroundColor(Color.parseColor("#F5F5F5"))
        val bar = LinearLayout(this); bar.gravity = Gravity.CENTER_VERTICAL; bar.setBackgroundColor(Color.WHITE)
        bar.setPadding(dp(12), dp(10), dp(12), dp(10))
        bar.addView(TextView(this).apply { text = "‹"; textSize = 22f; setOnClickListener { finish() } })
        bar.addView(TextView(this).apply { text = "互动消息"; textSize = 17f; setPadding(dp(8), 0, 0, 0) },
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(TextView(this).apply { text = "全部已读"; textSize = 14f; setOnClickListener { readAll() } })
        page.addView(bar)
        empty = TextView(this).apply { text = "暂无互动消息"; gravity = Gravity.CENTER; setPadding(0, dp(60), 0, 0); visibility = View.GONE }
        page.addView(empty)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        page.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(page)
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        api.getNoteInbox(1, 50).enqueue(object : Callback<BaseResponse<NoteInboxListData>> {
            override fun onResponse(call: Call<BaseResponse<NoteInboxListData>>, response: Response<BaseResponse<NoteInboxListData>>) {
                val data = response.body()?.takeIf { it.code == 10000 }?.data
                    ?: return ToastUtils.showToast(this@NoteInboxActivity, response.body()?.msg ?: "加载失败")
                rows.clear(); rows.addAll(data.list); read.clear()
                empty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<BaseResponse<NoteInboxListData>>, t: Throwable) {
                ToastUtils.showToast(this@NoteInboxActivity, "网络异常，请稍后重试")
            }
        })
    }

    private val ignoreResult = object : Callback<BaseResponse<NoteInboxReadResult>> {
        override fun onResponse(call: Call<BaseResponse<NoteInboxReadResult>>, response: Response<BaseResponse<NoteInboxReadResult>>) {}
        override fun onFailure(call: Call<BaseResponse<NoteInboxReadResult>>, t: Throwable) {}
    }

    private fun readAll() {
        api.markNoteInboxReadAll().enqueue(ignoreResult)
        rows.forEach { read += it.id }
        adapter.notifyDataSetChanged()
    }

    private fun open(item: NoteInboxItem) {
        if (!item.isRead && read.add(item.id)) api.markNoteInboxRead(NoteInboxReadBody(listOf(item.id))).enqueue(ignoreResult)
        UserNoteDetailActivity.start(this, UserNoteListItem(id = item.noteId, title = item.noteTitle))
    }

    private fun kindText(kind: String) = when (kind) {
        "like" -> "赞了你的笔记"
        "collect" -> "收藏了你的笔记"
        "comment" -> "评论了你的笔记"
        else -> "与你的笔记互动"
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val b = ItemNoteInboxRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return object : RecyclerView.ViewHolder(b.root) {}.also { it.itemView.tag = b }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val b = holder.itemView.tag as ItemNoteInboxRowBinding
            val item = rows[position]
            b.tvNickname.text = item.actorNickname.ifEmpty { item.actorAccount }
            b.tvKind.text = kindText(item.kind)
            b.tvPreview.text = item.preview
            b.tvPreview.visibility = if (item.preview.isEmpty()) View.GONE else View.VISIBLE
            b.tvNoteTitle.text = item.noteTitle
            // created_at is ISO-8601: its date and minutes are shown.
            b.tvTime.text = item.createdAt.take(16).replace('T', ' ')
            b.vUnreadDot.visibility = if (item.isRead || item.id in read) View.GONE else View.VISIBLE
            b.ivAvatar.load(item.actorFaceUrl.ifEmpty { null }) {
                transformations(CircleCropTransformation())
                placeholder(R.drawable.bg_avatar_placeholder)
                error(R.drawable.bg_avatar_placeholder)
            }
            b.ivNoteCover.visibility = if (item.noteCover.isEmpty()) View.GONE else View.VISIBLE
            if (item.noteCover.isNotEmpty()) b.ivNoteCover.load(item.noteCover)
            b.root.setOnClickListener { open(item) }
        }
    }
}
