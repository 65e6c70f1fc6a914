package com.quasatro.youbo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程同步 PPT 页码 */
internal suspend fun PlazaAnchorLiveRoomActivity.pageChangeDispatch() =
    withContext(Dispatchers.IO) { pageChangeRequest() }
