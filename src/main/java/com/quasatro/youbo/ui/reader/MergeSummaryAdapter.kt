/*
 * Shows a fixed list of strings in a RecyclerView, with one bulleted line per row. The list is
 * taken once at construction, and the adapter has no method to replace it.
 */
package com.quasatro.youbo.ui.reader

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R

internal class MergeSummaryAdapter(
    private val items: List<String>
) : RecyclerView.Adapter<MergeSummaryAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLine: TextView = itemView.findViewById(R.id.tvMergeLine)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_merge_summary, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Row text is the item with a bullet in front, e.g. "done" is shown as "• done".
        holder.tvLine.text = "• ${items[position]}"
    }

    override fun getItemCount() = items.size
}
