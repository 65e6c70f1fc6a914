package com.quasatro.youbo.ui.wallet

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.quasatro.youbo.R
import com.quasatro.youbo.SensitiveInfoConsent
import com.quasatro.youbo.api.DkBeanApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.StarAlipayFaceCompleteBody
import com.quasatro.youbo.network.StarAlipayFacePrepareData
import com.quasatro.youbo.network.StarSaveBankCardBody
import com.quasatro.youbo.network.StarVerifyIdentityBody
import com.quasatro.youbo.network.StarWithdrawIdentityData
import com.quasatro.youbo.payment.AlipayFaceVerifyHelper
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.ToastUtils
import java.util.Locale
import retrofit2.Callback
import retrofit2.Response

/**
 * 小樱桃提现包含：实名认证 → 绑定收款银行卡 → 支付宝人脸认证。
 */
class StarWithdrawIdentityActivity : AppCompatActivity() {

    /**
     * Launch helpers and SharedPreferences accessors that do not depend on an activity instance.
     */
    companion object {
        /**
         * Request code passed to startActivityForResult by startForResult; callers compare against
         * it when the result comes back.
         */
        const val REQUEST_CODE = 9102
        /**
         * Button tints given to styleIdentityStepButton: the completed tint replaces each step's
         * own active tint once that step is done.
         */
        private const val COLOR_STEP_COMPLETED = 0xFFCCCCCC.toInt()
        private const val COLOR_ID2_PRIMARY = 0xFFC75B5B.toInt()
        private const val COLOR_BANK_PRIMARY = 0xFF52C41A.toInt()
        private const val COLOR_FACE_PRIMARY = 0xFF1677FF.toInt()
        private const val EXTRA_PENDING_CERTIFY = "pending_certify_id"
        /**
         * The locked hint is shown while step 1 is incomplete; the active hint is only the
         * starting value of defaultBankCardHint, which a non-blank server bankCardHint replaces.
         */
        private const val HINT_STEP2_LOCKED = "须先完成步骤 1 后才能绑定收款银行卡"
        private const val HINT_STEP2_ACTIVE = "须为实名认证本人名下的本人储蓄卡，用于小樱桃提现打款"
        private const val HINT_STEP3_ACTIVE =
            "完成步骤 2 后，将跳转支付宝 App 完成人脸核验，返回后自动查询结果。"
        private const val HINT_STEP3_LOCKED = "须先完成步骤 2 后才能进行人脸认证"
        /**
         * Fallback bank list used until the server sends supportedBankNames or supportedBankName;
         * its first entry is the initial selectedBankName.
         */
        private val DEFAULT_SUPPORTED_BANKS = listOf(
            "工商银行",
            "农业银行",
            "建设银行",
            "中国银行",
            "邮储银行",
            "交通银行",
            "招商银行",
            "兴业银行",
            "浦发银行",
            "中信银行"
        )
        /**
         * SharedPreferences file name; KEY_PENDING_CERTIFY is also reused as the
         * saved-instance-state key in onSaveInstanceState and initWithdrawPage.
         */
        private const val PREFS_NAME = "star_withdraw_identity"
        private const val KEY_PENDING_CERTIFY = "pending_certify_id"
        /**
         * Persisted flag, so the result query can still run after the user returns from Alipay
         * into a recreated activity or a restarted process.
         */
        private const val KEY_AWAITING_ALIPAY_RETURN = "awaiting_alipay_return"

        /**
         * Plain launch; the caller gets no result.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, StarWithdrawIdentityActivity::class.java))
        }

        /** 以 startActivityForResult 启动；提现条件就绪时返回 [RESULT_OK]。 */
        fun startForResult(activity: AppCompatActivity) {
            val intent = Intent(activity, StarWithdrawIdentityActivity::class.java)
            // RESULT_OK is only set by applyIdentity when the server reports withdrawReady;
            // otherwise the activity's default result stays in place.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        fun isAlipayFaceReturnUri(uri: Uri): Boolean {
            val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return false
            if (scheme != "youbo") {
                return false
            }
            val host = uri.host?.lowercase(Locale.ROOT) ?: return false
            if (host != "open") {
                return false
            }
            // Slashes are trimmed at both ends, so /identity/alipay-face/ compares equal. A null
            // path becomes empty and never matches.
            val path = uri.path?.trim('/')?.lowercase(Locale.ROOT) ?: ""
            return path == "identity/alipay-face" || path.startsWith("identity/alipay-face/")
        }

        /**
         * Builds the same URI that isAlipayFaceReturnUri accepts. CLEAR_TOP with SINGLE_TOP lets
         * an existing instance on top receive onNewIntent instead of a new copy being started.
         */
        fun startFromAlipayReturn(context: Context) {
            val intent = Intent(context, StarWithdrawIdentityActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.data = Uri.parse("youbo://open/identity/alipay-face")
            context.startActivity(intent)
        }

        /**
         * apply() writes to disk asynchronously, but later reads in the same process already see
         * the new value.
         */
        private fun savePendingCertifyId(context: Context, certifyId: String) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PENDING_CERTIFY, certifyId)
                .apply()
        }

        /**
         * A stored value that is blank after trimming is treated as absent and returns null.
         */
        private fun loadPendingCertifyId(context: Context): String? {
            val value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PENDING_CERTIFY, null)
                ?.trim()
            return value?.takeIf { it.isNotEmpty() }
        }

        /**
         * Removes only the certify id; the awaiting flag is cleared separately through
         * markAwaitingAlipayReturn.
         */
        private fun clearPendingCertifyId(context: Context) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_PENDING_CERTIFY)
                .apply()
        }

        private fun markAwaitingAlipayReturn(context: Context, awaiting: Boolean) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_AWAITING_ALIPAY_RETURN, awaiting)
                .apply()
        }

        private fun isAwaitingAlipayReturn(context: Context): Boolean {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_AWAITING_ALIPAY_RETURN, false)
        }
    }

    /**
     * The Retrofit service is created on first use, which happens in loadIdentity at the end of
     * initWithdrawPage.
     */
    private val api by lazy { RetrofitClient.getInstance().create(DkBeanApi::class.java) }

    private lateinit var tvStep1Status: TextView
    private lateinit var tvStep2Status: TextView
    private lateinit var tvStep3Status: TextView
    private lateinit var tvStep3Hint: TextView
    private lateinit var etRealName: EditText
    private lateinit var etIdCard: EditText
    private lateinit var etBankCardNo: EditText
    private lateinit var tvBankCardHint: TextView
    private lateinit var spBankName: Spinner
    private lateinit var btnSubmitId2: MaterialButton
    private lateinit var btnAlipayFace: MaterialButton
    private lateinit var btnSubmitBankCard: MaterialButton
    private lateinit var switchShowPlain: IosSwitchView

    /**
     * Last identity state from the server. It is null until loadIdentity or a successful submit
     * returns, and many guards treat null as steps not done.
     */
    private var currentIdentity: StarWithdrawIdentityData? = null
    /**
     * Driven by switchShowPlain; refreshSensitiveDisplay uses it to choose plain or masked values.
     */
    private var showPlainInfo = false
    /**
     * Certify id of the current face attempt, mirrored to SharedPreferences and to the saved
     * instance state.
     */
    private var pendingCertifyId: String? = null
    /**
     * Set when an Alipay return is noticed before currentIdentity has loaded; applyIdentity then
     * re-runs resumeAlipayFaceAfterReturnIfNeeded.
     */
    private var pendingCompleteAfterIdentityLoad = false
    /**
     * Busy flags: each is set before its network call or launch and reset in every callback path.
     * While set, it returns early from its entry method and disables its button.
     */
    private var startingFace = false
    private var completingFace = false
    private var submittingId2 = false
    private var submittingBankCard = false
    /**
     * True while a result query is owed after leaving for Alipay; clearAwaitingAlipayReturn resets
     * it together with the persisted copy.
     */
    private var awaitingAlipayReturn = false
    private var supportedBankNames: List<String> = DEFAULT_SUPPORTED_BANKS
    private var selectedBankName: String = DEFAULT_SUPPORTED_BANKS.first()
    /**
     * Hint shown on step 2 whenever step 1 is done; a non-blank server bankCardHint replaces it.
     */
    private var defaultBankCardHint: String = HINT_STEP2_ACTIVE

    /**
     * Registered as a property initializer, since registerForActivityResult must be called before
     * the activity is started. The callback takes and clears pendingLaunchCertifyId. A denial or a
     * missing id resets startingFace and redraws, and a toast is shown only when an id was
     * actually waiting.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        val certifyId = pendingLaunchCertifyId
        pendingLaunchCertifyId = null
        if (certifyId.isNullOrBlank() || !granted) {
            startingFace = false
            currentIdentity?.let { applyIdentity(it) }
            if (!certifyId.isNullOrBlank()) {
                ToastUtils.showToast(this, "需要摄像头权限才能完成人脸认证")
            }
            return@registerForActivityResult
        }
        doLaunchAlipayFaceSdk(certifyId)
    }

    /**
     * Set by launchAlipayFaceSdk just before the permission request, so the launcher callback
     * knows which certify id to start.
     */
    private var pendingLaunchCertifyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_withdraw_identity)
        // The page is initialised only from the callback given to SensitiveInfoConsent.ensure. The
        // lateinit views stay unset until that callback runs.
        SensitiveInfoConsent.ensure(this, SensitiveInfoConsent.Scene.WITHDRAW_IDENTITY) {
            initWithdrawPage(savedInstanceState)
        }
    }

    private fun initWithdrawPage(savedInstanceState: Bundle?) {
        // Saved state is checked first; restorePendingCertifyId falls back to SharedPreferences
        // only when this gives nothing.
        pendingCertifyId = savedInstanceState?.getString(KEY_PENDING_CERTIFY)
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        tvStep1Status = findViewById(R.id.tvStep1Status)
        tvStep2Status = findViewById(R.id.tvStep2Status)
        tvStep3Status = findViewById(R.id.tvStep3Status)
        tvStep3Hint = findViewById(R.id.tvStep3Hint)
        etRealName = findViewById(R.id.etRealName)
        etIdCard = findViewById(R.id.etIdCard)
        etBankCardNo = findViewById(R.id.etBankCardNo)
        tvBankCardHint = findViewById(R.id.tvBankCardHint)
        spBankName = findViewById(R.id.spBankName)
        // setupBankSpinner needs spBankName, which is assigned on the previous line.
        setupBankSpinner()
        btnSubmitId2 = findViewById(R.id.btnSubmitId2)
        btnAlipayFace = findViewById(R.id.btnAlipayFace)
        btnSubmitBankCard = findViewById(R.id.btnSubmitBankCard)
        switchShowPlain = findViewById(R.id.switchShowPlain)

        switchShowPlain.setOnCheckedChangeListener { _, isChecked ->
            showPlainInfo = isChecked
            refreshSensitiveDisplay()
        }

        btnSubmitId2.setOnClickListener { submitId2Verify() }
        btnAlipayFace.setOnClickListener { prepareAlipayFace() }
        btnSubmitBankCard.setOnClickListener { submitBankCard() }

        restorePendingCertifyId()
        // The persisted flag counts only when a certify id also exists. A matching deep link in
        // the launch intent can then set the flag on its own.
        awaitingAlipayReturn =
            isAwaitingAlipayReturn(this) && !pendingCertifyId.isNullOrBlank()
        handleAlipayReturnIntent(intent)

        // Runs last. Until it answers, currentIdentity is null and a pending result query is
        // deferred through pendingCompleteAfterIdentityLoad.
        loadIdentity()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later getIntent calls see the new deep link.
        setIntent(intent)
        handleAlipayReturnIntent(intent)
    }

    private fun handleAlipayReturnIntent(intent: Intent?) {
        // Intents without data, or with a URI that does not match, leave the state untouched.
        val returnUri = intent?.data ?: return
        if (!isAlipayFaceReturnUri(returnUri)) {
            return
        }
        awaitingAlipayReturn = true
        markAwaitingAlipayReturn(this, true)
        resumeAlipayFaceAfterReturnIfNeeded()
    }

    override fun onResume() {
        super.onResume()
        if (!awaitingAlipayReturn) {
            // An unset flag is re-derived from SharedPreferences on each resume. This covers the
            // user switching back from Alipay without the deep link firing.
            awaitingAlipayReturn = isAwaitingAlipayReturn(this) &&
                !loadPendingCertifyId(this).isNullOrBlank()
        }
        resumeAlipayFaceAfterReturnIfNeeded()
    }

    /**
     * 从支付宝返回后查询认证结果：依赖 awaiting 标记 + 内存/持久化的 certifyId（不依赖 [Intent.data]）。
     */
    private fun resumeAlipayFaceAfterReturnIfNeeded() {
        // Decision ladder, where the first match wins. For example, with the flag set, certify id
        // abc and currentIdentity null, the query is deferred. Once identity arrives with steps 1
        // and 2 verified and face not verified, the flag is cleared and completeAlipayFace(abc)
        // runs.
        if (!awaitingAlipayReturn) {
            return
        }
        restorePendingCertifyId()
        val certifyId = pendingCertifyId?.trim().orEmpty()
        // With no id there is nothing to query, and a query already in flight makes another one
        // redundant, so the flag is dropped in both cases.
        if (certifyId.isEmpty() || completingFace) {
            clearAwaitingAlipayReturn()
            return
        }
        val identity = currentIdentity
        if (identity != null && identity.alipayFaceVerified) {
            clearAwaitingAlipayReturn()
            return
        }
        // The face result cannot be completed while earlier steps are unverified, so the owed
        // query is abandoned.
        if (identity != null && (!identity.id2Verified || !identity.bankCardVerified)) {
            clearAwaitingAlipayReturn()
            return
        }
        if (identity == null) {
            // The awaiting flag is kept, so applyIdentity can call back here once data arrives.
            pendingCompleteAfterIdentityLoad = true
            return
        }
        // Clearing before the query stops a later onResume from starting a second query for the
        // same id.
        clearAwaitingAlipayReturn()
        completeAlipayFace(certifyId)
    }

    /**
     * Resets the memory flag, the deferral and the persisted flag together, so none of them can
     * re-trigger a query alone.
     */
    private fun clearAwaitingAlipayReturn() {
        awaitingAlipayReturn = false
        pendingCompleteAfterIdentityLoad = false
        markAwaitingAlipayReturn(this, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the certify id is saved; everything else is fetched again by loadIdentity.
        pendingCertifyId?.let { outState.putString(KEY_PENDING_CERTIFY, it) }
    }

    private fun loadIdentity() {
        api.getStarWithdrawIdentity().enqueue(object : Callback<BaseResponse<StarWithdrawIdentityData>> {
            override fun onResponse(
                call: retrofit2.Call<BaseResponse<StarWithdrawIdentityData>>,
                response: Response<BaseResponse<StarWithdrawIdentityData>>
            ) {
                // Only a response that carries a data object is applied. Otherwise the current UI
                // is kept, as on failure.
                response.body()?.data?.let { applyIdentity(it) }
            }

            override fun onFailure(call: retrofit2.Call<BaseResponse<StarWithdrawIdentityData>>, t: Throwable) {
                // 静默失败，保持当前 UI
            }
        })
    }

    /**
     * An id already in memory wins; SharedPreferences is read only when memory holds nothing.
     */
    private fun restorePendingCertifyId() {
        if (!pendingCertifyId.isNullOrBlank()) {
            return
        }
        pendingCertifyId = loadPendingCertifyId(this)
    }

    /**
     * Central redraw: it stores data as currentIdentity, syncs the pending id and bank list, sets
     * each step's text, inputs and hints, styles the buttons, sets the result and may resume a
     * pending face query.
     */
    private fun applyIdentity(data: StarWithdrawIdentityData) {
        currentIdentity = data

        // The server's pending certify id is adopted only when steps 1 and 2 are done, face is
        // not, and no local id exists, so an id from a fresher prepare call is never overwritten.
        if (data.id2Verified &&
            data.bankCardVerified &&
            !data.alipayFaceVerified
        ) {
            val certifyId = data.pendingAlipayCertifyId?.takeIf { it.isNotBlank() }
            if (certifyId != null && pendingCertifyId.isNullOrBlank()) {
                pendingCertifyId = certifyId
                savePendingCertifyId(this, certifyId)
            }
        }

        data.bankCardHint?.takeIf { it.isNotBlank() }?.let { defaultBankCardHint = it }
        // A non-empty list replaces supportedBankNames. Otherwise a single supportedBankName is
        // moved to the front if it is new: current [A, B, C] with D gives [D, A, B, C], while B
        // leaves the list unchanged. In both cases the server's bankName is selected first when it
        // is non-blank.
        data.supportedBankNames?.takeIf { it.isNotEmpty() }?.let { banks ->
            supportedBankNames = banks
            setupBankSpinner(data.bankName?.takeIf { it.isNotBlank() } ?: selectedBankName)
        } ?: data.supportedBankName?.takeIf { it.isNotBlank() }?.let { bankName ->
            if (!supportedBankNames.contains(bankName)) {
                supportedBankNames = listOf(bankName) + supportedBankNames.filter { it != bankName }
            }
            setupBankSpinner(data.bankName?.takeIf { it.isNotBlank() } ?: bankName)
        }

        // A completed step 1 locks the name and ID inputs. An incomplete one drops any pending
        // certify id, since a face check cannot proceed.
        if (data.id2Verified) {
            tvStep1Status.text = "步骤 1：实名认证 — 已完成"
            tvStep1Status.setTextColor(0xFF07C160.toInt())
            etRealName.isEnabled = false
            etIdCard.isEnabled = false
        } else {
            tvStep1Status.text = "步骤 1：实名认证 — 未完成"
            tvStep1Status.setTextColor(0xFF333333.toInt())
            pendingCertifyId = null
            clearPendingCertifyId(this)
        }

        // Three states for step 2: bound (locked, showing the server's bank), open because step 1
        // is done, or locked with the card input cleared.
        if (data.bankCardVerified) {
            tvStep2Status.text = "步骤 2：收款银行卡 — 已完成"
            tvStep2Status.setTextColor(0xFF07C160.toInt())
            etBankCardNo.isEnabled = false
            tvBankCardHint.text = defaultBankCardHint
            data.bankName?.takeIf { it.isNotBlank() }?.let { selectBankName(it) }
            spBankName.isEnabled = false
        } else if (data.id2Verified) {
            tvStep2Status.text = "步骤 2：收款银行卡 — 待完成"
            tvStep2Status.setTextColor(0xFF333333.toInt())
            tvBankCardHint.text = defaultBankCardHint
            etBankCardNo.isEnabled = true
            spBankName.isEnabled = true
        } else {
            tvStep2Status.text = "步骤 2：收款银行卡 — 未完成"
            tvStep2Status.setTextColor(0xFF333333.toInt())
            tvBankCardHint.text = HINT_STEP2_LOCKED
            etBankCardNo.isEnabled = false
            etBankCardNo.setText(null)
            spBankName.isEnabled = false
        }

        // After face verification succeeds, the pending id has served its purpose and is removed
        // from memory and SharedPreferences.
        if (data.alipayFaceVerified) {
            tvStep3Status.text = "步骤 3：支付宝人脸 — 已完成"
            tvStep3Status.setTextColor(0xFF07C160.toInt())
            tvStep3Hint.text = HINT_STEP3_ACTIVE
            pendingCertifyId = null
            clearPendingCertifyId(this)
        } else if (data.bankCardVerified) {
            // While only face is left, the status reflects alipayFaceDeviceMismatch and the hint
            // is the active one.
            applyStep3LockedOrMismatch(data)
            tvStep3Hint.text = HINT_STEP3_ACTIVE
            // The server's daily-limit hint replaces it only when the limit is reached and the
            // server reports no pending certify id to continue with.
            if (data.alipayFaceDailyLimitReached && data.pendingAlipayCertifyId.isNullOrBlank()) {
                data.alipayFaceDailyLimitHint?.takeIf { it.isNotBlank() }?.let { tvStep3Hint.text = it }
            }
        } else {
            tvStep3Status.text = "步骤 3：支付宝人脸 — 未完成"
            tvStep3Status.setTextColor(0xFF333333.toInt())
            tvStep3Hint.text = HINT_STEP3_LOCKED
            if (!data.id2Verified || !data.bankCardVerified) {
                pendingCertifyId = null
                clearPendingCertifyId(this)
            }
        }

        refreshIdentityStepButtons(data)
        refreshSensitiveDisplay()

        // Only ever set to RESULT_OK here; a later response with withdrawReady false does not
        // reset it.
        if (data.withdrawReady) {
            setResult(RESULT_OK)
        }

        // Re-runs the resume ladder for a deferred query, or when the persisted flag survived and
        // face is still unverified.
        if (pendingCompleteAfterIdentityLoad ||
            (isAwaitingAlipayReturn(this) && !data.alipayFaceVerified)
        ) {
            resumeAlipayFaceAfterReturnIfNeeded()
        }
    }

    private fun refreshSensitiveDisplay() {
        // Only verified steps are overwritten. Plain values are used when the switch is on and the
        // value is non-blank, otherwise the mask, which becomes empty when null. Unverified inputs
        // keep what the user typed.
        val d = currentIdentity ?: return
        if (d.id2Verified) {
            etRealName.setText(
                if (showPlainInfo) d.realName?.takeIf { it.isNotBlank() } ?: d.realNameMask.orEmpty()
                else d.realNameMask.orEmpty()
            )
            etIdCard.setText(
                if (showPlainInfo) d.idCardNo?.takeIf { it.isNotBlank() } ?: d.idCardMask.orEmpty()
                else d.idCardMask.orEmpty()
            )
        }
        if (d.bankCardVerified) {
            val bankNo = if (showPlainInfo) d.bankCardNo?.takeIf { it.isNotBlank() } ?: d.bankCardMask.orEmpty()
            else d.bankCardMask.orEmpty()
            etBankCardNo.setText(bankNo)
        }
    }

    private fun submitId2Verify() {
        if (submittingId2) {
            return
        }
        val name = etRealName.text?.toString()?.trim().orEmpty()
        // The ID number is trimmed and upper-cased, so a trailing lowercase x is sent as X.
        val card = etIdCard.text?.toString()?.trim()?.uppercase(Locale.ROOT).orEmpty()
        if (name.isEmpty() || card.isEmpty()) {
            ToastUtils.showToast(this, "请填写姓名与身份证号")
            return
        }
        submittingId2 = true
        // Before any identity has loaded, there is no data to restyle from, so only the submit
        // button is disabled directly.
        currentIdentity?.let { refreshIdentityStepButtons(it) }
            ?: styleIdentityStepButton(btnSubmitId2, completed = false, enabled = false, activeTint = COLOR_ID2_PRIMARY)
        api.verifyStarWithdrawIdentity(StarVerifyIdentityBody(name, card)).enqueue(object : Callback<BaseResponse<StarWithdrawIdentityData>> {
            override fun onResponse(
                call: retrofit2.Call<BaseResponse<StarWithdrawIdentityData>>,
                response: Response<BaseResponse<StarWithdrawIdentityData>>
            ) {
                submittingId2 = false
                val body = response.body()
                // Only code 10000 counts as success; a success without data is applied as a
                // default StarWithdrawIdentityData.
                if (body?.code == 10000) {
                    ToastUtils.showToast(this@StarWithdrawIdentityActivity, "实名认证成功")
                    applyIdentity(body.data ?: StarWithdrawIdentityData())
                } else {
                    // On failure the last known identity is redrawn, which re-enables the button
                    // now that submittingId2 is false.
                    currentIdentity?.let { applyIdentity(it) }
                        ?: styleIdentityStepButton(btnSubmitId2, completed = false, enabled = true, activeTint = COLOR_ID2_PRIMARY)
                    ToastUtils.showToast(this@StarWithdrawIdentityActivity, body?.msg ?: "认证失败")
                }
            }

            override fun onFailure(call: retrofit2.Call<BaseResponse<StarWithdrawIdentityData>>, t: Throwable) {
                submittingId2 = false
                currentIdentity?.let { applyIdentity(it) }
                    ?: styleIdentityStepButton(btnSubmitId2, completed = false, enabled = true, activeTint = COLOR_ID2_PRIMARY)
                ToastUtils.showToast(this@StarWithdrawIdentityActivity, t.message ?: "认证失败")
            }
        })
    }

    private fun prepareAlipayFace() {
        // Ignored while a launch or a result query is running; steps 1 and 2 must be verified
        // first.
        if (startingFace || completingFace) {
            return
        }
        val identity = currentIdentity
        if (identity == null || !identity.id2Verified) {
            ToastUtils.showToast(this, "请先完成步骤 1：实名认证")
            return
        }
        if (!identity.bankCardVerified) {
            ToastUtils.showToast(this, "请先完成步骤 2：绑定收款银行卡")
            return
        }

        // A button press always starts a new attempt: the old certify id and the awaiting flag are
        // discarded before a new id is prepared.
        clearPendingFaceCertify()
        requestPrepareAndLaunchAlipayFace()
    }

    private fun clearPendingFaceCertify() {
        pendingCertifyId = null
        clearPendingCertifyId(this)
        clearAwaitingAlipayReturn()
    }

    private fun requestPrepareAndLaunchAlipayFace() {
        // Set before the request, so refreshIdentityStepButtons disables the face button until a
        // launch path resets it.
        startingFace = true
        currentIdentity?.let { refreshIdentityStepButtons(it) }
        api.prepareStarWithdrawAlipayFace()
            .enqueue(object : Callback<BaseResponse<StarAlipayFacePrepareData>> {
                override fun onResponse(
                    call: retrofit2.Call<BaseResponse<StarAlipayFacePrepareData>>,
                    response: Response<BaseResponse<StarAlipayFacePrepareData>>
                ) {
                    val body = response.body()
                    val prepareData = body?.data
                    val certifyId = prepareData?.certifyId?.trim().orEmpty()
                    // A code other than 10000, or a blank certify id, aborts: the busy flag is
                    // reset and the buttons are redrawn.
                    if (body?.code != 10000 || certifyId.isBlank()) {
                        startingFace = false
                        currentIdentity?.let { applyIdentity(it) }
                        ToastUtils.showToast(
                            this@StarWithdrawIdentityActivity,
                            body?.msg ?: "无法发起人脸认证"
                        )
                        return
                    }
                    // Stored before launching, so a later return, a recreation or a dialog retry
                    // can still query this id.
                    pendingCertifyId = certifyId
                    savePendingCertifyId(this@StarWithdrawIdentityActivity, certifyId)
                    // The server's usesJumpMode decides whether Alipay is opened by URL or the
                    // in-app SDK is used.
                    if (prepareData?.usesJumpMode == true) {
                        launchAlipayFaceJump(prepareData)
                    } else {
                        launchAlipayFaceSdk(certifyId)
                    }
                }

                override fun onFailure(call: retrofit2.Call<BaseResponse<StarAlipayFacePrepareData>>, t: Throwable) {
                    startingFace = false
                    currentIdentity?.let { applyIdentity(it) }
                    ToastUtils.showToast(this@StarWithdrawIdentityActivity, t.message ?: "发起认证失败")
                }
            })
    }

    private fun launchAlipayFaceJump(prepareData: StarAlipayFacePrepareData) {
        val launchUrl = prepareData.alipayLaunchUrl?.trim().orEmpty()
        if (launchUrl.isEmpty()) {
            startingFace = false
            currentIdentity?.let { applyIdentity(it) }
            ToastUtils.showToast(this, "无法打开支付宝，请稍后重试")
            return
        }
        // Marked before startActivity, so the onResume after coming back sees the flag.
        // startingFace is reset right after launch, because the result arrives only through the
        // return path.
        awaitingAlipayReturn = true
        markAwaitingAlipayReturn(this, true)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl)))
            startingFace = false
            currentIdentity?.let { refreshIdentityStepButtons(it) }
            ToastUtils.showToast(this, "请在支付宝内完成人脸认证")
        } catch (e: Exception) {
            // Covers the case where no app can handle the URL: the owed query is dropped and the
            // page is restored.
            clearAwaitingAlipayReturn()
            startingFace = false
            currentIdentity?.let { applyIdentity(it) }
            ToastUtils.showToast(this, "无法打开支付宝，请确认已安装支付宝 App")
        }
    }

    private fun launchAlipayFaceSdk(certifyId: String) {
        // Without CAMERA, the id is parked in pendingLaunchCertifyId and the SDK starts from the
        // permission callback instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            pendingLaunchCertifyId = certifyId
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        doLaunchAlipayFaceSdk(certifyId)
    }

    private fun doLaunchAlipayFaceSdk(certifyId: String) {
        try {
            // The SDK callback resets startingFace first, then dispatches on status; the branches
            // are checked in order and the first match wins.
            AlipayFaceVerifyHelper.startInAppFaceVerify(this, certifyId) { status, bizCode ->
                startingFace = false
                when {
                    AlipayFaceVerifyHelper.isFaceCaptureComplete(status) -> {
                        // Capture finished, so the server is asked for the verified result with
                        // the same certify id.
                        completeAlipayFace(certifyId)
                    }
                    AlipayFaceVerifyHelper.isUserCancelled(status) -> {
                        currentIdentity?.let { applyIdentity(it) }
                        ToastUtils.showToast(this, "已取消人脸认证")
                    }
                    AlipayFaceVerifyHelper.shouldRefreshCertify(status, bizCode) -> {
                        // This certify id is discarded; the dialog's retry then prepares a fresh
                        // one, because refreshOnRetry is true.
                        clearPendingFaceCertify()
                        currentIdentity?.let { applyIdentity(it) }
                        showFaceVerifyFailureDialog(
                            certifyId,
                            AlipayFaceVerifyHelper.userFacingMessage(status, bizCode),
                            offerQuery = false,
                            refreshOnRetry = true
                        )
                    }
                    AlipayFaceVerifyHelper.shouldOfferResultQuery(status) -> {
                        currentIdentity?.let { applyIdentity(it) }
                        // The dialog offers a result query for the same id as well as an SDK
                        // retry.
                        showFaceVerifyFailureDialog(
                            certifyId,
                            AlipayFaceVerifyHelper.userFacingMessage(status, bizCode),
                            offerQuery = true
                        )
                    }
                    AlipayFaceVerifyHelper.isRateLimited(status) -> {
                        currentIdentity?.let { applyIdentity(it) }
                        // No result query is offered; a retry relaunches the SDK with the same id.
                        showFaceVerifyFailureDialog(
                            certifyId,
                            AlipayFaceVerifyHelper.userFacingMessage(status, bizCode),
                            offerQuery = false
                        )
                    }
                    else -> {
                        currentIdentity?.let { applyIdentity(it) }
                        ToastUtils.showToast(
                            this,
                            AlipayFaceVerifyHelper.userFacingMessage(status, bizCode)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // The SDK failed to start, so the busy flag is reset and the buttons are restored.
            startingFace = false
            currentIdentity?.let { applyIdentity(it) }
            ToastUtils.showToast(this, e.message ?: "无法启动人脸认证 SDK")
        }
    }

    private fun styleIdentityStepButton(
        button: MaterialButton,
        completed: Boolean,
        enabled: Boolean,
        activeTint: Int
    ) {
        // Completed overrides enabled. For example, completed true and enabled true gives a
        // disabled button with the completed tint at alpha 1, while neither flag set gives the
        // active tint at alpha 0.45.
        button.isEnabled = enabled && !completed
        button.backgroundTintList = ColorStateList.valueOf(
            if (completed) COLOR_STEP_COMPLETED else activeTint
        )
        button.setTextColor(0xFFFFFFFF.toInt())
        button.alpha = if (completed || enabled) 1f else 0.45f
    }

    /**
     * Derives each button's text, tint and enabled state from the step flags plus the busy flags.
     */
    private fun refreshIdentityStepButtons(data: StarWithdrawIdentityData) {
        val id2Done = data.id2Verified
        val bankDone = data.bankCardVerified
        val faceDone = data.alipayFaceVerified

        btnSubmitId2.text = if (id2Done) "实名认证已完成" else "提交实名认证"
        // Step 1 is pressable only while not done and not submitting; step 2 also needs step 1
        // done.
        styleIdentityStepButton(btnSubmitId2, id2Done, enabled = !id2Done && !submittingId2, activeTint = COLOR_ID2_PRIMARY)

        btnSubmitBankCard.text = if (bankDone) "收款银行卡已绑定" else "提交收款银行卡"
        styleIdentityStepButton(
            btnSubmitBankCard,
            bankDone,
            enabled = id2Done && !bankDone && !submittingBankCard,
            activeTint = COLOR_BANK_PRIMARY
        )

        when {
            faceDone -> {
                btnAlipayFace.text = "支付宝人脸已完成"
                styleIdentityStepButton(btnAlipayFace, true, false, COLOR_FACE_PRIMARY)
            }
            bankDone -> {
                // A pending id from the server or a local one counts as continuing. The daily
                // limit disables the button only when there is nothing to continue.
                val hasPendingCertify = !data.pendingAlipayCertifyId.isNullOrBlank() ||
                    !pendingCertifyId.isNullOrBlank()
                val dailyLimitReached = data.alipayFaceDailyLimitReached && !hasPendingCertify
                btnAlipayFace.text = if (hasPendingCertify) "继续人脸认证" else "开始人脸认证"
                styleIdentityStepButton(
                    btnAlipayFace,
                    completed = false,
                    enabled = !startingFace && !completingFace && !dailyLimitReached,
                    activeTint = COLOR_FACE_PRIMARY
                )
            }
            else -> {
                btnAlipayFace.text = "开始人脸认证"
                styleIdentityStepButton(btnAlipayFace, false, enabled = false, activeTint = COLOR_FACE_PRIMARY)
            }
        }
    }

    private fun applyStep3LockedOrMismatch(data: StarWithdrawIdentityData) {
        // The device-mismatch status uses its own text and colour in place of the plain pending
        // text.
        if (data.alipayFaceDeviceMismatch) {
            tvStep3Status.text = "步骤 3：支付宝人脸 — 需在本设备重新认证"
            tvStep3Status.setTextColor(0xFFE6A23C.toInt())
        } else {
            tvStep3Status.text = "步骤 3：支付宝人脸 — 待完成"
            tvStep3Status.setTextColor(0xFF333333.toInt())
        }
    }

    private fun setupBankSpinner(selectedName: String? = null) {
        // The adapter is rebuilt on every call so it reflects the current supportedBankNames.
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            supportedBankNames
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        spBankName.adapter = adapter
        spBankName.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // An out-of-range position yields an empty name, which submitBankCard rejects.
                selectedBankName = supportedBankNames.getOrNull(position).orEmpty()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        // Falls back to the current selection when no non-blank name is given.
        selectBankName(selectedName?.takeIf { it.isNotBlank() } ?: selectedBankName)
    }

    private fun selectBankName(bankName: String) {
        // A name not in the list is ignored, so the previous selection stays. setSelection with
        // false skips the animation.
        val index = supportedBankNames.indexOf(bankName)
        if (index >= 0) {
            spBankName.setSelection(index, false)
            selectedBankName = supportedBankNames[index]
        }
    }

    private fun submitBankCard() {
        if (submittingBankCard) {
            return
        }
        val identity = currentIdentity
        // Returns silently when the card is already bound; the button is disabled in that state
        // anyway.
        if (identity != null && identity.bankCardVerified) {
            return
        }
        if (identity == null || !identity.id2Verified) {
            ToastUtils.showToast(this, "请先完成步骤 1：实名认证")
            return
        }
        // All spaces are removed, so 6222 0200 is sent as 62220200.
        val bankCardNo = etBankCardNo.text?.toString()?.replace(" ", "")?.trim().orEmpty()
        if (bankCardNo.isEmpty()) {
            ToastUtils.showToast(this, "请填写银行卡号")
            return
        }
        val bankName = selectedBankName.trim()
        if (bankName.isEmpty()) {
            ToastUtils.showToast(this, "请选择收款银行")
            return
        }
        submittingBankCard = true
        currentIdentity?.let { refreshIdentityStepButtons(it) }
        api.saveStarWithdrawBankCard(StarSaveBankCardBody(bankName, bankCardNo))
            .enqueue(object : Callback<BaseResponse<StarWithdrawIdentityData>> {
                override fun onResponse(
                    call: retrofit2.Call<BaseResponse<StarWithdrawIdentityData>>,
                    response: Response<BaseResponse<StarWithdrawIdentityData>>
                ) {
                    // The busy flag is reset before applyIdentity, so the redraw re-enables the
                    // button on failure.
                    submittingBankCard = false
                    val body = response.body()
                    if (body?.code == 10000) {
                        ToastUtils.showToast(this@StarWithdrawIdentityActivity, "收款银行卡绑定成功")
                        applyIdentity(body.data ?: StarWithdrawIdentityData())
                    } else {
                        currentIdentity?.let { applyIdentity(it) }
                        ToastUtils.showToast(this@StarWithdrawIdentityActivity, body?.msg ?: "绑定失败")
                    }
                }

                override fun onFailure(call: retrofit2.Call<BaseResponse<StarWithdrawIdentityData>>, t: Throwable) {
                    submittingBankCard = false
                    currentIdentity?.let { applyIdentity(it) }
                    ToastUtils.showToast(this@StarWithdrawIdentityActivity, t.message ?: "绑定失败")
                }
            })
    }

    /**
     * Negative dismisses only. The neutral retry either prepares a new certify id (refreshOnRetry)
     * or relaunches the SDK with the same id. The positive result query is added only when
     * offerQuery is set.
     */
    private fun showFaceVerifyFailureDialog(
        certifyId: String,
        message: String,
        offerQuery: Boolean,
        refreshOnRetry: Boolean = false
    ) {
        val dialog = AlertDialog.Builder(this)
            .setTitle("人脸认证未完成")
            .setMessage(message)
            .setNegativeButton("稍后重试", null)
            .setNeutralButton("重新刷脸") { _, _ ->
                if (refreshOnRetry) {
                    requestPrepareAndLaunchAlipayFace()
                } else {
                    // Marks the launch busy and redraws, matching what
                    // requestPrepareAndLaunchAlipayFace does before a launch.
                    startingFace = true
                    currentIdentity?.let { refreshIdentityStepButtons(it) }
                    launchAlipayFaceSdk(certifyId)
                }
            }
        if (offerQuery) {
            dialog.setPositiveButton("查询认证结果") { _, _ ->
                completeAlipayFace(certifyId)
            }
        }
        dialog.show()
    }

    /**
     * Guarded against overlapping queries and already-verified face. When currentIdentity is null,
     * the step checks are skipped and the query is still sent.
     */
    private fun completeAlipayFace(certifyId: String) {
        if (completingFace) {
            return
        }
        val identity = currentIdentity
        if (identity != null && identity.alipayFaceVerified) {
            return
        }
        if (identity != null) {
            if (!identity.id2Verified) {
                ToastUtils.showToast(this, "请先完成步骤 1：实名认证")
                return
            }
            if (!identity.bankCardVerified) {
                ToastUtils.showToast(this, "请先完成步骤 2：绑定收款银行卡")
                return
            }
        }
        completingFace = true
        currentIdentity?.let { refreshIdentityStepButtons(it) }
        api.completeStarWithdrawAlipayFace(StarAlipayFaceCompleteBody(certifyId))
            .enqueue(object : Callback<BaseResponse<StarWithdrawIdentityData>> {
                override fun onResponse(
                    call: retrofit2.Call<BaseResponse<StarWithdrawIdentityData>>,
                    response: Response<BaseResponse<StarWithdrawIdentityData>>
                ) {
                    completingFace = false
                    val body = response.body()
                    if (body?.code == 10000) {
                        // The pending id and awaiting state are cleared before applyIdentity, so
                        // its resume check finds nothing left to query.
                        pendingCertifyId = null
                        clearPendingCertifyId(this@StarWithdrawIdentityActivity)
                        clearAwaitingAlipayReturn()
                        ToastUtils.showToast(this@StarWithdrawIdentityActivity, "支付宝人脸认证成功")
                        applyIdentity(body.data ?: StarWithdrawIdentityData())
                    } else {
                        // A rejected query keeps the certify id, so the user can query or retry it
                        // again.
                        currentIdentity?.let { applyIdentity(it) }
                        ToastUtils.showToast(
                            this@StarWithdrawIdentityActivity,
                            body?.msg ?: "认证尚未通过，请稍后重试"
                        )
                    }
                }

                override fun onFailure(call: retrofit2.Call<BaseResponse<StarWithdrawIdentityData>>, t: Throwable) {
                    // The busy flag is reset and the buttons are redrawn, so the face button can
                    // be pressed again.
                    completingFace = false
                    currentIdentity?.let { applyIdentity(it) }
                    ToastUtils.showToast(this@StarWithdrawIdentityActivity, t.message ?: "查询认证结果失败，请稍后再试")
                }
            })
    }
}
