/*
 * Report outcome with a recorded flag (false by default) and a nullable reason, keyed by property
 * names.
 */
package com.quasatro.youbo.network

data class ProfileVisitorReportData(
    val recorded: Boolean = false,
    val reason: String? = null
)
