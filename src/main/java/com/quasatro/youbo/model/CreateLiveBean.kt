/*
 * Models a create-live response whose data holds only an integer streamId.
 */
package com.quasatro.youbo.model

class CreateLiveBean {
    data class MainData(
        val code: Int,
        val data: Data,
        val message: String
    )
    data class Data(
        val streamId: Int,
    )
}
