package com.quasatro.youbo.network

/** 附近的人：上传位置请求（app/user/nearby/uploadLocation）；尚无调用方读写其字段。 */
class NearbyLocationReq
