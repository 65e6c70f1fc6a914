/*
 * Wraps only a status block, the package-level Status with succeed and error texts.
 */
package com.quasatro.youbo.model

class ReceiveCouponBean {

    data class MainData(
        var status: Status = Status()
    )
}
