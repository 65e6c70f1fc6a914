package com.quasatro.youbo.network

/** AIClaw 配网二维码（app/dkclaw/assistant/qr/create）；尚无调用方读写其字段。 */
class DkclawQrCreateData
