/*
 * Decides by lower-cased file extension whether a file can be previewed and which FilePreviewKind
 * it gets.
 */
@file:JvmName("FilePreviewSheetKt")

package com.quasatro.youbo.ui.reader

import java.util.Locale

internal fun isPreviewableFile(fileName: String?): Boolean {
    // A null name, or one without a dot, yields an empty extension and returns false; "a.PDF"
    // gives "pdf".
    val ext = fileName?.substringAfterLast('.', "")?.lowercase(Locale.getDefault()).orEmpty()
    return ext in setOf("pdf", "docx", "doc", "xlsx", "xls", "pptx", "ppt")
}

internal fun previewKindOf(fileName: String): FilePreviewKind =
    when (fileName.substringAfterLast('.', "").lowercase(Locale.getDefault())) {
        "pdf" -> FilePreviewKind.PDF
        "docx" -> FilePreviewKind.WORD
        "doc" -> FilePreviewKind.WORD_LEGACY
        "xlsx" -> FilePreviewKind.EXCEL
        "xls" -> FilePreviewKind.EXCEL
        "pptx" -> FilePreviewKind.PPT
        else -> FilePreviewKind.PPT_LEGACY
    }
