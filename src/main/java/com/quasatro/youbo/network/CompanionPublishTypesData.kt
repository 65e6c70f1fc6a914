package com.quasatro.youbo.network

/** 陪玩发布可选的品类（companion_type）列表 */
data class CompanionPublishTypesData(val list: List<String> = emptyList())
