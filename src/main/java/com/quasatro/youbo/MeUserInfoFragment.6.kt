package com.quasatro.youbo

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.api.GiftApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.network.GiftOrderListData
import com.quasatro.youbo.utils.FriendUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MeUserInfoFragment : Fragment() {

    private var targetAccount: String = ""
    private var currentAvatarUrl: String = ""

    private var isTargetRobotUser: Boolean = false

    private var displayNameCache: String = ""

    private var profileHideFollowersFromOthers: Boolean = false
    private var profileHideFollowingFromOthers: Boolean = false

    private lateinit var ivAvatar: ImageView
    private lateinit var tvAvatarText: TextView
    private lateinit var tvName: TextView
    private lateinit var tvAccount: TextView
    private lateinit var tvAccountInline: TextView
    private lateinit var tvStatGiftsValue: TextView

    private fun populateFromLocalUser(user: UserInfo?) {
        // A null user leaves every view as it was.
        if (user == null) return
        val local = FriendUtils.getRemarkName(user.account).orEmpty()
        val remark = user.remarkName?.trim().orEmpty()
        // Name precedence is the local remark, then the server remark, then the username, then the
        // account, then a fixed fallback.
        displayNameCache = when {
            local.isNotEmpty() -> local
            remark.isNotEmpty() -> remark
            user.username.isNotBlank() -> user.username.trim()
            user.account.isNotBlank() -> user.account.trim()
            else -> "用户"
        }
        tvName.text = displayNameCache
        tvAccount.visibility = View.GONE
        tvAccountInline.visibility = View.GONE
        tvAvatarText.visibility = View.GONE
        ivAvatar.visibility = View.VISIBLE
        val url = user.faceURL.trim()
        // A blank URL or the literal text "null" means no avatar. Clearing currentAvatarUrl here
        // makes the next real URL load again instead of being skipped as unchanged.
        if (url.isEmpty() || url.equals("null", ignoreCase = true)) {
            currentAvatarUrl = ""
            ivAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
        } else if (url != currentAvatarUrl) {
            currentAvatarUrl = url
            val imageLoader = Coil.imageLoader(ivAvatar.context)
            val request = ImageRequest.Builder(ivAvatar.context)
                .data(url)
                .target(ivAvatar)
                .apply {
                    transformations(CircleCropTransformation())
                    placeholder(R.drawable.bg_avatar_placeholder)
                    error(R.drawable.bg_avatar_placeholder)
                }
                .build()
            imageLoader.enqueue(request)
        }
        refreshBioRowFromCache()
        applyProfileHeaderChrome()
    }

    private fun openFollowList(isFollowing: Boolean) {
        // Robot users and an empty target account never open a follow list.
        if (isTargetRobotUser) return
        val account = targetAccount.trim()
        if (account.isEmpty()) return
        if (isFollowing) {
            UserFollowListActivity.startFollowing(
                requireContext(),
                account,
                isOtherUser = true,
                hideFollowingLabel = profileHideFollowingFromOthers,
                hideFollowersLabel = profileHideFollowersFromOthers
            )
        } else {
            UserFollowListActivity.startFollowers(
                requireContext(),
                account,
                isOtherUser = true,
                hideFollowingLabel = profileHideFollowingFromOthers,
                hideFollowersLabel = profileHideFollowersFromOthers
            )
        }
    }

    /**
     * 拉取收礼总数（复用 received 列表的 total，page=1&size=1 仅读 total）。
     */
    private fun fetchReceivedGiftCount() {
        if (!isAdded) return
        RetrofitClient.getInstance().create(GiftApi::class.java)
            .getGiftOrderList(direction = "received", page = 1, size = 1)
            .enqueue(object : Callback<BaseResponse<GiftOrderListData>> {
                override fun onResponse(
                    call: Call<BaseResponse<GiftOrderListData>>,
                    response: Response<BaseResponse<GiftOrderListData>>
                ) {
                    // The reply can arrive after the fragment is detached. Writing to its views at
                    // that point is skipped.
                    if (!isAdded) return
                    // A non-success response, a missing body or missing data all show 0.
                    val total = response.body()?.data?.total ?: 0
                    tvStatGiftsValue.text = formatMeStatsCount(total)
                }

                // On failure the previously shown count stays as it is.
                override fun onFailure(call: Call<BaseResponse<GiftOrderListData>>, t: Throwable) {}
            })
    }
}
