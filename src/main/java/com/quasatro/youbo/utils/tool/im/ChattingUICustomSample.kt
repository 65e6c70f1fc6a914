package com.quasatro.youbo.utils.tool.im

/**
 * The chatting page's UI customisation that BaseApplication binds to the Alibaba IM kit (AdviceBinder). The
 * kit is a stand-in that shows no chatting page, so nothing here changes one.
 */
class ChattingUICustomSample
