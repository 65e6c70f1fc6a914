/*
 * Shows one emoji category as an eight-column grid and reports the tapped emoji to a callback.
 * newInstance stores the category key in the arguments, and onCreateView reads it back to pick a
 * space-separated string from EMOJIS. It splits that string into cells, so a sequence without
 * spaces, such as a flag, stays one cell. The click callback is held in a field and read only when
 * a cell is tapped. Until setOnEmojiClickListener is called, taps do nothing.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.databinding.FragmentEmojiCategoryBinding

/** 表情分类页：一格一个表情，点按交给 EmojiPagerAdapter 传入的回调 */
class EmojiCategoryFragment : Fragment() {
    /**
     * Null until a listener is set. Each click reads it again, so a listener set after the grid is
     * bound still receives taps.
     */
    private var onEmojiClick: ((String) -> Unit)? = null

    fun setOnEmojiClickListener(listener: (String) -> Unit) {
        onEmojiClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentEmojiCategoryBinding.inflate(inflater, container, false)
        // requireArguments throws if the fragment was not built through newInstance. A key that is
        // missing from EMOJIS gives one blank cell, because split on an empty string returns a
        // one-element list.
        val emojis = EMOJIS[requireArguments().getString(ARG_CATEGORY)].orEmpty().split(' ')
        // Eight emojis per row, so a category of 48 entries fills six rows.
        binding.emojiRecyclerView.layoutManager = GridLayoutManager(requireContext(), 8)
        binding.emojiRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = emojis.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val emoji = emojis[position]
                (holder.itemView as TextView).text = emoji
                // The lambda captures this position's emoji at bind time. A recycled cell gets a
                // new listener on each bind.
                holder.itemView.setOnClickListener { onEmojiClick?.invoke(emoji) }
            }
        }
        return binding.root
    }

    companion object {
        private const val ARG_CATEGORY = "category"

        private val EMOJIS = mapOf(
            "smileys" to "😀 😃 😄 😁 😆 😅 😂 🤣 😊 😇 🙂 🙃 😉 😌 😍 🥰 😘 😋 😛 😜 🤪 😎 🤩 🥳 😏 😒 😞 😔 😟 😕 😢 😭 😤 😠 😡 😳 😱 😨 🤔 🤗 😴 😷 👍 👎 👏 🙏 💪 ❤️",
            "flags" to "🏁 🚩 🎌 🏴 🏳️ 🏳️‍🌈 🇨🇳 🇭🇰 🇲🇴 🇹🇼 🇯🇵 🇰🇷 🇺🇸 🇬🇧 🇫🇷 🇩🇪 🇮🇹 🇪🇸 🇷🇺 🇨🇦 🇦🇺 🇧🇷 🇮🇳 🇸🇬",
            "animals" to "🐶 🐱 🐭 🐹 🐰 🦊 🐻 🐼 🐨 🐯 🦁 🐮 🐷 🐸 🐵 🐔 🐧 🐦 🐤 🦆 🦅 🦉 🐺 🐴 🦄 🐝 🦋 🐌 🐞 🐢 🐍 🐙 🐠 🐬 🐳 🌸 🌹 🌻 🌲 🍀",
            "food" to "🍏 🍎 🍐 🍊 🍋 🍌 🍉 🍇 🍓 🍒 🍑 🥭 🍍 🥥 🥝 🍅 🥑 🥦 🌽 🥕 🍞 🧀 🍳 🍔 🍟 🍕 🌭 🥟 🍜 🍚 🍣 🍤 🍦 🍰 🎂 🍭 🍫 🍿 ☕ 🍵 🍺 🍷",
            "activities" to "⚽ 🏀 🏈 ⚾ 🎾 🏐 🏉 🎱 🏓 🏸 🥊 ⛳ 🎣 🎿 ⛸️ 🏆 🥇 🥈 🥉 🏅 🎪 🎭 🎨 🎬 🎤 🎧 🎼 🎹 🥁 🎷 🎺 🎸 🎲 🎯 🎳 🎮 🧩",
            "objects" to "⌚ 📱 💻 ⌨️ 🖥️ 🖨️ 📷 📹 🎥 📞 ☎️ 📺 📻 ⏰ 🔋 🔌 💡 🔦 💰 💳 💎 🔧 🔨 🔑 🚪 🛏️ 🎁 🎈 🎉 ✉️ 📦 📝 📚 ✏️ 📌 ✂️ 🔒",
            "symbols" to "❤️ 🧡 💛 💚 💙 💜 🖤 💔 💕 💯 ✨ ⭐ 🔥 💢 💤 ✅ ❌ ❓ ❗ ⚠️ 🚫 ➕ ➖ ✔️ 🔴 🟢 🔵 ⬆️ ⬇️ ⬅️ ➡️ 🔄 🆗 🆕 🆒 ♻️",
        )

        /**
         * This is the only way the category reaches onCreateView. Creating the fragment directly
         * leaves the arguments unset.
         */
        fun newInstance(category: String) = EmojiCategoryFragment().apply {
            arguments = Bundle().apply { putString(ARG_CATEGORY, category) }
        }
    }
}
