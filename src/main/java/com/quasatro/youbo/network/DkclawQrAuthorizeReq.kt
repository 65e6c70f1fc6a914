package com.quasatro.youbo.network

/** AIClaw 扫码授权请求（app/user/dkclaw/assistant/qr/authorize）；尚无调用方读写其字段。 */
class DkclawQrAuthorizeReq
