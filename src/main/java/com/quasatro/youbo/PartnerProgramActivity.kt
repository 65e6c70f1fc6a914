/*
 * Presents the partner programme page, whose single call-to-action either opens a chat with a
 * fixed official business account or asks the server to add that account as a friend. Friendship
 * is decided by looking the account up in FriendUtils' cached friend list. The button label is
 * recomputed in onCreate, in onResume and after a cache reload, and together with the click branch
 * it is only as current as that cache. A successful add request triggers refreshFriendListCache.
 * When the server reports that the user and the account are already friends, the screen goes
 * straight into the chat using the account and nickname from the reply. A page visit is recorded
 * on each onCreate.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.api.ApiRequestManager
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.model.PartnerBusinessFriendResponse
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.ui.note.CompanionChatHelper
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.VisitStatsManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartnerProgramActivity : AppCompatActivity() {

    private lateinit var btnAddPartnerBusiness: MaterialButton

    private val friendApi: FriendApi by lazy {
        RetrofitClient.getInstance().create(FriendApi::class.java)
    }

    private val userApi: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_program)
        reportPageVisit("partner")

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        btnAddPartnerBusiness = findViewById(R.id.btnAddPartnerBusiness)
        btnAddPartnerBusiness.background =
            ContextCompat.getDrawable(this, R.drawable.bg_partner_program_cta)
        // Clearing the tint list keeps the button's default tint from recolouring the custom
        // drawable assigned just above.
        btnAddPartnerBusiness.backgroundTintList = null
        refreshBusinessButtonTitle()
        btnAddPartnerBusiness.setOnClickListener { onAddBusinessClicked() }
    }

    override fun onResume() {
        super.onResume()
        // The label is rechecked on resume because the friend cache may have changed while another
        // screen was in front.
        refreshBusinessButtonTitle()
    }

    private fun reportPageVisit(pageKey: String) {
        VisitStatsManager.getInstance(this).recordPageVisit(pageKey)
    }

    /**
     * Returns true only when the cached friend list holds OFFICIAL_BUSINESS_ACCOUNT, so an
     * outdated cache gives an outdated answer.
     */
    private fun isOfficialBusinessFriend(): Boolean {
        return FriendUtils.findFriendByUserID(OFFICIAL_BUSINESS_ACCOUNT) != null
    }

    private fun refreshBusinessButtonTitle() {
        btnAddPartnerBusiness.setText(
            if (isOfficialBusinessFriend()) {
                R.string.partner_program_contact_business_cta
            } else {
                R.string.partner_program_add_business_cta
            }
        )
    }

    private fun onAddBusinessClicked() {
        if (isOfficialBusinessFriend()) {
            openOfficialBusinessChat()
            return
        }
        addPartnerBusinessFriend(btnAddPartnerBusiness)
    }

    private fun openOfficialBusinessChat(
        account: String? = null,
        nickname: String? = null
    ) {
        // A null, empty or whitespace-only account falls back to the official account, so a blank
        // server value still opens a usable chat.
        val useraccount = account?.trim()?.takeIf { it.isNotBlank() }
            ?: OFFICIAL_BUSINESS_ACCOUNT
        val friend = FriendUtils.findFriendByUserID(useraccount)
        // Name precedence is an explicit nickname, then the local remark name, then the friend's
        // profile nickname, then a fixed fallback label, and blank values are skipped at each
        // step; for example, nickname null, remark "" and profile nickname "Ann" give "Ann".
        val name = when {
            !nickname.isNullOrBlank() -> nickname.trim()
            friend != null ->
                FriendUtils.getRemarkName(useraccount)?.takeIf { it.isNotBlank() }
                    ?: friend.friendUser?.nickname?.takeIf { it.isNotBlank() }
                    ?: "官方商务"
            else -> "官方商务"
        }
        CompanionChatHelper.openC2CChat(this, useraccount, name)
    }

    private fun addPartnerBusinessFriend(btn: MaterialButton) {
        // The button stays disabled until a callback runs, which blocks duplicate requests from
        // repeated taps; both callback paths enable it again.
        btn.isEnabled = false
        // No parameters are sent; the request body is an empty map.
        friendApi.addPartnerBusinessFriend(emptyMap()).enqueue(object : Callback<BaseResponse<PartnerBusinessFriendResponse>> {
            override fun onResponse(
                call: Call<BaseResponse<PartnerBusinessFriendResponse>>,
                response: Response<BaseResponse<PartnerBusinessFriendResponse>>
            ) {
                btn.isEnabled = true
                val body = response.body()
                val code = body?.code
                if (response.isSuccessful && code == 10000) {
                    val data = body?.data
                    // The reload is asynchronous, so the label update at the end of this branch
                    // may still read the old cache; refreshFriendListCache updates the label again
                    // when the new list arrives.
                    refreshFriendListCache()
                    if (data?.alreadyFriends == true) {
                        openOfficialBusinessChat(
                            account = data.businessAccount,
                            nickname = data.businessNickname
                        )
                        return
                    }
                    Toast.makeText(
                        this@PartnerProgramActivity,
                        getString(R.string.partner_program_add_business_toast_ok),
                        Toast.LENGTH_SHORT
                    ).show()
                    refreshBusinessButtonTitle()
                } else {
                    // The server's message is preferred over the generic failure string; this
                    // branch covers both HTTP errors and codes other than 10000.
                    val msg = body?.msg ?: getString(R.string.partner_program_add_business_fail)
                    Toast.makeText(this@PartnerProgramActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<BaseResponse<PartnerBusinessFriendResponse>>, t: Throwable) {
                btn.isEnabled = true
                // Shows the throwable's own message, such as a timeout text, and falls back to the
                // generic string when it has none.
                val msg = t.message ?: getString(R.string.partner_program_add_business_fail)
                Toast.makeText(this@PartnerProgramActivity, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun refreshFriendListCache() {
        // This clears ApiRequestManager's cached list; the FriendUtils cache that the button reads
        // is replaced only when the reply carries a friends list.
        ApiRequestManager.clearFriendListCache()
        // Page 1 with a page size of 9999 fetches the whole list in one request.
        friendApi.getFriendList(1, 9999).enqueue(object : Callback<FriendListResponse> {
            override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
                if (response.isSuccessful) {
                    // A success reply with no friends data leaves the previous cache in place.
                    val friends = response.body()?.data?.friends ?: return
                    FriendUtils.updateFriendsCache(friends)
                    refreshBusinessButtonTitle()
                }
            }

            // Failures are ignored, which leaves the FriendUtils cache and the button label
            // unchanged.
            override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {}
        })
    }

    companion object {
        private const val OFFICIAL_BUSINESS_ACCOUNT = "255635"
    }
}
