/*
 * Opens a document preview in a bottom sheet sized to 93% of the height and hands the inflated
 * view to FilePreviewController. The controller is released when the dialog is dismissed and is
 * started only after the dialog is shown.
 */
package com.quasatro.youbo.ui.reader

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.UnifiedPickerUi

/**
 * 文档预览入口（PDF / Word / Excel / PPT）。
 *
 * 以 `BottomSheetDialog` 承载，具体 UI 由 [FilePreviewController] 管理。
 */
internal object FilePreviewSheet {

    fun show(activity: AppCompatActivity, source: FilePreviewSource) {
        val dialog = BottomSheetDialog(activity)
        val binding = activity.layoutInflater.inflate(R.layout.sheet_pdf_preview, null, false)
        dialog.setContentView(binding)
        UnifiedPickerUi.showSheet(dialog, binding, heightRatio = 0.93f)

        val controller = FilePreviewController(activity, dialog, binding, source)
        // Set before show, so any dismissal releases the controller.
        dialog.setOnDismissListener { controller.release() }
        dialog.show()

        // 透明化默认底板
        val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        sheet?.background = ColorDrawable(Color.TRANSPARENT)

        controller.start()
    }

    /** 调试入口：生成示例 PDF 并预览 */
    fun showSampleForDebug(activity: AppCompatActivity) {
        // Any failure while creating the sample, including an IOException, is swallowed and
        // nothing is shown.
        val sample = runCatching { SamplePdf.create(activity) }.getOrNull() ?: return
        show(
            activity,
            FilePreviewSource(
                fileName = sample.name,
                sizeBytes = sample.length(),
                localPath = sample.absolutePath,
                remoteUrl = null
            )
        )
    }
}
