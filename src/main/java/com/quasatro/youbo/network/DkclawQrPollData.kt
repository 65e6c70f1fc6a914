package com.quasatro.youbo.network

/** AIClaw 配网状态（app/dkclaw/assistant/qr/poll）；尚无调用方读写其字段。 */
class DkclawQrPollData
