/*
 * Holds one friend row's avatar, name and checkbox views, found once per inflated view so each
 * bind skips the lookups.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class FriendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivAvatar)
        val name: TextView = view.findViewById(R.id.tvName)
        val cb: CheckBox = view.findViewById(R.id.cbSelect)
    }
