/*
 * Shows the user's report records. setItems replaces the whole list, and each holder rebuilds its
 * image strip from scratch on every bind. A tap reports the record and the holder's current
 * adapter position.
 */
package com.quasatro.youbo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.quasatro.youbo.R
import com.quasatro.youbo.network.ReportRecordData

/** Rows of "my reports": type, status, what was written, attached images and the handler's answer. */
class MyReportsAdapter(
    private val onItemClick: (ReportRecordData, Int) -> Unit
) : RecyclerView.Adapter<MyReportsAdapter.Holder>() {

    private val items = mutableListOf<ReportRecordData>()

    fun setItems(list: List<ReportRecordData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_report_record, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The position is read at tap time, not bind time, so it can be NO_POSITION if the holder
        // has been detached.
        holder.itemView.setOnClickListener { onItemClick(item, holder.bindingAdapterPosition) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvReportType: TextView = itemView.findViewById(R.id.tvReportType)
        private val tvStatusBadge: TextView = itemView.findViewById(R.id.tvStatusBadge)
        private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        private val tvCreatedAt: TextView = itemView.findViewById(R.id.tvCreatedAt)
        private val tvHandlerReply: TextView = itemView.findViewById(R.id.tvHandlerReply)
        private val tvProcessNote: TextView = itemView.findViewById(R.id.tvProcessNote)
        private val imagesContainer: LinearLayout = itemView.findViewById(R.id.imagesContainer)

        fun bind(item: ReportRecordData) {
            tvReportType.text = item.reportTypeText.orEmpty()
            tvStatusBadge.text = item.statusText.orEmpty()
            // messageContent is shown only when there is no description at all. An empty
            // description still wins.
            tvDescription.text = item.description ?: item.messageContent.orEmpty()
            tvCreatedAt.text = item.createdAt.orEmpty()
            showOptional(tvHandlerReply, item.handlerReply?.let { "处理回复：$it" })
            showOptional(tvProcessNote, item.processNote?.let { "处理说明：$it" })
            // Recycled holders keep earlier thumbnails, so the strip is cleared before new ones
            // are added.
            imagesContainer.removeAllViews()
            val urls = item.imageUrls.orEmpty().filter { it.isNotBlank() }
            imagesContainer.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
            // Each thumbnail is a 64dp square converted to pixels, with a gap of an eighth of that
            // (8dp) after it.
            val size = (64 * itemView.resources.displayMetrics.density).toInt()
            urls.forEach { url ->
                imagesContainer.addView(ImageView(itemView.context).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    load(url)
                })
            }
        }

        private fun showOptional(view: TextView, text: String?) {
            view.text = text.orEmpty()
            // Any reply or note that is null or blank hides its view.
            view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }
}
