package com.quasatro.youbo

/** 建群命名弹窗中头像堆叠所用的头像来源 */
data class Source(val url: String?)
