package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.quasatro.youbo.utils.view.ToastCommonUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Text checks and formats of the older app: prices with a smaller currency sign or decimals, dates from the
 * server's Unix seconds, counts, countdowns and a few view helpers. StringUtils.isEmpty(...) and the other
 * companion checks also work without an instance.
 */
class StringUtils {
    /** For the live notice picker: the year, then the picked "MM月dd日 HH:mm". */
    val simpleDateFormatTwo = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)

    /** Null, blank, or the text "null" that a missing JSON field becomes. */
    fun isEmpty(str: String?): Boolean = str == null || str.trim().isEmpty() || str == "null"

    /** "1" is yes, as the server sends its flags. */
    fun isTrue(str: String?): Boolean = str == "1"

    /** No price, or a price of nothing ("0", "0.00", "￥0.00"). */
    fun isEmptyZeroPriceStr(str: String?): Boolean {
        if (isEmpty(str)) return true
        return str!!.replace("￥", "").replace("¥", "").trim().toDoubleOrNull()?.let { it == 0.0 } ?: false
    }

    /** A mainland mobile number (11 digits from 1); otherwise the user is told so. */
    fun isExactlyTel(phone: String?, context: Context): Boolean {
        val ok = phone != null && Regex("^1\\d{10}$").matches(phone.trim())
        if (!ok) ToastCommonUtils.showCommonToast(context, "请输入正确的手机号码")
        return ok
    }

    /** The promotion price when there is one, else the shop price. */
    fun getSalesPrice(promotePrice: String?, shopPrice: String?): String =
        if (!isEmptyZeroPriceStr(promotePrice)) promotePrice!! else shopPrice ?: ""

    /** The currency sign and the decimals smaller than the whole yuan. */
    fun changPricesize(str: String?): SpannableString = sized(str ?: "", 0.7f, 0.7f)

    fun changNewPricesize(str: String?): SpannableString = sized(str ?: "", 0.6f, 0.8f)

    /** Only the currency sign smaller. */
    fun changPricesizeOther(str: String?): SpannableString = sized(str ?: "", 0.7f, 1f)

    /** Only the decimals smaller. */
    fun changNewPricesizeEnd(str: String?): SpannableString = sized(str ?: "", 1f, 0.7f)

    /** Only the first character (the currency sign) smaller. */
    fun changNewFistPricesize(str: String?): SpannableString = sized(str ?: "", 0.7f, 1f)

    /** As changNewFistPricesize; a price the server left out is shown as it came. */
    fun changNewFistPricesizeWithNull(str: String?, isNull: Boolean): SpannableString =
        if (isNull) SpannableString(str ?: "") else changNewFistPricesize(str)

    private fun sized(str: String, signSize: Float, decimalSize: Float): SpannableString {
        val text = SpannableString(str)
        val sign = str.indexOfFirst { it.isDigit() || it == '-' }.let { if (it < 0) 0 else it }
        if (sign > 0 && signSize != 1f) text.setSpan(RelativeSizeSpan(signSize), 0, sign, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val dot = str.indexOf('.', sign)
        if (dot >= 0 && decimalSize != 1f) text.setSpan(RelativeSizeSpan(decimalSize), dot, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /** A struck-through (old) price. */
    fun setCenterLine(textView: TextView) {
        textView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    /** The order's freight, or that it ships free. */
    fun setTextFreight(fee: String?, textView: TextView) {
        textView.text = if (isEmptyZeroPriceStr(fee)) "免运费" else "运费：￥$fee"
    }

    fun setCopy(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** Hides the keyboard from the view that has it. */
    fun himeForceInput(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the keyboard of the screen's focused view. */
    fun himeInput(activity: Activity) {
        val focus = activity.currentFocus ?: activity.window.decorView
        himeForceInput(activity, focus)
    }

    /** A player screen keeps the display on at full brightness. */
    fun setingScreenBright(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val params = activity.window.attributes
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        activity.window.attributes = params
    }

    /** Lets the gallery see the pictures saved in the folder. */
    fun scanImage(context: Context, folder: String) {
        val paths = File(folder).listFiles()?.map { it.absolutePath }?.toTypedArray() ?: return
        MediaScannerConnection.scanFile(context, paths, null, null)
    }

    /** The picture, then the text, on one line. */
    fun viewTagImage(context: Context, text: String?, imageRes: Int): SpannableString {
        val spannable = SpannableString("  " + (text ?: ""))
        spannable.setSpan(ImageSpan(context, imageRes, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /** Counts of ten thousand and more in 万 (12345 -> "1.2万"). */
    fun getSalesCont(count: Any?): String {
        val value = count?.toString()?.toDoubleOrNull() ?: return count?.toString() ?: "0"
        return if (value >= 10000) String.format(Locale.CHINA, "%.1f万", value / 10000) else value.toLong().toString()
    }

    /** The value of one query parameter of an address, or "" without it. */
    fun getValueByName(url: String, name: String): String =
        Uri.parse(url).getQueryParameter(name) ?: Regex("[?&]$name=([^&]*)").find(url)?.groupValues?.get(1) ?: ""

    /** Server time (Unix seconds) as "yyyy-MM-dd HH:mm". */
    fun getDataTime(seconds: Any?): String = format("yyyy-MM-dd HH:mm", seconds)

    /** Server time (Unix seconds) as "MM月dd日 HH:mm". */
    fun getMonthTime(seconds: Long): String = format("MM月dd日 HH:mm", seconds)

    /** How long from start to end (Unix seconds), as "HH:mm:ss". */
    fun getTimeTwo(start: Long, end: Long): String = getTime(end - start)

    /** A duration in seconds as "HH:mm:ss". */
    fun getTime(seconds: Long): String =
        String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

    fun getTime(seconds: Int): String = getTime(seconds.toLong())

    /** What is left of an unpaid order's time to pay. */
    fun getNOPayTime(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.CHINA, "剩余%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /** A countdown in three boxes: hours, minutes, seconds. */
    fun setTimetv(millis: Long, hour: TextView, minute: TextView, second: TextView) {
        val seconds = millis / 1000
        hour.text = String.format(Locale.CHINA, "%02d", seconds / 3600)
        minute.text = String.format(Locale.CHINA, "%02d", seconds % 3600 / 60)
        second.text = String.format(Locale.CHINA, "%02d", seconds % 60)
    }

    /** A countdown in one text, after its label. */
    fun setTimetv(millis: Long, textView: TextView, label: String?) {
        textView.text = (label ?: "") + getTime(millis / 1000)
    }

    /**
     * A live room's state from its start (Unix seconds) and flags: 2 ended, 1 on air, 0 not started, or
     * ConstantIntUtils.isSub() (-1) when not started and the user has booked it.
     */
    fun getLiveState(startTime: Any?, isStopped: Any?, isSub: Any?): Int {
        if (isStopped?.toString() == "1") return 2
        val start = startTime?.toString()?.toLongOrNull() ?: 0L
        if (start > System.currentTimeMillis() / 1000) return if (isSub?.toString() == "1") -1 else 0
        return 1
    }

    /** Where a tap on a live room goes: 2 ended (the replay), 1 on air, 0 not started (the notice). */
    fun clikLiveState(startTime: Any?, isStopped: Any?): Int = getLiveState(startTime, isStopped, null)

    /** The after-sale state of an order's goods. */
    fun getBackStatus(status: Any?): String = when (status?.toString()) {
        "1" -> "退款中"
        "2" -> "退款成功"
        "3" -> "退款关闭"
        else -> ""
    }

    /** The name of a promotion's kind. */
    fun getActType(type: Any?): String = when (type?.toString()) {
        "0" -> "满赠"
        "1" -> "满减"
        "2" -> "折扣"
        else -> "促销"
    }

    private fun format(pattern: String, seconds: Any?): String {
        val value = seconds?.toString()?.toLongOrNull() ?: return ""
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(value * 1000))
    }

    companion object {
        fun isEmpty(str: String?): Boolean = StringUtils().isEmpty(str)

        fun isTrue(str: String?): Boolean = StringUtils().isTrue(str)

        fun isEmptyZeroPriceStr(str: String?): Boolean = StringUtils().isEmptyZeroPriceStr(str)

        fun isExactlyTel(phone: String?, context: Context): Boolean = StringUtils().isExactlyTel(phone, context)
    }
}
