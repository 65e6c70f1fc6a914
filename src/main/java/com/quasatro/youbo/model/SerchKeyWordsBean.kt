/*
 * Describes the search keyword reply: a default text, hot and history keywords, and banners.
 */
package com.quasatro.youbo.model

class SerchKeyWordsBean {

    data class Data(
        var default_search: String = "",
        var hot_keywords: List<String> = listOf(),
        var history_keywords: List<String> = listOf(),
        var banner: MutableList<BannerAd> = ArrayList()
    )

    /**
     * data is nullable even though it defaults to an empty Data, so readers must null-check it.
     */
    data class MainData(
        var code: Int = 0,
        var data: Data? = Data(),
        var message: String = ""
    )
}
