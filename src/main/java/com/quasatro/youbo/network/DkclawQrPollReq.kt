package com.quasatro.youbo.network

/** AIClaw 配网状态轮询请求（app/dkclaw/assistant/qr/poll）；尚无调用方读写其字段。 */
class DkclawQrPollReq
