/*
 * Document formats the preview tells apart; previewKindOf picks one from a file extension.
 */
package com.quasatro.youbo.ui.reader

internal enum class FilePreviewKind {
    PDF,
    WORD,
    EXCEL,
    PPT,
    WORD_LEGACY,
    PPT_LEGACY
}
