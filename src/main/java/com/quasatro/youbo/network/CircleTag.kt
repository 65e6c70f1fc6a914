package com.quasatro.youbo.network

/** 圈子标签：id 为数字字符串 */
data class CircleTag(val id: String = "", val name: String = "")
