/*
 * Reads only the package-level Status block of a reply.
 */
package com.quasatro.youbo.model

class UpdateBean {

    data class MainData(
        var status: Status = Status()
    )
}
