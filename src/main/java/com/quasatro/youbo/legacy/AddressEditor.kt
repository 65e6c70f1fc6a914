/*
 * Builds and shows a bottom sheet for entering a new delivery address and saves it through
 * LegacyLiveClient.addressStore. The fields are plain views in one vertical layout, and the chosen
 * region lives in a local variable that the RegionPicker callback sets. On save, any blank field
 * stops with a toast. Otherwise the button is disabled while a lifecycle-scoped coroutine resolves
 * the region, either the one picked or one matched from the street text. It then runs the store
 * call on IO and enables the button again. It either dismisses the sheet and hands back the
 * reply's data object or toasts the error.
 */
package com.quasatro.youbo.legacy

import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 新增收货地址 BottomSheet：收货人、手机号、所在地区（[RegionPicker]，未选时按详细地址 [RegionMatcher] 匹配）、
 * 详细地址、默认地址，保存走 api/v4/address/store（[LegacyLiveClient.addressStore]）。
 */
internal object AddressEditor {

    fun show(act: AppCompatActivity, onSaved: (JSONObject) -> Unit) {
        val sheet = BottomSheetDialog(act)
        // Converts dp to pixels, rounding to the nearest whole pixel. At density 1.5, dp(5) = 7.5
        // + 0.5, which truncates to 8.
        val dp = { v: Int -> (v * act.resources.displayMetrics.density + 0.5f).toInt() }
        val root = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(dp(16), dp(12), dp(16), dp(16))
        }
        root.addView(TextView(act).apply {
            text = "新增收货地址"; textSize = 16f; setTextColor(Color.parseColor("#111111"))
        })
        // Each field is added to root as it is created, so the call order below sets the on-screen
        // order: consignee, mobile, region row, detail.
        fun field(hint: String, type: Int) = EditText(act).apply {
            this.hint = hint; textSize = 15f; inputType = type
            root.addView(this, LinearLayout.LayoutParams(-1, -2))
        }
        val consignee = field("收货人", InputType.TYPE_CLASS_TEXT)
        val mobile = field("手机号码", InputType.TYPE_CLASS_PHONE)
        // Stays null until the picker returns, and the save handler then falls back to
        // RegionMatcher.
        var region: RegionPicker.Picked? = null
        val regionView = TextView(act).apply {
            text = "所在地区：请选择 ›"; textSize = 15f; setTextColor(Color.parseColor("#333333"))
            setPadding(dp(4), dp(14), dp(4), dp(14))
            setOnClickListener {
                RegionPicker.show(act) { picked -> region = picked; text = "所在地区：" + picked.display() }
            }
        }
        root.addView(regionView, LinearLayout.LayoutParams(-1, -2))
        val detail = field("详细地址（街道、门牌号）", InputType.TYPE_CLASS_TEXT)
        val isDefault = CheckBox(act).apply { text = "设为默认地址" }
        root.addView(isDefault)
        val save = TextView(act).apply {
            text = "保存"; gravity = Gravity.CENTER; textSize = 15f; setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#F94950")); setPadding(0, dp(12), 0, dp(12))
        }
        root.addView(save, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(12) })

        save.setOnClickListener {
            val name = consignee.text.toString().trim()
            val phone = mobile.text.toString().trim()
            val street = detail.text.toString().trim()
            if (name.isEmpty() || phone.isEmpty() || street.isEmpty()) {
                ToastUtils.showToast(act, "请填写完整的收货信息"); return@setOnClickListener
            }
            // Disabled so a second tap cannot start another save while this one runs. Both the
            // no-region path and the path after the request enable it again.
            save.isEnabled = false
            act.lifecycleScope.launch {
                // A region chosen in the picker wins. Otherwise a match is tried from the street
                // text, and no match stops the save with a toast.
                val picked = region ?: RegionMatcher.match(street)
                if (picked == null) {
                    save.isEnabled = true
                    ToastUtils.showToast(act, "请选择所在地区"); return@launch
                }
                val res = withContext(Dispatchers.IO) {
                    // runCatching turns an exception thrown by the store call into a failure,
                    // which is shown as a toast below.
                    runCatching {
                        LegacyLiveClient.addressStore(
                            name, phone, picked.provinceId.toInt(), picked.cityId.toInt(), picked.districtId.toInt(),
                            // A region matched from the street leaves the street; the site puts the region in front.
                            if (region == null) RegionMatcher.streetOf(street, picked) else street, if (isDefault.isChecked) "1" else "0",
                        )
                    }
                }
                save.isEnabled = true
                res.onSuccess {
                    sheet.dismiss()
                    // A reply without a data object gives the caller an empty JSONObject instead
                    // of null.
                    onSaved(it.optJSONObject("data") ?: JSONObject())
                }.onFailure { ToastUtils.showToast(act, it.message ?: "保存失败，请稍后再试") }
            }
        }
        sheet.setContentView(root)
        sheet.show()
    }
}
