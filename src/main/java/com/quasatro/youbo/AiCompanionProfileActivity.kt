/*
 * Shows the signed-in user's account details and lets them edit a companion profile (a pet name, a
 * birthday and two reply switches) that is fetched from and saved to the server. onCreate binds
 * the views, fills the read-only account section from the locally stored user, wires the buttons
 * and the system back gesture, and then starts loadProfile. After a load or a save whose code is
 * 10000, rememberBaseline snapshots the fields. hasUnsavedChanges compares the fields against that
 * snapshot, and checkExit uses it to decide between finishing at once and asking first.
 */
package com.quasatro.youbo

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AiCompanionOwnerProfileSaveReq
import com.quasatro.youbo.ui.widget.IosSwitchView
import com.quasatro.youbo.utils.AvatarUi
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.utils.UserPresenceManager
import java.util.Calendar
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AiCompanionProfileActivity : AppCompatActivity() {

    /**
     * Resolved lazily, so RetrofitClient.api is first read when loadProfile's request runs.
     */
    private val api by lazy { RetrofitClient.api }

    private lateinit var etPetName: EditText
    private lateinit var tvBirthday: TextView
    private lateinit var swNightReply: IosSwitchView
    private lateinit var swDisableDelay: IosSwitchView
    private lateinit var loadingOverlay: View
    private lateinit var tvLoadingText: TextView

    /**
     * Snapshot that hasUnsavedChanges compares against. If no load or save reaches
     * rememberBaseline, these keep their empty-text and false defaults.
     */
    private var initialPetName: String = ""
    private var initialBirthday: String = ""
    private var initialNightReply: Boolean = false
    private var initialDisableDelay: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_companion_profile)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { checkExit() }

        etPetName = findViewById(R.id.etPetName)
        tvBirthday = findViewById(R.id.tvBirthday)
        swNightReply = findViewById(R.id.swNightReply)
        swDisableDelay = findViewById(R.id.swDisableDelay)
        loadingOverlay = findViewById(R.id.loadingOverlay)
        tvLoadingText = findViewById(R.id.tvLoadingText)

        bindAccountInfo()

        tvBirthday.setOnClickListener { showBirthdayPicker() }
        findViewById<TextView>(R.id.btnSave).setOnClickListener { save() }

        // The callback is enabled from the start, so system back never finishes the screen
        // directly and always goes through the same unsaved-changes check as the toolbar button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                checkExit()
            }
        })

        loadProfile()
    }

    private fun bindAccountInfo() {
        val user = UserManager.getCurrentUser(this)
        // Falls back from the trimmed username to the account and then to "--". For example, a
        // username of "  " with an empty account shows "--".
        val nickname = user?.username?.trim().orEmpty().ifBlank {
            user?.account.orEmpty().ifBlank { "--" }
        }
        findViewById<TextView>(R.id.tvNickname).text = nickname
        // Only codes 1 and 2 get their own labels. A null user or any other value shows the
        // not-set label.
        findViewById<TextView>(R.id.tvGender).text = when (user?.gender ?: 0) {
            1 -> "男"
            2 -> "女"
            else -> "未设置"
        }
        val avatarUrl = user?.faceURL.orEmpty()
        val iv = findViewById<ImageView>(R.id.ivAvatar)
        // Only URLs starting with "http" in any case are loaded, through Coil with the rounded
        // transform. Anything else, including an empty URL, gets the placeholder drawable.
        if (avatarUrl.startsWith("http", ignoreCase = true)) {
            Coil.imageLoader(iv.context).enqueue(
                ImageRequest.Builder(iv.context)
                    .data(avatarUrl)
                    .target(iv)
                    .placeholder(R.drawable.bg_avatar_square)
                    .error(R.drawable.bg_avatar_square)
                    .transformations(AvatarUi.roundedAvatarTransform(iv.context))
                    .build()
            )
        } else {
            iv.setImageResource(R.drawable.bg_avatar_placeholder)
        }
    }

    private fun loadProfile() {
        lifecycleScope.launch {
            loadingOverlay.visibility = View.VISIBLE
            tvLoadingText.text = "加载中…"
            try {
                val resp = api.getAiCompanionOwnerProfile()
                val body = resp.body()
                // An unusable response or a non-10000 code returns without a message and leaves
                // the fields and the baseline untouched. The finally block still hides the
                // overlay.
                if (!resp.isSuccessful || body == null) {
                    return@launch
                }
                if (body.code != 10000) return@launch
                val d = body.data
                etPetName.setText(d?.petName.orEmpty())
                tvBirthday.text = d?.birthday.orEmpty()
                swNightReply.setChecked(d?.allowNightReply == true)
                swDisableDelay.setChecked(d?.disableDelayReply == true)
                // Taken after the fields are filled, so server values don't count as user edits.
                rememberBaseline()
                // Copies the loaded switch state into UserPresenceManager, just as a code-10000
                // save does.
                UserPresenceManager.setAiCompanionAllowNightReply(swNightReply.isChecked())
            } catch (e: Exception) {
                // Cancellation happens when the activity's lifecycle scope ends, and no toast is
                // shown for it.
                if (e !is CancellationException) ToastUtils.showToast(this@AiCompanionProfileActivity, e.message ?: "网络异常")
            } finally {
                loadingOverlay.visibility = View.GONE
            }
        }
    }

    private fun rememberBaseline() {
        // Trimmed the same way as in hasUnsavedChanges, so adding only surrounding spaces (for
        // example "Mimi " against "Mimi") is not treated as a change.
        initialPetName = etPetName.text?.toString()?.trim().orEmpty()
        initialBirthday = tvBirthday.text?.toString()?.trim().orEmpty()
        initialNightReply = swNightReply.isChecked()
        initialDisableDelay = swDisableDelay.isChecked()
    }

    private fun hasUnsavedChanges(): Boolean {
        val pet = etPetName.text?.toString()?.trim().orEmpty()
        val bd = tvBirthday.text?.toString()?.trim().orEmpty()
        return pet != initialPetName ||
            bd != initialBirthday ||
            swNightReply.isChecked() != initialNightReply ||
            swDisableDelay.isChecked() != initialDisableDelay
    }

    private fun showBirthdayPicker() {
        val cal = Calendar.getInstance()
        val current = tvBirthday.text?.toString()?.trim().orEmpty()
        // Preselect the current birthday when it is in yyyy-MM-dd form
        if (current.length == 10 && current.split("-").size == 3) {
            val parts = current.split("-").mapNotNull { it.toIntOrNull() }
            if (parts.size == 3) cal.set(parts[0], parts[1] - 1, parts[2])
        }
        DatePickerDialog(
            this,
            { _, y, m, d ->
                tvBirthday.text = String.format("%04d-%02d-%02d", y, m + 1, d)
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun save() {
        val pet = etPetName.text?.toString()?.trim().orEmpty()
        val bd = tvBirthday.text?.toString()?.trim().orEmpty()
        // Counts UTF-16 characters after trimming. A 33-character name is rejected here, before
        // any request is sent.
        if (pet.length > 32) {
            ToastUtils.showToast(this, "乳名最长32字")
            return
        }
        lifecycleScope.launch {
            loadingOverlay.visibility = View.VISIBLE
            tvLoadingText.text = "保存中…"
            try {
                val resp = api.saveAiCompanionOwnerProfile(
                    AiCompanionOwnerProfileSaveReq(
                        petName = pet,
                        birthday = bd,
                        allowNightReply = swNightReply.isChecked(),
                        disableDelayReply = swDisableDelay.isChecked()
                    )
                )
                val body = resp.body()
                // The baseline is reset only here, so going back after a failed save still
                // prompts.
                if (resp.isSuccessful && body != null && body.code == 10000) {
                    rememberBaseline()
                    ToastUtils.showToast(this@AiCompanionProfileActivity, "已保存")
                    UserPresenceManager.setAiCompanionAllowNightReply(swNightReply.isChecked())
                } else {
                    // The server's msg is shown when a body exists. A missing body or a null msg
                    // falls back to the generic failure text.
                    val msg = body?.msg ?: "保存失败"
                    ToastUtils.showToast(this@AiCompanionProfileActivity, msg)
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@AiCompanionProfileActivity, e.message ?: "网络异常")
            } finally {
                loadingOverlay.visibility = View.GONE
            }
        }
    }

    private fun checkExit() {
        // With no difference from the baseline, the screen closes without a dialog. Otherwise the
        // negative button just dismisses the dialog and leaves the edits in place.
        if (!hasUnsavedChanges()) {
            finish()
            return
        }
        AlertDialog.Builder(this)
            .setTitle("尚未保存")
            .setMessage("尚未保存，确定返回将会丢失信息")
            .setPositiveButton("确定返回") { _, _ -> finish() }
            .setNegativeButton("继续编辑", null)
            .show()
    }
}
