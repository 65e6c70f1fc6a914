package com.quasatro.youbo

/** 自动刷新间隔。 */
private const val PLAZA_AUTO_REFRESH_MS = 15_000L
