/*
 * Lists the user's 小樱桃 withdrawals under month headers, together with a card that summarises the
 * current withholding-tax state. loadPage fetches pages of 20 from DkBeanApi. The first page also
 * supplies monthGroups, which buildRows uses to insert a WithdrawRow.Group header before each
 * month's items, and WithdrawAdapter renders the mixed rows from the shared rows list. The month
 * picker only changes selectedMonthIndex, which updateMonthDisplay reads to show that month's
 * total; the list itself is not filtered. A customer-service button appears once the identity
 * check reports id2Verified, and it offers email, phone and a business contact, the last reached
 * through FriendApi and a C2C chat.
 */
package com.quasatro.youbo.ui.wallet

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation

import com.quasatro.youbo.R
import com.quasatro.youbo.api.ApiRequestManager
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.model.PartnerBusinessFriendResponse
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.StarWithdrawIdentityData
import com.quasatro.youbo.network.StarWithdrawItem
import com.quasatro.youbo.network.StarWithdrawListData
import com.quasatro.youbo.network.StarWithdrawMonthGroupData
import com.quasatro.youbo.network.StarWithdrawMonthlyTaxData
import com.quasatro.youbo.network.StarWithdrawTaxBracketData
import com.quasatro.youbo.ui.note.CompanionChatHelper
import com.quasatro.youbo.utils.ApiDateTimeFormat
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils

import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * View types for WithdrawAdapter. onCreateViewHolder tests only for VIEW_TYPE_GROUP and inflates
 * an item row for anything else.
 */
private const val VIEW_TYPE_GROUP = 1
private const val VIEW_TYPE_ITEM = 0
/**
 * The default chat account for the business contact, used when the server supplies no account.
 */
private const val OFFICIAL_BUSINESS_ACCOUNT = "255635"

class StarWithdrawHistoryActivity : AppCompatActivity() {

    private lateinit var rv: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var cardMonthlyTax: View
    private lateinit var tvTaxName: TextView
    private lateinit var tvTaxCum: TextView
    private lateinit var tvMonthlyCum: TextView
    private lateinit var tvTaxable: TextView
    private lateinit var tvTaxWithheld: TextView
    private lateinit var tvTaxBracket: TextView
    private lateinit var btnTaxRule: TextView
    private lateinit var btnMonthSwitch: TextView
    private lateinit var btnCustomerService: ImageButton

    private val api: DkBeanApi by lazy { RetrofitClient.getInstance().create(DkBeanApi::class.java) }
    private val friendApi: FriendApi by lazy { RetrofitClient.getInstance().create(FriendApi::class.java) }

    /**
     * Header and item rows mixed together, shared by reference with WithdrawAdapter and rebuilt in
     * place. Its size is the number of items plus the number of headers inserted.
     */
    private val rows = ArrayList<WithdrawRow>()
    /**
     * Month summaries, replaced only by the response to a reset. Later pages keep the list from
     * the first page.
     */
    private var monthGroups: List<StarWithdrawMonthGroupData> = emptyList()
    /** 当前选择的月份下标 */
    private var selectedMonthIndex: Int = 0
    private var page = 1
    private var total = 0
    private var loading = false
    /**
     * The month key of the last item appended. buildRows adds a header only when the month changes
     * between consecutive items, including across page boundaries.
     */
    private var lastMonthYM: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_withdraw_history)

        rv = findViewById(R.id.rvWithdrawHistory)
        tvEmpty = findViewById(R.id.tvEmpty)
        cardMonthlyTax = findViewById(R.id.cardMonthlyTax)
        tvTaxName = findViewById(R.id.tvTaxName)
        tvTaxCum = findViewById(R.id.tvTaxCum)
        tvMonthlyCum = findViewById(R.id.tvMonthlyCum)
        tvTaxable = findViewById(R.id.tvTaxable)
        tvTaxWithheld = findViewById(R.id.tvTaxWithheld)
        tvTaxBracket = findViewById(R.id.tvTaxBracket)
        btnTaxRule = findViewById(R.id.btnTaxRule)
        btnMonthSwitch = findViewById(R.id.btnMonthSwitch)
        btnCustomerService = findViewById(R.id.btnCustomerService)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        btnCustomerService.setOnClickListener { showCustomerServiceDialog() }
        btnTaxRule.setOnClickListener { showTaxRuleDialog() }
        btnMonthSwitch.setOnClickListener { showMonthPicker() }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = WithdrawAdapter(rows)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) return
                if (loading) return
                // rows counts headers as well as items, so the bound adds monthGroups.size. For
                // example, total 45 with 3 month groups stops paging at 48 rows.
                if (rows.size >= total + monthGroups.size) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                // Loads the next page once the last visible row is within three rows of the end.
                if (last >= rows.size - 3) {
                    // The page moves forward before the call, and onFailure moves it back.
                    page += 1
                    loadPage(false)
                }
            }
        })

        // 检查实名认证状态，决定是否显示客服按钮
        checkRealNameStatus()
        loadPage(reset = true)
    }

    /**
     * 检查实名认证状态，控制客服按钮的显示
     * 只有已实名的用户才会看到客服按钮
     */
    private fun checkRealNameStatus() {
        // Hidden until the identity response arrives, so an unverified user or a failed check
        // never sees the button.
        btnCustomerService.visibility = View.GONE
        api.getStarWithdrawIdentity().enqueue(object : Callback<BaseResponse<StarWithdrawIdentityData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarWithdrawIdentityData>>,
                response: Response<BaseResponse<StarWithdrawIdentityData>>
            ) {
                val identity = response.body()?.data
                // A missing body, missing data or a null id2Verified all count as not verified.
                val verified = identity?.id2Verified == true
                btnCustomerService.visibility = if (verified) View.VISIBLE else View.GONE
            }

            override fun onFailure(call: Call<BaseResponse<StarWithdrawIdentityData>>, t: Throwable) {
                // 请求失败默认不显示客服按钮
                btnCustomerService.visibility = View.GONE
            }
        })
    }

    private fun loadPage(reset: Boolean) {
        if (loading) return
        if (reset) {
            page = 1
            // lastMonthYM is cleared with the rows so the first item of the new list gets a header
            // again.
            rows.clear()
            lastMonthYM = null
            rv.adapter?.notifyDataSetChanged()
        }
        loading = true

        api.getStarWithdrawList(page, 20).enqueue(object : Callback<BaseResponse<StarWithdrawListData>> {
            override fun onResponse(
                call: Call<BaseResponse<StarWithdrawListData>>,
                response: Response<BaseResponse<StarWithdrawListData>>
            ) {
                loading = false
                val data = response.body()?.data
                // A non-2xx response or missing data is handled as an empty page with total 0
                // rather than as a failure.
                total = data?.total ?: 0
                val list = data?.list ?: emptyList()

                if (reset) {
                    rows.clear()
                    lastMonthYM = null
                    // monthGroups must be set before buildRows runs, because headers are looked up
                    // in it. selectedMonthIndex returns to 0 so updateMonthDisplay never indexes
                    // past the end of a shorter new list.
                    monthGroups = data?.monthGroups ?: emptyList()
                    selectedMonthIndex = 0
                    buildRows(list)
                } else {
                    buildRows(list, append = true)
                }

                rv.adapter?.notifyDataSetChanged()
                // Runs for every page, so a later response without monthlyTax hides the card
                // again.
                bindMonthlyTax(data?.monthlyTax)
                updateMonthDisplay()

                val showEmpty = rows.isEmpty()
                tvEmpty.visibility = if (showEmpty) View.VISIBLE else View.GONE
                rv.visibility = if (showEmpty) View.GONE else View.VISIBLE
            }

            override fun onFailure(call: Call<BaseResponse<StarWithdrawListData>>, t: Throwable) {
                loading = false
                // Only a load-more call rolls the page back. A reset keeps page 1.
                if (!reset) page -= 1
                ToastUtils.showToast(this@StarWithdrawHistoryActivity, t.message ?: "加载失败")
            }
        })
    }

    /**
     * 构建月度分组行
     * @param append 是否为加载更多模式（true时避免重复插入月份标头）
     */
    private fun buildRows(list: List<StarWithdrawItem>, append: Boolean = false) {
        list.forEach { w ->
            val ym = try {
                // The first seven characters of createdAt are the month key, in the same
                // year-dash-two-digit-month form that the picker builds. A null date gives null,
                // and a shorter string throws and is caught. In both cases the item is added
                // without a header.
                w.createdAt?.substring(0, 7)
            } catch (e: Exception) { null }

            // A month key with no matching group still updates lastMonthYM, so that whole run of
            // items appears without a header.
            if (ym != null && ym != lastMonthYM) {
                val group = monthGroups.find { it.ym == ym }
                if (group != null) {
                    // append 模式下，检查该月是否已有标头
                    if (append && rows.isNotEmpty()) {
                        // The whole list is scanned, so a month whose header already exists, for
                        // example from an earlier page, never gets a second header.
                        val hasGroup = rows.any { it is WithdrawRow.Group && it.group.ym == ym }
                        if (!hasGroup) {
                            rows.add(WithdrawRow.Group(group))
                        }
                    } else {
                        rows.add(WithdrawRow.Group(group))
                    }
                }
                lastMonthYM = ym
            }
            // Every item is added, whether or not a header was inserted before it.
            rows.add(WithdrawRow.Item(w))
        }
    }

    private fun bindMonthlyTax(tax: StarWithdrawMonthlyTaxData?) {
        if (tax == null) {
            cardMonthlyTax.visibility = View.GONE
            return
        }
        cardMonthlyTax.visibility = View.VISIBLE
        val name = tax.realName.orEmpty()
        val idMask = tax.idCardMask.orEmpty()
        val months = tax.consecutiveMonths
        tvTaxName.text = if (name.isBlank()) {
            "实名人员 · 已连续 ${months} 个月提现"
        } else {
            "实名：${name}（${idMask}）· 已连续 ${months} 个月提现"
        }
        // Amounts arrive in fen and are divided by 100. For example, 123456 is shown as ¥1234.56,
        // formatted for the device locale.
        tvTaxCum.text = String.format(Locale.getDefault(), "¥%.2f", tax.cumCnyFen / 100.0)
        tvTaxable.text = String.format(Locale.getDefault(), "¥%.2f", tax.taxableFen / 100.0)
        tvTaxWithheld.text = String.format(Locale.getDefault(), "¥%.2f", tax.cumTaxFen / 100.0)
        tvTaxBracket.text = formatTaxBracket(tax.bracket)
        // 刷新当前所选月份的累计显示
        updateMonthDisplay()
    }

    // ====== 月份切换 ======
    private fun showMonthPicker() {
        if (monthGroups.isEmpty()) return

        val now = Calendar.getInstance()
        val curYear = now.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so adding 1 gives a month from 1 to 12.
        val curMonth = now.get(Calendar.MONTH) + 1

        // Years are the first four characters of each ym. A null ym becomes an empty string, which
        // parses to 0 and passes the filter, while years after the current one are dropped. The
        // descending sort puts the newest year at index 0.
        val yearList = monthGroups.map { it.ym?.substring(0, 4) ?: "" }.distinct()
            .filter { it.toIntOrNull() ?: 0 <= curYear }.sortedDescending()
        if (yearList.isEmpty()) return

        val curYearStr = curYear.toString()
        // This is -1 when no month group falls in the current year.
        val targetYearIdx = yearList.indexOf(curYearStr)

        // The month list is built once. When the current year is the only year it is capped at
        // the current month, otherwise it holds all twelve months.
        val monthList = if (yearList.singleOrNull() == curYearStr) {
            (1..curMonth).map { "${it}月" }
        } else {
            (1..12).map { "${it}月" }
        }

        val currentYM = monthGroups.getOrNull(selectedMonthIndex)?.ym
        val currentYear = currentYM?.substring(0, 4) ?: ""
        // substring(5) reads the month after the dash. A missing or unparsable month gives 1.
        val currentMonth = currentYM?.substring(5)?.toIntOrNull() ?: 1
        // The selected group's year index is used when it is found and the current year is either
        // absent or not before it in this descending list. Otherwise the current year's index is
        // used, or 0. For example, with the current year at index 0 and an earlier year at index
        // 1, a selection in the earlier year opens the picker at index 0.
        val yearIdx = yearList.indexOf(currentYear).let { idx ->
            if (idx >= 0 && (targetYearIdx < 0 || idx <= targetYearIdx)) idx else targetYearIdx.coerceAtLeast(0)
        }
        // The month index is clamped to the list, since the selected month can be larger than the
        // months offered.
        val monthIdx = (currentMonth - 1).coerceAtMost(monthList.size - 1).coerceAtLeast(0)

        val dialog = MonthPickerDialog(this, yearList, monthList, yearIdx, monthIdx) { yearPos, monthPos ->
            val selectedYear = yearList.getOrNull(yearPos)
            val selectedMonth = monthPos + 1
            // Builds the same key that buildRows reads, with the month padded to two digits, e.g.
            // month 3 becomes 03. A null year is formatted as "null" and matches no group.
            val targetYm = String.format(Locale.getDefault(), "%s-%02d", selectedYear, selectedMonth)
            val idx = monthGroups.indexOfFirst { it.ym == targetYm }
            // A month with no withdrawals has no group, so picking it leaves the selection
            // unchanged.
            if (idx >= 0) {
                selectedMonthIndex = idx
                updateMonthDisplay()
            }
        }
        dialog.show()
    }

    private fun updateMonthDisplay() {
        if (monthGroups.isEmpty()) {
            btnMonthSwitch.visibility = View.GONE
            tvMonthlyCum.text = "¥0.00"
            return
        }
        btnMonthSwitch.visibility = View.VISIBLE
        // The index stays in range because it is reset to 0 whenever monthGroups is replaced, and
        // otherwise it is only set from an indexOfFirst result of 0 or more.
        val group = monthGroups[selectedMonthIndex]
        // The label prefers monthText, then ym, then an empty string.
        val label = group.monthText ?: group.ym ?: ""
        btnMonthSwitch.text = "$label ▾"
        tvMonthlyCum.text = String.format(Locale.getDefault(), "¥%.2f", group.totalFen / 100.0)
    }

    private fun formatTaxBracket(bracket: StarWithdrawTaxBracketData?): String {
        // A missing bracket, or a level of 0 or below, means nothing is withheld yet, and a fixed
        // message replaces the bracket details.
        if (bracket == null || bracket.level <= 0) {
            return "累计减除费用内（暂无需预扣）"
        }
        val range = bracket.rangeText.orEmpty()
        val rate = bracket.ratePercent
        // The quick deduction is rounded to whole yuan, with no decimal places.
        val qd = String.format("%.0f", bracket.quickDeductionYuan.toDouble())
        return "当前档位：$range · 税率${rate}% · 速算扣除${qd}元"
    }

    /** 预扣计算说明 */
    private fun showTaxRuleDialog() {
        // A fixed explanation of the formula and brackets. It is not computed from the server
        // values shown on the card.
        val msg = """
            计税公式：
            应纳税所得额 = 周期累计税前 × 80% − 累计减除费用（5000 × 连续提现月数）

            税率阶梯（应纳税所得额）：
            0−3000元：税率3%，速算扣除0
            3000−12000元：税率10%，速算扣除210
            12000−25000元：税率20%，速算扣除1410
            25000−35000元：税率25%，速算扣除2660
            35000−55000元：税率30%，速算扣除4410
            55000−80000元：税率35%，速算扣除7160
            80000元以上：税率45%，速算扣除15160

            连续周期规则：
            当月有提现则连续月数+1；若某完整自然月无任何提现，则断档重置，下次提现从第1个月重新计算。

            说明：
            本次预扣 = 累计应预扣 − 周期内已预扣（<0归0）
            到手 = 本次税前 − 本次预扣
            预扣仅为预缴，次年3−6月在个税APP办理年度汇算，多退少补。

            重点提醒：
            只是预扣阶段暂不扣税，不等于最终免税。年度汇算时按全年60000元减除额重新计算全年税款。
        """.trimIndent()
        AlertDialog.Builder(this)
            .setTitle("个税预扣规则说明")
            .setMessage(msg)
            .setPositiveButton("知道了", null)
            .show()
    }

    /** 客服联系方式弹窗 */
    private fun showCustomerServiceDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_customer_service, null)
        val dialog = Dialog(this)
        dialog.setContentView(view)
        // Full width with a transparent window background, so only the inflated layout's own
        // background is visible.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(true)

        // Every option dismisses the dialog before it acts.
        view.findViewById<LinearLayout>(R.id.layoutEmail).setOnClickListener {
            dialog.dismiss()
            val email = "service@support.example"
            openEmailApp(email)
        }

        view.findViewById<LinearLayout>(R.id.layoutPhone).setOnClickListener {
            dialog.dismiss()
            // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"))
            startActivity(intent)
        }

        view.findViewById<LinearLayout>(R.id.layoutBusiness).setOnClickListener {
            dialog.dismiss()
            contactBusiness()
        }

        view.findViewById<TextView>(R.id.btnCancelSheet).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun openEmailApp(targetEmail: String) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:$targetEmail")
            }
            // If no app handles mailto, the resulting exception is caught and reported with a
            // toast.
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "未找到可用的邮箱应用")
        }
    }

    private fun contactBusiness() {
        // When the default account is already in the local friend list, the chat opens at once
        // without a server call.
        if (isOfficialBusinessFriend()) {
            openOfficialBusinessChat()
            return
        }

        friendApi.addPartnerBusinessFriend(emptyMap<String, Any>())
            .enqueue(object : Callback<BaseResponse<PartnerBusinessFriendResponse>> {
                override fun onResponse(
                    call: Call<BaseResponse<PartnerBusinessFriendResponse>>,
                    response: Response<BaseResponse<PartnerBusinessFriendResponse>>
                ) {
                    val body = response.body()
                    // Only an HTTP success whose body has code 10000 counts as success. Anything
                    // else shows the server's msg, or a generic message if there is none.
                    if (response.isSuccessful && body != null && body.code == 10000) {
                        val businessFriend = body.data
                        val alreadyFriends = businessFriend?.alreadyFriends == true
                        // The friend cache is refreshed in both branches, before the choice
                        // between opening the chat and showing a toast.
                        refreshFriendListCache()
                        if (alreadyFriends) {
                            // The chat opens only when the server reports an existing friendship.
                            // A newly added contact gets a toast instead.
                            openOfficialBusinessChat(
                                account = businessFriend?.businessAccount,
                                nickname = businessFriend?.businessNickname
                            )
                        } else {
                            ToastUtils.showToast(this@StarWithdrawHistoryActivity, "已添加商务对接人，可在通讯录联系")
                        }
                        return
                    }
                    ToastUtils.showToast(this@StarWithdrawHistoryActivity, body?.msg ?: "添加商务对接人失败")
                }

                override fun onFailure(call: Call<BaseResponse<PartnerBusinessFriendResponse>>, t: Throwable) {
                    ToastUtils.showToast(this@StarWithdrawHistoryActivity, t.message ?: "添加商务对接人失败")
                }
            })
    }

    private fun isOfficialBusinessFriend(): Boolean {
        return FriendUtils.findFriendByUserID(OFFICIAL_BUSINESS_ACCOUNT) != null
    }

    private fun openOfficialBusinessChat(
        account: String? = null,
        nickname: String? = null
    ) {
        // A missing or blank account falls back to the default account.
        val targetAccount = account?.trim()?.takeIf { it.isNotBlank() } ?: OFFICIAL_BUSINESS_ACCOUNT
        val friend = FriendUtils.findFriendByUserID(targetAccount)
        // The name is chosen in this order: the passed nickname, the local remark, the friend's
        // own nickname, then a fixed label. Blank values are skipped at each step.
        val displayName = nickname?.trim().orEmpty().ifBlank {
            val remark = if (friend != null) FriendUtils.getRemarkName(targetAccount) else null
            remark?.takeIf { it.isNotBlank() }
                ?: friend?.friendUser?.nickname?.takeIf { it.isNotBlank() }
                ?: "官方商务"
        }
        CompanionChatHelper.openC2CChat(this, targetAccount, displayName)
    }

    private fun refreshFriendListCache() {
        // The cache is cleared first, then the full list is requested as a single page of up to
        // 9999 entries.
        ApiRequestManager.clearFriendListCache()
        friendApi.getFriendList(1, 9999).enqueue(RefreshFriendListCallback())
    }

    /**
     * A callback that does nothing with either outcome. It only gives the friend-list request
     * something to enqueue with.
     */
    private class RefreshFriendListCallback<T> : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
        }
    }

    // ====== 适配器 ======
    private class WithdrawAdapter(
        private val items: List<WithdrawRow>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Every row type must map to a view type that onCreateViewHolder inflates. Any value other
         * than VIEW_TYPE_GROUP inflates an item row.
         */
        override fun getItemViewType(position: Int): Int = when (items[position]) {
            is WithdrawRow.Group -> VIEW_TYPE_GROUP
            is WithdrawRow.Item -> VIEW_TYPE_ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == VIEW_TYPE_GROUP) {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_star_withdraw_month_group, parent, false)
                GroupVH(v)
            } else {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_star_withdraw_history, parent, false)
                ItemVH(v)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * The casts rely on getItemViewType and onCreateViewHolder pairing Group with GroupVH and
         * Item with ItemVH.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = items[position]) {
                is WithdrawRow.Group -> (holder as GroupVH).bind(row.group)
                is WithdrawRow.Item -> (holder as ItemVH).bind(row.withdraw)
            }
        }

        class GroupVH(v: View) : RecyclerView.ViewHolder(v) {
            val tvMonthText: TextView = v.findViewById(R.id.tvMonthText)
            val tvMonthTotal: TextView = v.findViewById(R.id.tvMonthTotal)

            fun bind(g: StarWithdrawMonthGroupData) {
                tvMonthText.text = g.monthText.orEmpty()
                // For example, totalFen 50000 and count 3 give 共3笔 · 累计¥500.00.
                val totalStr = String.format(Locale.getDefault(), "¥%.2f", g.totalFen / 100.0)
                val statsText = "共${g.count}笔 · 累计${totalStr}"
                tvMonthTotal.text = statsText
            }
        }

        class ItemVH(v: View) : RecyclerView.ViewHolder(v) {
            val tvBillTag = v.findViewById<TextView>(R.id.tvBillTag)
            val tvAmount = v.findViewById<TextView>(R.id.tvAmount)
            val tvStatus = v.findViewById<TextView>(R.id.tvStatus)
            val tvPretaxValue = v.findViewById<TextView>(R.id.tvPretaxValue)
            val tvAfterTaxValue = v.findViewById<TextView>(R.id.tvAfterTaxValue)
            val tvApplyTime = v.findViewById<TextView>(R.id.tvApplyTime)
            val tvReviewTime = v.findViewById<TextView>(R.id.tvReviewTime)
            val layoutUserInfo = v.findViewById<android.widget.LinearLayout>(R.id.layoutUserInfo)
            val ivUserAvatar = v.findViewById<ImageView>(R.id.ivUserAvatar)
            val tvUserNickname = v.findViewById<TextView>(R.id.tvUserNickname)

            fun bind(w: StarWithdrawItem) {
                // cnyFen and afterTaxCnyFen are in fen. Dividing by 100.0 gives yuan, which is
                // shown with two decimals.
                val pretaxYuan = w.cnyFen / 100.0
                val afterTaxYuan = w.afterTaxCnyFen / 100.0
                val pretaxText = String.format(Locale.getDefault(), "%.2f", pretaxYuan)
                val afterTaxText = String.format(Locale.getDefault(), "%.2f", afterTaxYuan)
                val pointsText = "${w.amount} 小樱桃"

                tvBillTag.text = "提现账单"
                tvAmount.text = pointsText
                tvPretaxValue.text = "¥${pretaxText}"
                tvAfterTaxValue.text = "¥${afterTaxText}"
                tvStatus.text = w.statusText.orEmpty()

                // 根据状态动态染色
                val statusColor: Int
                val statusBgColor: Int
                // Statuses 1, 2 and 3 each get their own text and background colors. Any other
                // value gets grey.
                when (w.status) {
                    1 -> { statusColor = Color.parseColor("#FF8F1F"); statusBgColor = Color.parseColor("#FFF4E8") }
                    2 -> { statusColor = Color.parseColor("#07C160"); statusBgColor = Color.parseColor("#EAFBF3") }
                    3 -> { statusColor = Color.parseColor("#FA5151"); statusBgColor = Color.parseColor("#FFF1F0") }
                    else -> { statusColor = Color.parseColor("#999999"); statusBgColor = Color.parseColor("#F5F5F5") }
                }
                tvStatus.setTextColor(statusColor)
                // A new rounded background is built on every bind, with a 14dp corner radius
                // converted to pixels using the screen density.
                tvStatus.background = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                    cornerRadius = 14f * itemView.resources.displayMetrics.density
                    setColor(statusBgColor)
                }
                // Padding of 10dp horizontally and 6dp vertically, converted to pixels.
                val hPad = (10 * itemView.resources.displayMetrics.density).toInt()
                val vPad = (6 * itemView.resources.displayMetrics.density).toInt()
                tvStatus.setPadding(hPad, vPad, hPad, vPad)

                // 申请时间
                tvApplyTime.text = "申请时间：" + (w.createdAt?.takeIf { it.isNotBlank() }?.let { ApiDateTimeFormat.display(it) } ?: "-")

                // 审核时间
                val reviewText = w.reviewedAt?.takeIf { it.isNotBlank() }?.let { ApiDateTimeFormat.display(it) } ?: "待审核"
                // A missing or blank review time shows 待审核 instead.
                tvReviewTime.text = "审核时间：$reviewText"

                // 用户信息（nickname 与 avatarUrl 均为空时隐藏）
                val nickname = w.nickname
                val avatarUrl = w.avatarUrl
                // The block is shown when either value is present. A blank but non-null nickname
                // is shown as it is; only a null nickname becomes 未知用户.
                if (!nickname.isNullOrBlank() || !avatarUrl.isNullOrBlank()) {
                    layoutUserInfo.visibility = View.VISIBLE
                    tvUserNickname.text = nickname ?: "未知用户"
                    if (!avatarUrl.isNullOrBlank()) {
                        ivUserAvatar.load(avatarUrl) {
                            placeholder(R.drawable.ic_default_avatar)
                            error(R.drawable.ic_default_avatar)
                            transformations(CircleCropTransformation())
                        }
                    } else {
                        // Set explicitly so that a recycled holder does not keep the previous
                        // row's avatar.
                        ivUserAvatar.setImageResource(R.drawable.ic_default_avatar)
                    }
                } else {
                    layoutUserInfo.visibility = View.GONE
                }
            }
        }
    }
}
