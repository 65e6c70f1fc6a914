/*
 * One file to preview: its name, its size and where to read it from.
 */
package com.quasatro.youbo.ui.reader

internal data class FilePreviewSource(
    val fileName: String,
    val sizeBytes: Long,
    /** 本地文件路径，可为空 */
    val localPath: String?,
    val remoteUrl: String?
)
