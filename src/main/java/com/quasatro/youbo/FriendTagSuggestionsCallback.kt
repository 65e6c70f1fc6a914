/*
 * Fills a ChipGroup with suggested friend tags fetched through Retrofit, skipping any tag already
 * in the activity's friendTags. Each chip calls onPick with itself and its text, so what picking
 * does is up to the caller. A missing body, an empty filtered list or a network failure hides both
 * the title and the group, so an empty section is never shown.
 */
package com.quasatro.youbo

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.quasatro.youbo.api.FriendTagSuggestionsData
import com.quasatro.youbo.network.BaseResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendTagSuggestionsCallback(
    private val chipGroup: ChipGroup,
    private val tvTitle: TextView,
    private val activity: UserInfoActivity,
    private val onPick: (View, String) -> Unit
) : Callback<BaseResponse<FriendTagSuggestionsData>> {
    override fun onResponse(
        call: Call<BaseResponse<FriendTagSuggestionsData>>,
        response: Response<BaseResponse<FriendTagSuggestionsData>>
    ) {
        // Tags are trimmed before filtering, so " work " matches an existing "work" and blank
        // entries drop out. A null body or null data gives an empty list.
        val tags = response.body()?.data?.tags.orEmpty()
            .map { it.trim() }
            .filter { it.isNotEmpty() && it !in activity.friendTags }
        // This clears the group before the empty check, so chips from an earlier response never
        // linger.
        chipGroup.removeAllViews()
        if (tags.isEmpty()) {
            tvTitle.visibility = View.GONE
            chipGroup.visibility = View.GONE
            return
        }
        tvTitle.visibility = View.VISIBLE
        chipGroup.visibility = View.VISIBLE
        tags.forEach { t ->
            val chip = Chip(activity)
            chip.text = t
            chip.isCheckable = false
            chip.chipStrokeWidth = 0f
            chip.chipBackgroundColor = ColorStateList.valueOf(Color.parseColor("#F2F3F5"))
            chip.setTextColor(Color.parseColor("#6B7180"))
            chip.textSize = 12f
            // The radius is in pixels: 12 dp times density, for example 36 px at density 3.
            chip.chipCornerRadius = 12f * activity.resources.displayMetrics.density
            chip.setOnClickListener { onPick(chip, t) }
            chipGroup.addView(chip)
        }
    }

    override fun onFailure(call: Call<BaseResponse<FriendTagSuggestionsData>>, t: Throwable) {
        tvTitle.visibility = View.GONE
        chipGroup.visibility = View.GONE
    }
}
