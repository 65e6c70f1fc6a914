/*
 * Draws a three-page sample PDF with the platform PdfDocument API and caches it under
 * cacheDir/pdf_preview. A non-empty cached file is returned as it is, so changes to the drawing
 * appear only after that file is removed. I/O errors propagate to the caller.
 */
package com.quasatro.youbo.ui.reader

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.IOException

/**
 * 生成一个演示用多页 PDF 并缓存到 cacheDir，供 showSampleForDebug 预览。
 * 用 PdfDocument API 画文本即可。
 */
internal object SamplePdf {

    @Throws(IOException::class)
    fun create(activity: Activity): File {
        val dir = File(activity.cacheDir, "pdf_preview").apply { if (!exists()) mkdirs() }
        val file = File(dir, "云帆会员体系-示例.pdf")
        if (file.exists() && file.length() > 0L) return file

        val doc = PdfDocument()
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#111111"); textSize = 26f; isFakeBoldText = true
        }
        val subPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#C9656B"); textSize = 16f
        }
        val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#333333"); textSize = 12f
        }
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#E6E7E9"); strokeWidth = 1f
        }

        val titles = listOf("云帆会员体系", "订阅会员与企业会员", "会员权益说明")
        for (pageIndex in 1..3) {
            // 595 x 842 points is A4 size; the page number is the loop index from 1 to 3, which
            // also picks titles[pageIndex - 1].
            val pageInfo = PdfDocument.PageInfo.Builder(595, 842, pageIndex).create()
            val page = doc.startPage(pageInfo)
            val canvas = page.canvas

            canvas.drawText(titles[pageIndex - 1], 48f, 96f, titlePaint)
            canvas.drawText("订阅会员与企业会员权益说明 · 第 $pageIndex 页", 48f, 124f, subPaint)
            // The rule spans the page width minus a 48-point margin on each side: 595 - 48 = 547.
            canvas.drawLine(48f, 140f, 547f, 140f, linePaint)

            var y = 176f
            for (i in 1..18) {
                canvas.drawText("· 会员体系第 $i 条：面向个人主播 / 社群运营者 / 小店经营者的一体化经营能力", 48f, y, bodyPaint)
                y += 28f
            }
            canvas.drawText("$pageIndex / 3", 280f, 790f, bodyPaint)
            doc.finishPage(page)
        }

        file.outputStream().use { doc.writeTo(it) }
        doc.close()
        return file
    }
}
