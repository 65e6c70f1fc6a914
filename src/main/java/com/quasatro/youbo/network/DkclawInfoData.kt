package com.quasatro.youbo.network

/** AIClaw 信息（app/user/dkclaw/info）；尚无调用方读写其字段。 */
class DkclawInfoData
