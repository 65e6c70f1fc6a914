package com.quasatro.youbo.network

/** 随机头像数据（单张图片 URL）。 */
data class AiCompanionRandomAvatarData(
	val url: String? = null,
)
