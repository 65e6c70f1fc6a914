package com.quasatro.youbo.network

/** 添加收藏消息请求（app/user/favorite/add）：message 为消息的 JSON。 */
class FavoriteMessageReq(val message: String)
