/*
 * Wraps the package list; it stays null when the JSON omits it.
 */
package com.quasatro.youbo.network

data class DkBeanRechargePackageListData(
    val list: List<DkBeanRechargePackageItem>? = null,
)
