package com.quasatro.youbo.network

/** 图片上传结果（app/user/image/upload）：图片地址 */
data class UploadImageData(val url: String? = null)
