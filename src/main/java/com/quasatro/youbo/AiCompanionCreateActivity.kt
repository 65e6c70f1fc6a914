/*
 * Screen for creating a new AI companion, or editing one when the intent carries a positive edit
 * id. onCreate binds the views and wires the listeners. In create mode it then fetches a random
 * avatar and the existing companion list, and in both modes it loads the role list. The role grid
 * is drawn through maybeBuildRoleGrid only once the roles have arrived and, in create mode, once
 * the existing list has also been fetched. Picking a role sets gender visibility and decides
 * whether the wedding row shows. Submitting validates the form, uploads a picked avatar on the IO
 * dispatcher, sends the create or update request and hides the loading overlay in finally.
 */
package com.quasatro.youbo

import android.app.DatePickerDialog
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AiCompanionAnniversaryData
import com.quasatro.youbo.network.AiCompanionCreateReq
import com.quasatro.youbo.network.AiCompanionData
import com.quasatro.youbo.network.AiCompanionRoleData
import com.quasatro.youbo.network.AiCompanionUpdateReq
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.CameraUtils
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.MediaPickPermissionHelper
import com.quasatro.youbo.utils.PictureSelectorGalleryHelper
import com.quasatro.youbo.utils.ToastUtils
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * AI 亲友 · 详情编辑页。
 *
 * 创建与编辑复用同一页：传入 editId 即进入编辑模式，角色与性别锁定。
 * 创建模式头像默认走 AI 随机取图，用户手动选图时提交前上传自定义头像。
 */
class AiCompanionCreateActivity : AppCompatActivity() {

    /**
     * Intent extra keys the caller fills for edit mode. EXTRA_EDIT_ID must be greater than 0 to
     * switch the screen into edit mode, and EXTRA_EDIT_ANNIVERSARIES holds a JSON array string
     * that loadEditAnniversaries parses.
     */
    companion object {
        const val EXTRA_EDIT_ID = "editId"
        const val EXTRA_EDIT_ACCOUNT = "editAccount"
        const val EXTRA_EDIT_NAME = "editName"
        const val EXTRA_EDIT_ROLE = "editRole"
        const val EXTRA_EDIT_ROLE_NAME = "editRoleName"
        const val EXTRA_EDIT_FACE_URL = "editFaceUrl"
        const val EXTRA_EDIT_ANNIVERSARIES = "editAnniversaries"
        /**
         * Passed to requestPermissions in checkAndOpenGallery and matched again in
         * onRequestPermissionsResult, so both places must use this same value.
         */
        private const val REQUEST_GALLERY_PERMISSION = 2011

        // 兜底：role 自带 wedding 字段优先。
        private val WEDDING_ROLE_KEYS = setOf("wife", "husband")
    }

    /**
     * Lazy, so RetrofitClient.api is first read on the first network call, and every coroutine on
     * this screen shares that one instance.
     */
    private val api by lazy { RetrofitClient.api }

    // 编辑模式参数
    private var isEdit = false
    /**
     * Stays 0 in create mode. Any positive value makes isEdit true and is sent as the id in
     * AiCompanionUpdateReq.
     */
    private var editId = 0L
    private var editAccount = ""
    /**
     * Fallback used by effectiveRoleKey and supportsWeddingAnniversary while selectedRole is still
     * null, for example before the role list has loaded in edit mode.
     */
    private var editRoleKey = ""
    private var editRoleName = ""
    /**
     * Kept unchanged after onCreate. submitUpdate compares avatarUrl against it and sends faceURL
     * only when the two differ.
     */
    private var originalFaceUrl: String? = null

    // 视图
    private lateinit var ivAvatar: ImageView
    private lateinit var etNickname: EditText
    private lateinit var gridRoles: GridLayout
    private lateinit var layoutGender: LinearLayout
    private lateinit var tvGenderMale: TextView
    private lateinit var tvGenderFemale: TextView
    private lateinit var btnCreate: TextView
    private lateinit var loadingOverlay: View
    private lateinit var tvLoadingText: TextView
    private lateinit var rowWedding: LinearLayout
    private lateinit var dividerWedding: View
    private lateinit var tvBirthdayValue: TextView
    private lateinit var btnBirthdayClear: TextView
    private lateinit var tvWeddingValue: TextView
    private lateinit var btnWeddingClear: TextView
    private lateinit var layoutCustomAnniversaries: LinearLayout

    // 状态
    private var avatarUrl: String? = null            // 服务端可用的头像 url（随机取图 / 编辑原图）
    /**
     * When non-null, this path wins over avatarUrl at submit time, and fetchRandomAvatar will not
     * replace the preview.
     */
    private var avatarCustomLocalPath: String? = null  // 用户本地压缩后的自选头像
    /**
     * Only submitCreate sends this value. In edit mode it stays 0 unless the selected role has a
     * non-zero gender of its own.
     */
    private var selectedGender: Int = 0              // 0 未定 / 1 男 / 2 女
    /**
     * Each grid cell paired with its role. buildRoleGrid clears and refills this list, and
     * refreshRoleSelection walks it to restyle the cells.
     */
    private val roleViews = mutableListOf<Pair<TextView, AiCompanionRoleData>>()
    private var roles: List<AiCompanionRoleData> = emptyList()
    private var selectedRole: AiCompanionRoleData? = null
    private var existingCompanions: List<AiCompanionData> = emptyList()
    /**
     * Set to true even when the list fetch fails, so create mode still renders the unfiltered grid
     * instead of waiting forever.
     */
    private var constraintsLoaded = false // 创建模式下角色过滤数据是否已拉取

    // 纪念日本地状态
    private var birthdayDate: String? = null
    /**
     * Holds the "%04d-%02d-%02d" string built by the date picker, or null when unset. It is forced
     * to null whenever the current role does not support a wedding date.
     */
    private var weddingDate: String? = null
    /**
     * Capped at 8 entries by addCustomAnniversaryRow. Each entry's list index is also the index
     * its row's listeners capture, so every add or remove must be followed by a rebuild.
     */
    private val customAnniversaries = mutableListOf<AiCompanionAnniversaryData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_companion_create)

        // A missing extra yields 0, which leaves isEdit false and selects create mode.
        editId = intent.getLongExtra(EXTRA_EDIT_ID, 0L)
        isEdit = editId > 0L
        editAccount = intent.getStringExtra(EXTRA_EDIT_ACCOUNT) ?: ""
        editRoleKey = intent.getStringExtra(EXTRA_EDIT_ROLE) ?: ""
        editRoleName = intent.getStringExtra(EXTRA_EDIT_ROLE_NAME) ?: ""
        originalFaceUrl = intent.getStringExtra(EXTRA_EDIT_FACE_URL)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }

        ivAvatar = findViewById(R.id.ivAvatar)
        etNickname = findViewById(R.id.etNickname)
        gridRoles = findViewById(R.id.gridRoles)
        layoutGender = findViewById(R.id.layoutGender)
        tvGenderMale = findViewById(R.id.tvGenderMale)
        tvGenderFemale = findViewById(R.id.tvGenderFemale)
        btnCreate = findViewById(R.id.btnCreate)
        loadingOverlay = findViewById(R.id.loadingOverlay)
        tvLoadingText = findViewById(R.id.tvLoadingText)

        // A tap on the avatar goes through the permission helper first. The picked image then
        // lands in handleSelectedImage.
        findViewById<View>(R.id.layoutAvatar).setOnClickListener { checkAndOpenGallery() }
        findViewById<View>(R.id.btnRandomAvatar).setOnClickListener {
            // 换一个：本地自选头像作废，重新走 AI 取图
            avatarCustomLocalPath = null
            // The local path has to be cleared before this call, because fetchRandomAvatar drops
            // its result while a local path is set.
            fetchRandomAvatar()
        }

        tvGenderMale.setOnClickListener { selectGender(1) }
        tvGenderFemale.setOnClickListener { selectGender(2) }

        btnCreate.setOnClickListener {
            // The same button serves both modes, and isEdit, fixed in onCreate, picks the request
            // to send.
            if (isEdit) submitUpdate() else submitCreate()
        }

        rowWedding = findViewById(R.id.rowWedding)
        dividerWedding = findViewById(R.id.dividerWedding)
        tvBirthdayValue = findViewById(R.id.tvBirthdayValue)
        btnBirthdayClear = findViewById(R.id.btnBirthdayClear)
        tvWeddingValue = findViewById(R.id.tvWeddingValue)
        btnWeddingClear = findViewById(R.id.btnWeddingClear)
        layoutCustomAnniversaries = findViewById(R.id.layoutCustomAnniversaries)

        findViewById<View>(R.id.rowBirthday).setOnClickListener {
            // The callback stores the new date first and then refreshes, so the row shows the
            // value just picked.
            showAnniversaryDatePicker("生日", birthdayDate) { birthdayDate = it; refreshAnniversaryViews() }
        }
        // Clearing only nulls the local value. buildAnniversaries then leaves the birthday out of
        // the next submit.
        btnBirthdayClear.setOnClickListener { birthdayDate = null; refreshAnniversaryViews() }
        rowWedding.setOnClickListener {
            showAnniversaryDatePicker("结婚纪念日", weddingDate) { weddingDate = it; refreshAnniversaryViews() }
        }
        btnWeddingClear.setOnClickListener { weddingDate = null; refreshAnniversaryViews() }
        findViewById<View>(R.id.btnAddAnniversary).setOnClickListener { addCustomAnniversaryRow() }

        if (isEdit) {
            findViewById<TextView>(R.id.tvTitle).text = "编辑AI亲友"
            btnCreate.text = "保存"
            etNickname.setText(intent.getStringExtra(EXTRA_EDIT_NAME) ?: "")
            // Seeding avatarUrl with the original url makes submitUpdate treat the avatar as
            // unchanged unless a random fetch or a picked image replaces it.
            avatarUrl = originalFaceUrl
            originalFaceUrl?.takeIf { it.isNotEmpty() }?.let { loadAvatar(it) }
            // 编辑模式：纪念日从传入 JSON 解析。
            loadEditAnniversaries()
        } else {
            fetchRandomAvatar()
            // 创建模式：拉取已有列表，用于过滤不可选的角色。
            loadCreateConstraints()
        }

        // 纪念日初始填充 + 角色列表加载。
        refreshAnniversaryViews()
        // Runs in both modes. In edit mode the grid is built as soon as the roles arrive, since no
        // existing-list fetch is involved.
        loadRoles()
    }

    /** 编辑模式：解析列表传入的纪念日 JSON，填入生日 / 结婚 / 自定义纪念日。 */
    private fun loadEditAnniversaries() {
        // Reads a JSON array of objects with type, date and note fields. Non-object entries and
        // unknown types are skipped. If parsing throws partway through, entries read before the
        // error are kept. A repeated birthday or wedding entry overwrites the earlier one, and an
        // empty date becomes null.
        try {
            val json = intent.getStringExtra(EXTRA_EDIT_ANNIVERSARIES) ?: ""
            if (json.isEmpty()) return
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                when (o.optString("type")) {
                    "birthday" -> birthdayDate = o.optString("date").ifEmpty { null }
                    "wedding" -> weddingDate = o.optString("date").ifEmpty { null }
                    "custom" -> customAnniversaries.add(
                        AiCompanionAnniversaryData(
                            type = "custom",
                            date = o.optString("date"),
                            note = o.optString("note"),
                        ),
                    )
                }
            }
        } catch (_: Exception) {
            // 解析失败忽略，用户可重新添加
        }
    }

    /** 当前选角色是否支持结婚纪念日（role.wedding 优先，无则按 key 兜底）。 */
    private fun supportsWeddingAnniversary(): Boolean {
        // A role whose wedding flag is true always qualifies. Otherwise the key is matched against
        // WEDDING_ROLE_KEYS ignoring case, so a key such as "Husband" also qualifies. A wedding
        // flag of false or null does not block this key fallback. Before any role is selected, the
        // check rests on editRoleKey alone.
        val role = selectedRole
        if (role?.wedding == true) return true
        return effectiveRoleKey().lowercase() in WEDDING_ROLE_KEYS
    }

    /** 刷新生日 / 结婚外壳行的显示与可见性，以及自定义行列表。 */
    private fun refreshAnniversaryViews() {
        // One gray and one dark color are shared by both date rows. Gray marks the "未设置"
        // placeholder and dark marks a set date.
        val birthGray = 0xFF8A8A8A.toInt()
        val titleDark = 0xFF212121.toInt()
        tvBirthdayValue.text = birthdayDate ?: "未设置"
        tvBirthdayValue.setTextColor(if (birthdayDate != null) titleDark else birthGray)
        btnBirthdayClear.visibility = if (birthdayDate != null) View.VISIBLE else View.GONE

        // Hiding the wedding row also clears weddingDate, so switching to a role without wedding
        // support discards a date already picked. Switching back to a supporting role does not
        // restore it.
        val showWedding = supportsWeddingAnniversary()
        rowWedding.visibility = if (showWedding) View.VISIBLE else View.GONE
        dividerWedding.visibility = if (showWedding) View.VISIBLE else View.GONE
        if (!showWedding) weddingDate = null
        tvWeddingValue.text = weddingDate ?: "未设置"
        tvWeddingValue.setTextColor(if (weddingDate != null) titleDark else birthGray)
        btnWeddingClear.visibility = if (weddingDate != null) View.VISIBLE else View.GONE

        // Custom rows are rebuilt on every refresh, so any stored changes appear in the list.
        rebuildCustomAnniversaryRows()
    }

    private fun showAnniversaryDatePicker(title: String, current: String?, onPick: (String) -> Unit) {
        // Starts the picker at today's date unless current splits into three dash-separated parts.
        // The month part has 1 subtracted because Calendar months start at 0. The listener adds it
        // back, so picker month 0 is stored as "01".
        val cal = Calendar.getInstance()
        current?.split("-")?.let { parts ->
            if (parts.size == 3) cal.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt())
        }
        DatePickerDialog(
            this,
            { _, y, m, d -> onPick(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)) },
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
        ).apply {
            setTitle(title)
            // Capping maxDate at the current time keeps future dates out of every anniversary
            // picker.
            datePicker.maxDate = System.currentTimeMillis()
        }.show()
    }

    private fun addCustomAnniversaryRow() {
        // Shows a toast and adds nothing once 8 custom entries exist.
        if (customAnniversaries.size >= 8) {
            ToastUtils.showToast(this, "自定义纪念日最多8个")
            return
        }
        // A new row starts at today's date with an empty note. buildAnniversaries rejects it until
        // a note is typed, because its date is not empty.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        customAnniversaries.add(AiCompanionAnniversaryData(type = "custom", date = today, note = ""))
        rebuildCustomAnniversaryRows()
    }

    private fun rebuildCustomAnniversaryRows() {
        // Every row is recreated from customAnniversaries each time. Listeners capture the row
        // index, so the rows must be rebuilt after each change to the list size to keep those
        // indices aligned.
        layoutCustomAnniversaries.removeAllViews()
        val titleDark = 0xFF212121.toInt()
        val density = resources.displayMetrics.density
        customAnniversaries.forEachIndexed { index, item ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(density, 8f), 0, dp(density, 8f))
            }
            row.addView(TextView(this).apply {
                text = item.date
                textSize = 13f
                setTextColor(titleDark)
                background = getDrawable(R.drawable.bg_ai_companion_role_unselected)
                setPadding(dp(density, 10f), dp(density, 6f), dp(density, 10f), dp(density, 6f))
                setOnClickListener {
                    showAnniversaryDatePicker("纪念日日期", item.date) {
                        // Replaces the entry at index with a copy that carries the new date, then
                        // rebuilds so the date text shows the change.
                        customAnniversaries[index] = customAnniversaries[index].copy(date = it)
                        rebuildCustomAnniversaryRows()
                    }
                }
            })
            row.addView(EditText(this).apply {
                hint = "备注，如：第一次见面"
                setText(item.note ?: "")
                textSize = 13f
                maxLines = 1
                // Notes are limited to 32 characters and one line.
                filters = arrayOf(InputFilter.LengthFilter(32))
                background = null
                setPadding(dp(density, 10f), 0, dp(density, 10f), 0)
                // Width 0 with weight 1 lets the note field take all the space left between the
                // date chip and the delete label.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // Writes a copy of the entry with the typed note without rebuilding, so
                        // the EditText being typed into stays in place.
                        customAnniversaries[index] = item.copy(note = s?.toString() ?: "")
                    }
                })
            })
            row.addView(TextView(this).apply {
                text = "删除"
                textSize = 12f
                setTextColor(0xFFB0B0B0.toInt())
                setPadding(dp(density, 6f), dp(density, 6f), dp(density, 6f), dp(density, 6f))
                setOnClickListener {
                    // Removes the entry and rebuilds, so the remaining rows get fresh index
                    // captures.
                    customAnniversaries.removeAt(index)
                    rebuildCustomAnniversaryRows()
                }
            })
            layoutCustomAnniversaries.addView(row)
        }
    }

    /** 组装提交用纪念日数组（生日 / 结婚 / 日期非空的自定义）。 */
    private fun buildAnniversaries(): List<AiCompanionAnniversaryData>? {
        // Returns null to signal that validation failed, and both submit methods turn null into a
        // toast. Entries go in this order: birthday, then wedding if the role supports it, then
        // the custom rows. For example, a birthday plus one custom row with a date but a blank
        // note returns null. Custom rows with an empty date are dropped without a message.
        val result = mutableListOf<AiCompanionAnniversaryData>()
        birthdayDate?.let { result.add(AiCompanionAnniversaryData(type = "birthday", date = it)) }
        if (supportsWeddingAnniversary()) {
            weddingDate?.let { result.add(AiCompanionAnniversaryData(type = "wedding", date = it)) }
        }
        for (a in customAnniversaries) {
            if (a.date.isEmpty()) continue
            val note = a.note
            if (note.isNullOrBlank()) return null // 自定义行必须填备注
            result.add(a)
        }
        return result
    }

    /**
     * The overlay stays visible until hideLoading runs in the submit coroutine's finally block.
     */
    private fun showLoading(text: String) {
        tvLoadingText.text = text
        loadingOverlay.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingOverlay.visibility = View.GONE
    }

    // region 头像

    private fun loadAvatar(url: String) {
        // The placeholder and the error image are the same drawable, so a failed load looks the
        // same as a loading one.
        val req = ImageRequest.Builder(ivAvatar.context)
            .data(url)
            .target(ivAvatar)
            .transformations(AvatarUi.roundedAvatarTransform(this))
            .placeholder(R.drawable.bg_avatar_square)
            .error(R.drawable.bg_avatar_square)
            .build()
        Coil.imageLoader(ivAvatar.context).enqueue(req)
    }

    /** 获取随机头像；用户已手动选图则不覆盖。 */
    private fun fetchRandomAvatar() {
        // avatarCustomLocalPath is checked only after the response comes back, so an image picked
        // while the request was in flight is kept. A non-success response or an exception leaves
        // avatarUrl as it was.
        lifecycleScope.launch {
            try {
                val resp = api.getRandomAiCompanionAvatar()
                val body = resp.body()
                if (resp.isSuccessful && body != null && body.code == 10000) {
                    val url = body.data?.url
                    if (!url.isNullOrEmpty() && avatarCustomLocalPath == null) {
                        avatarUrl = url
                        loadAvatar(url)
                    }
                }
            } catch (_: Exception) {
                // 静默失败：保留占位头像
            }
        }
    }

    // endregion

    // region 角色 / 性别

    /** 创建模式：拉取已有亲友供过滤重复角色（失败不阻断，按全量渲染退化）。 */
    private fun loadCreateConstraints() {
        // The flag is set after the try/catch, so the grid still renders, without filtering, when
        // the list request fails.
        lifecycleScope.launch {
            try {
                val resp = api.getAiCompanionList()
                val body = resp.body()
                if (resp.isSuccessful && body != null && body.code == 10000) {
                    existingCompanions = body.data?.companions ?: emptyList()
                }
            } catch (_: Exception) {
                // 静默：拉取失败时不过滤
            }
            constraintsLoaded = true
            maybeBuildRoleGrid()
        }
    }

    /** 拉取可选角色列表 → 渲染网格；编辑模式默认选中 editRole。 */
    private fun loadRoles() {
        // Nothing retries this request. On failure a toast shows and roles stays empty, which
        // leaves the grid blank.
        lifecycleScope.launch {
            try {
                val resp = api.getAiCompanionRoles()
                val body = resp.body()
                if (resp.isSuccessful && body != null && body.code == 10000) {
                    roles = body.data?.roles ?: emptyList()
                    maybeBuildRoleGrid()
                } else {
                    ToastUtils.showToast(this@AiCompanionCreateActivity, body?.msg ?: "角色加载失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@AiCompanionCreateActivity, e.message ?: "网络异常")
            }
        }
    }

    /** 角色数据齐备后渲染网格；编辑模式在此预选原角色锁定其余。 */
    private fun maybeBuildRoleGrid() {
        // Called from both the roles coroutine and the constraints coroutine. Both run on the main
        // thread through lifecycleScope, so in create mode whichever finishes second builds the
        // grid and the first one returns early. In edit mode the original role is preselected only
        // once, while selectedRole is still null.
        if (roles.isEmpty()) return
        if (!isEdit && !constraintsLoaded) return
        buildRoleGrid()
        if (isEdit && selectedRole == null && editRoleKey.isNotEmpty()) {
            roles.firstOrNull { it.key == editRoleKey }?.let { selectRole(it) }
        }
    }

    /** 创建模式下应展示的可选角色：已存在的角色（按名字与 key 两级去重）从列表中剔除。 */
    private fun availableRoles(): List<AiCompanionRoleData> {
        if (isEdit) return roles
        // Names are trimmed and compared case-sensitively, while keys are trimmed and lowercased.
        // For example, an existing companion whose role is " DAD " hides any role with key "dad",
        // whatever that role's name is. Blank names and keys never count as taken.
        val takenNames = existingCompanions.mapNotNull { it.roleName?.trim() }
            .filter { it.isNotEmpty() }.toSet()
        val takenKeys = existingCompanions.mapNotNull { it.role?.trim()?.lowercase() }
            .filter { it.isNotEmpty() }.toSet()
        return roles.filter { r ->
            val name = r.name?.trim().orEmpty()
            val key = r.key?.trim().orEmpty().lowercase()
            val dupName = name.isNotEmpty() && name in takenNames
            val dupKey = key.isNotEmpty() && key in takenKeys
            !dupName && !dupKey
        }
    }

    /**
     * Width 0 with a column weight of 1 makes the cells split each row's width evenly.
     * refreshRoleSelection runs after the listeners are attached, because setOnClickListener makes
     * a view clickable and the edit-mode lock then has to turn that off again.
     */
    private fun buildRoleGrid() {
        gridRoles.removeAllViews()
        roleViews.clear()
        val density = resources.displayMetrics.density
        val filtered = availableRoles()
        filtered.forEach { role ->
            val tv = TextView(this).apply {
                text = role.name
                textSize = 13f
                gravity = Gravity.CENTER
                setPadding(
                    (10 * density).toInt(), 0, (10 * density).toInt(), 0,
                )
            }
            val lp = GridLayout.LayoutParams().apply {
                width = 0
                height = (38 * density).toInt()
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                topMargin = (8 * density).toInt()
                leftMargin = (4 * density).toInt()
                rightMargin = (4 * density).toInt()
            }
            tv.layoutParams = lp
            tv.setOnClickListener { selectRole(role) }
            gridRoles.addView(tv)
            roleViews.add(tv to role)
        }
        refreshRoleSelection()
    }

    private fun selectRole(role: AiCompanionRoleData) {
        // For example, a role with gender 2 sets selectedGender to 2 and hides the gender picker.
        // A role with gender null or 0 in create mode resets the choice to 0 and shows the picker,
        // which submitCreate then requires the user to fill.
        selectedRole = role
        // 自动性别：返回 gender 非0时预填并隐藏性别选择。
        // 返回 0：创建模式手动选性别；编辑模式不修改性别，隐藏选择。
        val auto = role.gender ?: 0
        when {
            auto != 0 -> {
                selectedGender = auto
                layoutGender.visibility = View.GONE
            }
            isEdit -> {
                // 编辑模式：不修改性别
                layoutGender.visibility = View.GONE
            }
            else -> {
                selectedGender = 0
                layoutGender.visibility = View.VISIBLE
                refreshGenderSelection()
            }
        }
        refreshRoleSelection()
        // 切角色后重算纪念日支持状态（结婚外壳只对支持的角色显示）。
        refreshAnniversaryViews()
    }

    private fun refreshRoleSelection() {
        for ((tv, role) in roleViews) {
            // Matching is by key, so the highlight survives a rebuild that creates new cell views
            // for the same roles.
            val selected = role.key == selectedRole?.key
            tv.setBackgroundResource(
                if (selected) R.drawable.bg_ai_companion_role_selected else R.drawable.bg_ai_companion_role_unselected,
            )
            val accent = 0xFF6256F5.toInt()
            val gray = 0xFF7E7E7E.toInt()
            tv.setTextColor(if (selected) accent else gray)
            // 编辑模式：未选中灰色锁定
            tv.alpha = if (isEdit && !selected) 0.5f else 1.0f
            tv.isClickable = !isEdit || selected
        }
    }

    private fun selectGender(gender: Int) {
        selectedGender = gender
        refreshGenderSelection()
    }

    /**
     * With selectedGender at 0, both options show the unselected background and the gray text.
     */
    private fun refreshGenderSelection() {
        val accent = 0xFF6256F5.toInt()
        val gray = 0xFF7E7E7E.toInt()
        tvGenderMale.setBackgroundResource(
            if (selectedGender == 1) R.drawable.bg_ai_companion_role_selected else R.drawable.bg_ai_companion_role_unselected,
        )
        tvGenderMale.setTextColor(if (selectedGender == 1) accent else gray)
        tvGenderFemale.setBackgroundResource(
            if (selectedGender == 2) R.drawable.bg_ai_companion_role_selected else R.drawable.bg_ai_companion_role_unselected,
        )
        tvGenderFemale.setTextColor(if (selectedGender == 2) accent else gray)
    }

    /** 当前生效的角色 key（优先选中角色，否则取原角色）。 */
    private fun effectiveRoleKey(): String = selectedRole?.key ?: editRoleKey

    /** 当前生效的角色名（优先选中角色名，否则取原名）。 */
    private fun effectiveRoleName(): String = selectedRole?.name ?: editRoleName

    // endregion

    // region 相册 / 压缩（复用 PictureSelector + CameraUtils 管道）

    private fun checkAndOpenGallery() {
        // May first explain why the "avatar" picker is needed. The helper then either opens the
        // picker directly or asks for the legacy read permission, and the answer to that request
        // arrives in onRequestPermissionsResult.
        MediaPickPermissionHelper.showMediaPickPurposeIfNeeded(this, "avatar") {
            MediaPickPermissionHelper.openPickerWithLegacyPermissionFallback(
                this,
                { openGalleryInternal() },
                {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(MediaPickPermissionHelper.legacyReadPermission),
                        REQUEST_GALLERY_PERMISSION,
                    )
                },
            )
        }
    }

    private fun openGalleryInternal() {
        PictureSelectorGalleryHelper.openSystemGallery(this, SelectMimeType.ofImage())
            .forSystemResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Only the first returned image is used. A cancel does nothing.
                    result.firstOrNull()?.let { handleSelectedImage(it) }
                }

                override fun onCancel() {}
            })
    }

    private fun handleSelectedImage(media: LocalMedia) {
        try {
            // Tries path, then realPath, then availablePath, and shows a toast if all three are
            // empty.
            val imagePath = media.path ?: media.realPath ?: media.availablePath
            if (imagePath.isNullOrEmpty()) {
                ToastUtils.showToast(this, "未获取到图片路径")
                return
            }
            val finalImagePath = if (imagePath.startsWith("content://")) {
                CameraUtils.compressImageFromUri(this, Uri.parse(imagePath), 1080) ?: imagePath
            } else {
                CameraUtils.compressImage(this, imagePath, 1080) ?: imagePath
            }
            // This is the file that gets uploaded at submit. An exception thrown before this line
            // leaves any earlier selection in place.
            avatarCustomLocalPath = finalImagePath
            // 本地预览用压缩后的本地文件（提交时上传的即为该文件）
            val req = ImageRequest.Builder(ivAvatar.context)
                .data(File(finalImagePath))
                .target(ivAvatar)
                .transformations(AvatarUi.roundedAvatarTransform(this))
                .placeholder(R.drawable.bg_avatar_square)
                .error(R.drawable.bg_avatar_square)
                .build()
            Coil.imageLoader(ivAvatar.context).enqueue(req)
        } catch (e: Exception) {
            ToastUtils.showToast(this, "处理图片失败: ${e.message}")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_GALLERY_PERMISSION) {
            // Only the first result is checked, because exactly one permission is requested under
            // this code.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGalleryInternal()
            } else {
                ToastUtils.showToast(this, "需要相册权限才能设置头像")
            }
        }
    }

    // endregion

    // region 提交 / 更新

    private fun submitCreate() {
        // Checks run in a fixed order: name, role, whether the role is still available, gender,
        // then anniversaries. The method stops with a toast at the first failure and sends
        // nothing.
        val nickname = etNickname.text.toString().trim()
        if (nickname.isEmpty()) {
            ToastUtils.showToast(this, "请先给TA起个名字")
            return
        }
        if (effectiveRoleKey().isEmpty()) {
            ToastUtils.showToast(this, "请选择角色")
            return
        }
        // 提交前复核所选角色是否仍可选。
        val picked = selectedRole
        // The availability recheck is skipped until the existing list has been fetched, or when no
        // role object is selected.
        if (picked != null && constraintsLoaded) {
            val stillAvailable = availableRoles().any { it.key == picked.key }
            if (!stillAvailable) {
                ToastUtils.showToast(this, "该角色已存在，换一个试试")
                return
            }
        }
        // Gender is required only while the picker is visible, which means the selected role has
        // no gender of its own.
        if (layoutGender.visibility == View.VISIBLE && selectedGender == 0) {
            ToastUtils.showToast(this, "请选择性别")
            return
        }
        val anniversaries = buildAnniversaries()
        if (anniversaries == null) {
            ToastUtils.showToast(this, "自定义纪念日需要填写备注")
            return
        }

        showLoading("正在创建…")
        lifecycleScope.launch {
            try {
                // 1. 自选头像先上传；上传无结果时沿用随机取图 url；仍为空则再取一次随机头像。
                var finalUrl: String? = null
                // Avatar precedence: the uploaded url, then avatarUrl, then one more random fetch,
                // and finally an empty string. For example, if the upload returns null because the
                // file is gone, the earlier random url is used instead.
                avatarCustomLocalPath?.let { path ->
                    finalUrl = withContext(Dispatchers.IO) { uploadAvatarInternal(path) }
                }
                if (finalUrl == null) {
                    finalUrl = avatarUrl
                }
                if (finalUrl.isNullOrEmpty()) {
                    // 随机取图意外失败兜底：再取一次
                    try {
                        // This fallback reads data.url without checking the response code or
                        // success flag, and an exception here is swallowed so creation still goes
                        // ahead.
                        finalUrl = api.getRandomAiCompanionAvatar().body()?.data?.url
                    } catch (_: Exception) {
                    }
                }

                // 2. 创建请求
                val resp = api.createAiCompanion(
                    AiCompanionCreateReq(
                        name = nickname,
                        role = effectiveRoleKey(),
                        faceURL = finalUrl ?: "",
                        gender = selectedGender,
                        anniversaries = anniversaries,
                    ),
                )
                val body = resp.body()
                if (resp.isSuccessful && body != null && body.code == 10000) {
                    ToastUtils.showToast(
                        this@AiCompanionCreateActivity,
                        "创建成功，去好友列表找TA聊天吧",
                    )
                    // The screen closes only on success. On failure it stays open with the form
                    // intact, and the finally block hides the overlay in every case.
                    finish()
                } else {
                    ToastUtils.showToast(this@AiCompanionCreateActivity, body?.msg ?: "创建失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@AiCompanionCreateActivity, e.message ?: "网络异常")
            } finally {
                hideLoading()
            }
        }
    }

    /** 编辑模式：以 editId + 昵称 + 纪念日提交；头像有新自选图才上传，头像未变时不传 faceUrl。 */
    private fun submitUpdate() {
        // Only the name, the avatar and the anniversaries are sent. Role and gender are never part
        // of an update.
        val nickname = etNickname.text.toString().trim()
        if (nickname.isEmpty()) {
            ToastUtils.showToast(this, "请先给TA起个名字")
            return
        }
        val anniversaries = buildAnniversaries()
        if (anniversaries == null) {
            ToastUtils.showToast(this, "自定义纪念日需要填写备注")
            return
        }
        showLoading("正在保存…")
        lifecycleScope.launch {
            try {
                // 头像：有新自选图才上传；否则仅在头像 url 变化时传 faceUrl。
                var newFaceUrl: String? = null
                // A null faceURL is sent when nothing changed. For example, if nothing was picked
                // and avatarUrl still equals originalFaceUrl, newFaceUrl stays null. Pressing the
                // random button in edit mode replaces avatarUrl, and then that new url is sent.
                avatarCustomLocalPath?.let { path ->
                    newFaceUrl = withContext(Dispatchers.IO) { uploadAvatarInternal(path) }
                }
                if (newFaceUrl == null) {
                    val current = avatarUrl
                    if (!current.isNullOrEmpty() && current != originalFaceUrl) {
                        newFaceUrl = current
                    }
                }

                val resp = api.updateAiCompanion(
                    AiCompanionUpdateReq(
                        id = editId,
                        name = nickname,
                        faceURL = newFaceUrl,
                        anniversaries = anniversaries,
                    ),
                )
                val body = resp.body()
                if (resp.isSuccessful && body != null && body.code == 10000) {
                    ToastUtils.showToast(this@AiCompanionCreateActivity, "已保存")
                    // The local friend cache is updated only when an account was passed in, using
                    // the same name and face url just sent.
                    if (editAccount.isNotBlank()) {
                        FriendUtils.updateFriendProfileCache(editAccount, nickname, newFaceUrl)
                    }
                    finish()
                } else {
                    ToastUtils.showToast(this@AiCompanionCreateActivity, body?.msg ?: "保存失败")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@AiCompanionCreateActivity, e.message ?: "网络异常")
            } finally {
                hideLoading()
            }
        }
    }

    /**
     * Picks the MIME type from the lowercased file extension, defaulting to image/jpeg, and posts
     * the file as the multipart field "image". It returns data.url from the response body when
     * present. A missing file, an exception or an absent body all produce null, and the submit
     * methods treat null as no upload.
     */
    internal suspend fun uploadAvatarInternal(path: String): String? {
        try {
            val file = File(path)
            if (!file.exists()) return null
            val mediaType = when {
                file.name.lowercase().endsWith(".png") -> "image/png"
                file.name.lowercase().endsWith(".gif") -> "image/gif"
                file.name.lowercase().endsWith(".webp") -> "image/webp"
                else -> "image/jpeg"
            }
            val reqBody = file.asRequestBody(mediaType.toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData("image", file.name, reqBody)
            val response = api.uploadImage(part)
            val body = response.body()
            return body?.data?.url
        } catch (_: Exception) {
            return null
        }
    }

    // endregion

    private fun dp(density: Float, value: Float): Int = (value * density).toInt()
}
