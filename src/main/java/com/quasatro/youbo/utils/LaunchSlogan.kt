package com.quasatro.youbo.utils

/**
 * 开机页标语：文案池在 [pool]，[current] 首次读取时从中随机一句并锁定，
 * 因此每个进程只随机一次。
 */
object LaunchSlogan {
    val pool: List<String> = listOf(
        "", "", ""
    )

    /** 首次访问时随机并锁定。 */
    val current: String by lazy { pool.random() }
}
