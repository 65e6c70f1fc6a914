package com.quasatro.youbo.model

class SerchKeyWordsBean {

    /** The search page's default keyword, hot and history keywords and its banner ads. */
    data class Data(
        var default_search: String = "",
        var hot_keywords: List<String> = listOf(),
        var history_keywords: List<String> = listOf(),
        var banner: List<BannerAd> = listOf()
    )

    data class MainData(
        var code: Int = 0,
        var data: Data? = null,
        var message: String = ""
    )
}
