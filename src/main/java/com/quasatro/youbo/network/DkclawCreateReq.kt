package com.quasatro.youbo.network

/** 创建 AIClaw 请求（app/user/dkclaw/create）；尚无调用方读写其字段。 */
class DkclawCreateReq
