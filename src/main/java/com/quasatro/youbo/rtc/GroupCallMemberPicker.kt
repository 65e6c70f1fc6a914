/*
 * Shows a bottom sheet where the user picks either the whole group or individual members for a
 * group call, then reports the choice through onConfirm. The state lives inside one show() call as
 * a local isAll flag and an ordered set of account IDs. The adapter reads that set through
 * isSelected and changes it through onToggle. Each change goes through syncChecks, which redraws
 * the whole-group tick, rebinds every row and updates the start button. A search term filters rows
 * by name or account and hides the whole-group row, while the selection stays as it was.
 */
package com.quasatro.youbo.rtc

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.UnifiedPickerUi

/**
 * 群音视频：发起时成员多选底部面板（整群 + 勾选）。
 */
object GroupCallMemberPicker {

    /**
     * @param onConfirm (isAll, selectedAccountIds)，selected 为空且非 all 表示无效
     */
    fun show(
        activity: Activity,
        title: String,
        subtitle: String,
        members: List<GroupCallMember>,
        onConfirm: (isAll: Boolean, selected: List<String>) -> Unit,
    ) {
        val dialog = BottomSheetDialog(activity)
        val view = LayoutInflater.from(activity).inflate(
            R.layout.bottom_sheet_group_call_member_picker,
            null
        )
        dialog.setContentView(view)
        // 透明窗口背景
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val rowAll = view.findViewById<View>(R.id.rowBroadcast)!!
        val dividerRowAll = view.findViewById<View>(R.id.dividerGroupCallAll)!!
        val checkAll = view.findViewById<ImageView>(R.id.ivBroadcastCheck)!!
        val searchInput = view.findViewById<EditText>(R.id.etGroupCallSearch)!!
        val rv = view.findViewById<RecyclerView>(R.id.rvGroupCallMembers)!!
        val btnCancel = view.findViewById<View>(R.id.btnGroupCallCancel)!!
        val btnStart = view.findViewById<TextView>(R.id.btnGroupCallStart)!!
        val tvTitle = view.findViewById<TextView>(R.id.tvGroupCallPickerTitle)!!
        val tvSubtitle = view.findViewById<TextView>(R.id.tvGroupCallPickerSubtitle)!!

        tvTitle.text = title
        tvSubtitle.text = subtitle
        // The label says video when the subtitle contains 视频; otherwise it says voice.
        btnStart.text = if (subtitle.contains("视频")) "发起视频通话" else "发起语音通话"

        // The sheet opens in whole-group mode with nothing ticked. The linked set keeps tap order,
        // so the confirmed list follows the order in which members were picked.
        var isAll = true
        val selected = linkedSetOf<String>()

        // The adapter is lateinit because the onToggle lambda refers to the adapter before the
        // assignment finishes.
        lateinit var adapter: MemberAdapter
        // A tap adds or removes the account, and isAll becomes true again once the set is empty.
        // For example, ticking A and B makes isAll false; unticking both makes it true.
        adapter = MemberAdapter(
            members = members,
            isSelected = { selected.contains(it) },
            onToggle = { account ->
                if (selected.contains(account)) selected.remove(account) else selected.add(account)
                isAll = selected.isEmpty()
                syncChecks(checkAll, isAll, rowAll, adapter, btnStart, selected)
            },
        )

        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        rv.itemAnimator = null

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null or blank key becomes "", which restores the full list and shows the
                // whole-group row again.
                val key = s?.toString()?.trim().orEmpty()
                adapter.filter(key)
                val hide = key.isNotEmpty()
                rowAll.isVisible = !hide
                dividerRowAll.isVisible = !hide
            }
        })

        // Picking the whole group drops all individual ticks, so the two modes never hold at the
        // same time.
        rowAll.setOnClickListener {
            isAll = true
            selected.clear()
            syncChecks(checkAll, isAll, rowAll, adapter, btnStart, selected)
        }

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnStart.setOnClickListener {
            // Because emptying the set also sets isAll, this guard only stops a tap in a state the
            // toggle logic does not normally reach.
            if (!isAll && selected.isEmpty()) return@setOnClickListener
            dialog.dismiss()
            // In whole-group mode the list is always empty, so callers must check isAll rather
            // than the list.
            onConfirm(isAll, if (isAll) emptyList() else selected.toList())
        }

        UnifiedPickerUi.showSheet(dialog, view, 0.68f)
        UnifiedPickerUi.keepKeyboardHidden(view)
        // The tick, rows and button are synced once before show() so the first frame matches isAll
        // = true.
        syncChecks(checkAll, isAll, rowAll, adapter, btnStart, selected)
        dialog.show()
    }

    private fun syncChecks(
        checkAll: ImageView,
        isAll: Boolean,
        rowAll: View,
        adapter: MemberAdapter,
        btnStart: TextView,
        selected: MutableSet<String>,
    ) {
        checkAll.setImageResource(
            if (isAll) R.drawable.ic_picker_check_on else R.drawable.ic_picker_check_off
        )
        rowAll.isSelected = isAll
        // Every row is rebound, because a toggle can also change the whole-group tick and the
        // button state.
        adapter.notifyDataSetChanged()
        refreshStartEnabled(btnStart, isAll, selected)
    }

    private fun refreshStartEnabled(btnStart: TextView, isAll: Boolean, selected: Set<String>) {
        // Enabled for the whole group or for at least one ticked member.
        btnStart.isEnabled = isAll || selected.isNotEmpty()
        btnStart.alpha = 1f
    }

    private class MemberAdapter(
        private val members: List<GroupCallMember>,
        private val isSelected: (String) -> Boolean,
        private val onToggle: (String) -> Unit,
    ) : RecyclerView.Adapter<MemberAdapter.Holder>() {

        /**
         * members is never changed; visible is the filtered copy that getItemCount and binding
         * read.
         */
        private val visible = members.toMutableList()

        fun filter(keyword: String) {
            // The search is a case-insensitive substring match on name or account. For example,
            // "ab" matches the account "xAB1".
            val q = keyword.trim().lowercase()
            visible.clear()
            if (q.isEmpty()) {
                visible.addAll(members)
            } else {
                visible.addAll(
                    members.filter {
                        it.name.lowercase().contains(q) ||
                            it.account.lowercase().contains(q)
                    }
                )
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_call_member, parent, false)
            return Holder(view)
        }

        override fun getItemCount(): Int = visible.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // position indexes the filtered list, not the original members.
            val member = visible[position]
            holder.name.text = member.name
            val shape: RoundedCornersTransformation = AvatarUi.roundedAvatarTransform(holder.itemView.context)
            if (member.avatar.isNotBlank()) {
                val loader: ImageLoader = Coil.imageLoader(holder.avatar.context)
                val request = ImageRequest.Builder(holder.avatar.context)
                    .data(member.avatar)
                    .target(holder.avatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .transformations(shape)
                    .build()
                // The request is kept so a later bind of this holder for a member without an
                // avatar can cancel it.
                holder.avatarRequest = loader.enqueue(request)
                holder.avatar.isVisible = true
                holder.avatarText.isVisible = false
            } else {
                // Cancelling the old request stops an earlier member's avatar from loading into
                // this reused row.
                holder.avatarRequest?.dispose()
                holder.avatarRequest = null
                holder.avatar.setImageResource(R.drawable.ic_default_avatar)
                holder.avatarText.isVisible = false
            }
            // The tick is read from the shared set on each bind, so recycled or re-filtered rows
            // show the current selection.
            val on = isSelected(member.account)
            holder.check.setImageResource(
                if (on) R.drawable.ic_picker_check_on else R.drawable.ic_picker_check_off
            )
            holder.itemView.isSelected = on
            // The listener is reset on each bind so the tap toggles the member now shown, not the
            // one the holder showed before.
            holder.itemView.setOnClickListener { onToggle(member.account) }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val avatar: ImageView = view.findViewById(R.id.ivGroupCallMemberAvatar)!!
            val avatarText: TextView = view.findViewById(R.id.tvGroupCallMemberAvatarText)!!
            val name: TextView = view.findViewById(R.id.tvGroupCallMemberName)!!
            val check: ImageView = view.findViewById(R.id.ivGroupCallMemberCheck)!!
            var avatarRequest: Disposable? = null
        }
    }
}
