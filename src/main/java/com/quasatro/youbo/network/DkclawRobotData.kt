package com.quasatro.youbo.network

/** AIClaw 机器人资料（app/user/dkclaw/create、update）；尚无调用方读写其字段。 */
class DkclawRobotData
