package com.quasatro.youbo.network

/**
 * 版本检查数据
 *
 * @property hasUpdate 是否有更新版本
 * @property forceUpdate 是否强制更新
 * @property downloadUrl 安装包下载地址
 * @property updateLog 更新日志
 * @property latestVersion 最新版本名称
 */
data class CheckVersionData(
    val hasUpdate: Boolean,
    val forceUpdate: Boolean,
    val downloadUrl: String,
    val updateLog: String,
    val latestVersion: String
)
