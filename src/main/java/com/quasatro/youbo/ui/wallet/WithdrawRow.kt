/*
 * A row in the withdrawal list, either a month header or a single withdrawal item.
 */
package com.quasatro.youbo.ui.wallet

import com.quasatro.youbo.network.StarWithdrawItem
import com.quasatro.youbo.network.StarWithdrawMonthGroupData

sealed class WithdrawRow {
    data class Group(val group: StarWithdrawMonthGroupData) : WithdrawRow()
    data class Item(val withdraw: StarWithdrawItem) : WithdrawRow()
}
