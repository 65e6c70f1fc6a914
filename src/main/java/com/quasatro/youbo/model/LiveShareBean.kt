/*
 * Share response: MainData wraps a code, a message and a Data holding a share title, detail text,
 * picture URL and mini-program path.
 */
package com.quasatro.youbo.model

class LiveShareBean {

    data class MainData(
        val code: Int,
        val `data`: Data,
        val message: String
    )

    data class Data(
        val mini_path: String,
        val pic_url: String,
        val share_title: String,
        val share_detail: String,
        val miniapp_app_or_id: String
    )


}
