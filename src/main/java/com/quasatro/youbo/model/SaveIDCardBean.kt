/*
 * Reads only the status block, which is the package-level Status, of a reply.
 */
package com.quasatro.youbo.model

class SaveIDCardBean {

    data class MainData(
        var status: Status = Status()
    )
}
