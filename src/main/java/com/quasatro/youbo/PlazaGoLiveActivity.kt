/*
 * Collects a live room's settings (name, a category from a list loaded at start, an uploaded
 * cover, orientation, picked goods and an optional trailer time) and submits them in one
 * coroutine. Category loading and cover upload each run on Dispatchers.IO inside lifecycleScope,
 * and every failure shows a toast carrying the exception's message. submitRoom is given cates and
 * a Ref.BooleanRef that it may set. After a successful submit, a set flag adds a trailer toast
 * before the screen finishes with RESULT_OK.
 */
package com.quasatro.youbo

import android.app.TimePickerDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.databinding.ActivityPlazaGoLiveBinding
import com.quasatro.youbo.ui.widget.SwitcherXView
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.util.Calendar
import kotlin.jvm.internal.Ref
import org.json.JSONArray

/**
 * 开播设置：填写直播间名称，从老站的直播分类里选一个类型，上传封面，可设为预告（开播时间），
 * 提交后开播（进入主播直播间）或在老站建好预告（PlazaGoLiveActivity*.kt 为它的各步）。
 */
class PlazaGoLiveActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlazaGoLiveBinding
    /**
     * Stays empty until the load in onCreate or the retry in pickRoomType succeeds; while empty,
     * showRoomType shows "" and pickRoomType fetches again instead of opening a dialog.
     */
    private var cates = JSONArray()

    /** Index of the chosen category in [cates]. */
    var currentType = 0
        private set

    /** A switch of this screen, read as a checkable. */
    class Toggle(private val view: SwitcherXView) {
        val isChecked: Boolean get() = view.isChecked()
    }

    /**
     * Set only by pickCover after a successful upload; a failed or cancelled pick leaves the
     * previous value, "" at first.
     */
    var addImageUrl1 = ""
    var addImageUrl2 = ""
    /**
     * Both lists are handed to SelectLiveGoodActivity as the current selection and are replaced as
     * a whole, not appended to, in onActivityResult.
     */
    val arrGoods = ArrayList<String>()
    val arrFirstGoods = ArrayList<String>()
    /** 1 portrait, 2 landscape. */
    var orientation = 1
    var userAddress = ""
    /** The group a room started from its group's live list belongs to ("" from the plaza). */
    val groupId: String get() = intent.getStringExtra("group_id").orEmpty()
    var latitude = 0.0
    var longitude = 0.0
    /** The trailer's start, in seconds. */
    var trailerStartSeconds = 0L
    val etRoomName get() = binding.etRoomName
    val rbPushType1 get() = binding.rbPushType1
    val cbTrailer get() = binding.cbTrailer
    /**
     * A new Toggle is made on every read, but it only holds the view, so isChecked always reflects
     * the switch as it is now.
     */
    val switchRtyPlay get() = Toggle(binding.switchRtyPlay)
    val switchInform get() = Toggle(binding.switchInform)

    /**
     * Registered as a field initialiser because activity result launchers must be registered
     * before the activity reaches STARTED. A null uri from a cancelled picker does nothing, and an
     * upload failure keeps the earlier addImageUrl1.
     */
    private val pickCover = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { uploadCoverUrl(uri) } }
                .onSuccess { addImageUrl1 = it; binding.tvAddImg.text = "已上传" }
                .onFailure { ToastUtils.showToast(this@PlazaGoLiveActivity, it.message ?: "封面上传失败") }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlazaGoLiveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.flBack.setOnClickListener { finish() }
        binding.llRoomType.setOnClickListener { pickRoomType() }
        binding.rlAddImg.setOnClickListener { pickCover.launch("image/*") }
        binding.llOrientation.setOnClickListener {
            // Flips between 1 and 2, so two taps restore portrait.
            orientation = if (orientation == 1) 2 else 1
            binding.tvOrientation.text = if (orientation == 1) "竖屏" else "横屏"
        }
        binding.tvAddTime.setOnClickListener { pickTrailerTime() }
        binding.tvCreateLive.setOnClickListener { submit() }
        // onActivityResult treats a requestCode equal to TYPE_FIRST as the first-goods pick and
        // anything else as the normal goods list.
        binding.llAddGoods.setOnClickListener {
            SelectLiveGoodActivity.start(this, SelectLiveGoodActivity.TYPE_NORMAL, arrGoods, SelectLiveGoodActivity.TYPE_NORMAL)
        }
        binding.llAddFirstGoods.setOnClickListener {
            SelectLiveGoodActivity.start(this, SelectLiveGoodActivity.TYPE_FIRST, arrFirstGoods, SelectLiveGoodActivity.TYPE_FIRST)
        }
        // If this fails, cates stays empty and the next tap on the type row retries via
        // fetchRoomTypes.
        lifecycleScope.launch {
            runCatching { withContext(Dispatchers.IO) { loadData() } }
                .onSuccess { cates = it; showRoomType() }
                .onFailure { ToastUtils.showToast(this@PlazaGoLiveActivity, it.message ?: "直播分类加载失败") }
        }
    }

    private fun showRoomType() {
        // optJSONObject gives null for an index past the end, so an empty or short list shows ""
        // rather than throwing.
        binding.tvRoomType.text = cates.optJSONObject(currentType)?.optString("cate_name").orEmpty()
    }

    private fun pickRoomType() {
        // Categories that failed to load at the start are asked for again, then offered.
        if (cates.length() == 0) return run {
            lifecycleScope.launch {
                runCatching { withContext(Dispatchers.IO) { fetchRoomTypes() } }
                    .onSuccess { cates = it; showRoomType(); if (it.length() > 0) pickRoomType() }
                    .onFailure { ToastUtils.showToast(this@PlazaGoLiveActivity, it.message ?: "直播分类加载失败") }
            }
        }
        // Names keep cates' order, so the dialog's which index can be stored as currentType
        // unchanged.
        val names = Array(cates.length()) { cates.optJSONObject(it)?.optString("cate_name").orEmpty() }
        AlertDialog.Builder(this)
            .setTitle("直播类型")
            .setItems(names) { _, which -> currentType = which; showRoomType() }
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and any other result code leave both lists and labels as they were.
        if (resultCode != SelectLiveGoodActivity.RESULT_PICKED) return
        // A missing extra becomes an empty list, which clears that selection and blanks its label.
        val picked = data?.getStringArrayListExtra(SelectLiveGoodActivity.EXTRA_SELECTED).orEmpty()
        val (list, label) = if (requestCode == SelectLiveGoodActivity.TYPE_FIRST) arrFirstGoods to binding.tvAddFirstGoods else arrGoods to binding.tvAddGoods
        list.clear()
        list.addAll(picked)
        // Three picked goods show "已选3件"; none shows "".
        label.text = if (picked.isEmpty()) "" else "已选${picked.size}件"
    }

    private fun pickTrailerTime() {
        // Captured when the dialog opens; the chosen time is compared with this moment, not the
        // moment of the tap.
        val now = Calendar.getInstance()
        TimePickerDialog(this, { _, hour, minute ->
            val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0) }
            // Opened at 22:00 and picking 08:30 gives a time before now, so the trailer moves to
            // 08:30 the next day; picking 23:15 keeps today.
            if (at.before(now)) at.add(Calendar.DAY_OF_MONTH, 1)
            // Epoch seconds. 0 means no time chosen, which submit rejects while the trailer box is
            // ticked.
            trailerStartSeconds = at.timeInMillis / 1000
            binding.tvAddTime.text = "%02d:%02d".format(hour, minute)
            // Choosing a time also ticks the trailer box, so a picked time always counts as a
            // trailer.
            binding.cbTrailer.isChecked = true
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
    }

    private fun submit() {
        // Checks run in order: a blank name is reported before a missing trailer time.
        if (etRoomName.text.isBlank()) return ToastUtils.showToast(this, "请输入直播间名称")
        if (cbTrailer.isChecked && trailerStartSeconds == 0L) return ToastUtils.showToast(this, "请选择开播时间")
        // Disabled while submitting so a second tap can't send the room twice; it is re-enabled
        // after either outcome.
        binding.tvCreateLive.isEnabled = false
        lifecycleScope.launch {
            // submitRoom sets element to report that it created a trailer rather than starting a
            // live room.
            val trailerCreated = Ref.BooleanRef()
            runCatching { submitRoom(cates, trailerCreated) }
                .onSuccess {
                    if (trailerCreated.element) ToastUtils.showToast(this@PlazaGoLiveActivity, "预告已创建")
                    setResult(RESULT_OK)
                    finish()
                }
                .onFailure { ToastUtils.showToast(this@PlazaGoLiveActivity, it.message ?: "创建直播间失败") }
            binding.tvCreateLive.isEnabled = true
        }
    }

    /** A cover wider or taller than 1280 px is scaled down and sent as JPEG; a smaller one goes as it is. */
    fun downscaleIfNeeded(bytes: ByteArray): ByteArray {
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return bytes
        // A 4000x3000 image gives scale 0.32 and becomes 1280x960; a 1280x720 image gives scale
        // 1.0 and its bytes are returned unchanged.
        val scale = 1280f / maxOf(bitmap.width, bitmap.height)
        if (scale >= 1f) return bytes
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        // Output is always JPEG at quality 85, whatever format the input was.
        return ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
    }
}
