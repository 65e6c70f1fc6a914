/*
 * Holds the avatar, name and checkbox views of one contact row, each looked up once.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each id must exist in the row layout, or these non-null fields throw at construction.
         */
        val avatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val name: TextView = itemView.findViewById(R.id.tvName)
        val cb: CheckBox = itemView.findViewById(R.id.cbSelect)
    }
