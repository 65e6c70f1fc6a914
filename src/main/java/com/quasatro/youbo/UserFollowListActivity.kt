/*
 * Shows a paged list of the users an account follows, or of its followers, and can also show
 * switches for the account's follow-list privacy. onCreate reads the account, mode and privacy
 * flags from the launching intent and requests the first page of 30 rows. Each response appends
 * its rows to one shared list that the adapter reads directly. A scroll listener asks for more
 * rows near the bottom, and the loading and endReached flags keep requests to one at a time and
 * stop them after the last page. Each privacy switch sends an update and is flipped back if saving
 * fails.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.FollowListPageData
import com.quasatro.youbo.network.FollowListUserRow
import com.quasatro.youbo.network.UpdateFollowListPrivacyBody
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ProfileIpLocationText
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserFollowListActivity : AppCompatActivity() {

    companion object {
        const val MODE_FOLLOWING = "following"
        const val MODE_FOLLOWERS = "followers"

        private const val EXTRA_ACCOUNT = "extra_account"
        private const val EXTRA_MODE = "extra_mode"
        private const val EXTRA_PRIVACY = "extra_privacy"
        private const val EXTRA_HIDE_FOLLOWING = "extra_hide_following"
        private const val EXTRA_HIDE_FOLLOWERS = "extra_hide_followers"

        /**
         * Opens the screen in following mode; the two hide flags only preset the privacy switches,
         * which are shown only when showPrivacyControls is true.
         */
        fun startFollowing(
            ctx: Context,
            profileAccount: String,
            showPrivacyControls: Boolean,
            hideFollowingFromOthers: Boolean,
            hideFollowersFromOthers: Boolean
        ) {
            ctx.startActivity(
                Intent(ctx, UserFollowListActivity::class.java).apply {
                    putExtra(EXTRA_ACCOUNT, profileAccount)
                    putExtra(EXTRA_MODE, MODE_FOLLOWING)
                    putExtra(EXTRA_PRIVACY, showPrivacyControls)
                    putExtra(EXTRA_HIDE_FOLLOWING, hideFollowingFromOthers)
                    putExtra(EXTRA_HIDE_FOLLOWERS, hideFollowersFromOthers)
                }
            )
        }

        /**
         * Same as startFollowing but opens the followers list; the intent carries the same set of
         * extras.
         */
        fun startFollowers(
            ctx: Context,
            profileAccount: String,
            showPrivacyControls: Boolean,
            hideFollowingFromOthers: Boolean,
            hideFollowersFromOthers: Boolean
        ) {
            ctx.startActivity(
                Intent(ctx, UserFollowListActivity::class.java).apply {
                    putExtra(EXTRA_ACCOUNT, profileAccount)
                    putExtra(EXTRA_MODE, MODE_FOLLOWERS)
                    putExtra(EXTRA_PRIVACY, showPrivacyControls)
                    putExtra(EXTRA_HIDE_FOLLOWING, hideFollowingFromOthers)
                    putExtra(EXTRA_HIDE_FOLLOWERS, hideFollowersFromOthers)
                }
            )
        }
    }

    /**
     * Created lazily, so the Retrofit service is built on the first request rather than at
     * construction.
     */
    private val api: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }

    private lateinit var rv: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var cardPrivacy: View
    private lateinit var switchHideFollowing: IosSwitchView
    private lateinit var switchHideFollowers: IosSwitchView

    /**
     * Stays empty until onCreate, which finishes the activity when the trimmed extra is blank.
     */
    private var targetAccount: String = ""
    /**
     * Any value other than MODE_FOLLOWERS is treated as following, both for the title and for the
     * request chosen in loadNextPage.
     */
    private var mode: String = MODE_FOLLOWING

    /**
     * The adapter holds this same list instance, so adding rows here and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private val items = ArrayList<FollowListUserRow>()

    /**
     * One-based page to request next; only a successful response advances it.
     */
    private var nextPage = 1
    private var loading = false
    private var endReached = false

    private var showPrivacy = false
    /**
     * Set while the code changes a switch itself, so the change listeners ignore that change
     * instead of sending another update.
     */
    private var suppressSwitchCallback = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_follow_list)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // A missing extra becomes an empty string, so the check below covers both a missing and a
        // blank account.
        targetAccount = intent.getStringExtra(EXTRA_ACCOUNT)?.trim().orEmpty()
        mode = intent.getStringExtra(EXTRA_MODE) ?: MODE_FOLLOWING
        showPrivacy = intent.getBooleanExtra(EXTRA_PRIVACY, false)
        val hideFollowing = intent.getBooleanExtra(EXTRA_HIDE_FOLLOWING, false)
        val hideFollowers = intent.getBooleanExtra(EXTRA_HIDE_FOLLOWERS, false)

        if (targetAccount.isEmpty()) {
            ToastUtils.showToast(this, "参数无效")
            finish()
            return
        }

        title = if (mode == MODE_FOLLOWERS) "粉丝" else "关注"

        rv = findViewById(R.id.rvUsers)
        tvEmpty = findViewById(R.id.tvEmpty)
        cardPrivacy = findViewById(R.id.cardPrivacy)
        switchHideFollowing = findViewById(R.id.switchHideFollowing)
        switchHideFollowers = findViewById(R.id.switchHideFollowers)

        if (showPrivacy) {
            cardPrivacy.visibility = View.VISIBLE
            // The initial states are set before the listeners are attached, so presetting them
            // sends no update.
            suppressSwitchCallback = true
            switchHideFollowing.setChecked(hideFollowing)
            switchHideFollowers.setChecked(hideFollowers)
            suppressSwitchCallback = false
            switchHideFollowing.setOnCheckedChangeListener { _, checked ->
                if (suppressSwitchCallback) return@setOnCheckedChangeListener
                // Passes null for the setting that was not touched; patchPrivacy uses the same
                // non-null argument to know which switch to flip back on failure.
                patchPrivacy(hideFollowing = checked, hideFollowers = null)
            }
            switchHideFollowers.setOnCheckedChangeListener { _, checked ->
                if (suppressSwitchCallback) return@setOnCheckedChangeListener
                patchPrivacy(hideFollowing = null, hideFollowers = checked)
            }
        } else {
            cardPrivacy.visibility = View.GONE
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = Adapter(items)

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger a load.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                // With 30 rows loaded, a load starts once row 27 or later is visible; with no rows
                // the threshold is -3, so any scroll passes, and loadNextPage's guards prevent
                // duplicate requests.
                if (lastVisible >= items.size - 3) {
                    loadNextPage()
                }
            }
        })

        // Starts the first page; loading and endReached are both still false here, so the guard in
        // loadNextPage lets it through.
        loadNextPage(reset = true)
    }

    private fun patchPrivacy(hideFollowing: Boolean?, hideFollowers: Boolean?) {
        api.updateFollowListPrivacy(UpdateFollowListPrivacyBody(hideFollowing, hideFollowers))
            .enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
                override fun onResponse(
                    call: Call<BaseResponse<Map<String, Any?>>>,
                    response: Response<BaseResponse<Map<String, Any?>>>
                ) {
                    val body = response.body()
                    // Saving counts as successful only with an HTTP success, a parsed body and a
                    // result code of 10000.
                    val ok = response.isSuccessful && body != null && body.code == 10000
                    if (!ok) {
                        ToastUtils.showToast(this@UserFollowListActivity, body?.msg ?: "保存失败")
                        // Revert the toggled switch without re-triggering the request
                        suppressSwitchCallback = true
                        // Flips back only the switch that was changed; for example, turning
                        // hide-following on and failing sets that switch back to off, and the
                        // other switch keeps its state.
                        hideFollowing?.let { switchHideFollowing.setChecked(!it) }
                        hideFollowers?.let { switchHideFollowers.setChecked(!it) }
                        suppressSwitchCallback = false
                    } else {
                        ToastUtils.showToast(this@UserFollowListActivity, "已保存")
                    }
                }

                // A transport failure flips the changed switch back in the same way as a rejected
                // response.
                override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {
                    ToastUtils.showToast(this@UserFollowListActivity, "网络异常：${t.message}")
                    suppressSwitchCallback = true
                    hideFollowing?.let { switchHideFollowing.setChecked(!it) }
                    hideFollowers?.let { switchHideFollowers.setChecked(!it) }
                    suppressSwitchCallback = false
                }
            })
    }

    private fun loadNextPage(reset: Boolean = false) {
        // This check comes before the reset, so even a reset call returns early while a request is
        // running or after the end has been reached.
        if (loading || endReached) return
        if (reset) {
            nextPage = 1
            endReached = false
            items.clear()
            rv.adapter?.notifyDataSetChanged()
        }
        loading = true
        // The requested page number is passed to the callback, which sets nextPage from it once
        // the response arrives.
        val page = nextPage
        if (mode == MODE_FOLLOWERS) {
            api.getFollowersList(targetAccount, page, 30).enqueue(callback(page))
        } else {
            api.getFollowingList(targetAccount, page, 30).enqueue(callback(page))
        }
    }

    /**
     * Builds a new callback for each request, keeping the page number that request asked for.
     */
    private fun callback(page: Int): Callback<BaseResponse<FollowListPageData>> {
        return object : Callback<BaseResponse<FollowListPageData>> {
            override fun onResponse(
                call: Call<BaseResponse<FollowListPageData>>,
                response: Response<BaseResponse<FollowListPageData>>
            ) {
                // Cleared first on every path so that later scrolls can start a new request.
                loading = false
                val body = response.body()
                if (!response.isSuccessful || body == null || body.code != 10000) {
                    ToastUtils.showToast(this@UserFollowListActivity, body?.msg ?: "加载失败")
                    // A rejected response stops further paging; a transport failure in onFailure
                    // leaves endReached false, so a later scroll can try the same page again.
                    endReached = true
                    tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    return
                }
                val data = body.data
                val list = data?.list ?: emptyList()
                val total = data?.total ?: 0L
                items.addAll(list)
                rv.adapter?.notifyDataSetChanged()
                nextPage = page + 1
                // Paging ends on a short page or once the loaded count reaches total; with a total
                // of 60, the second page brings 60 rows and ends paging without asking for an
                // empty third page, and with a total of 65 the third page of 5 rows ends it.
                if (list.size < 30 || items.size >= total) {
                    endReached = true
                }
                // The empty-state text shows only when no rows at all have been loaded.
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(call: Call<BaseResponse<FollowListPageData>>, t: Throwable) {
                loading = false
                ToastUtils.showToast(this@UserFollowListActivity, "网络异常：${t.message}")
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Reads the activity's items list directly and copies nothing, so its row count always matches
     * that list.
     */
    private class Adapter(
        private val data: List<FollowListUserRow>
    ) : RecyclerView.Adapter<FollowListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowListViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_follow_list_user, parent, false)
            return FollowListViewHolder(v)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: FollowListViewHolder, position: Int) {
            holder.bind(data[position])
        }
    }

    private class FollowListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
        private val ivGender: ImageView = itemView.findViewById(R.id.ivGender)
        private val tvIp: TextView = itemView.findViewById(R.id.tvIp)
        /**
         * Kept so that a recycled row without an avatar can cancel a load still pending from an
         * earlier bind.
         */
        private var avatarRequest: Disposable? = null

        fun bind(row: FollowListUserRow) {
            // A blank username falls back to the account name.
            tvNickname.text = row.username.trim().ifEmpty { row.account }
            tvIp.text = ProfileIpLocationText.ipAttribLine(row.ipLocation)

            val g = row.gender
            // Only a gender value of 1 shows the male icon; every other value, including unset
            // ones, shows the female icon.
            if (g == 1) {
                ivGender.setImageResource(R.drawable.male_24px)
            } else {
                ivGender.setImageResource(R.drawable.female_24px)
            }
            ivGender.visibility = View.VISIBLE

            val head = row.faceURL.trim()
            if (head.isNotEmpty()) {
                // Coil loads the image into the view with a circle crop and a crossfade, and
                // returns a handle that can cancel the request.
                avatarRequest = Coil.imageLoader(ivAvatar.context).enqueue(
                    ImageRequest.Builder(ivAvatar.context)
                        .data(head)
                        .target(ivAvatar)
                        .crossfade(true)
                        .transformations(CircleCropTransformation())
                        .build()
                )
            } else {
                // Cancels any earlier load so that it cannot replace the default avatar set below.
                avatarRequest?.dispose()
                avatarRequest = null
                ivAvatar.setImageResource(R.drawable.ic_default_avatar)
            }

            // Clickability and the click listener are cleared on each bind, so a recycled row
            // never keeps a click handler.
            itemView.isClickable = false
            itemView.setOnClickListener(null)
        }
    }
}
