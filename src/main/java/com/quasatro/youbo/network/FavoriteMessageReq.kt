package com.quasatro.youbo.network

/** 添加收藏消息请求（app/user/favorite/add）；尚无调用方读写其字段。 */
class FavoriteMessageReq
