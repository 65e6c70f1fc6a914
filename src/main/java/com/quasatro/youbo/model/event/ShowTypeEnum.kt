package com.quasatro.youbo.model.event

enum class ShowTypeEnum {
    /**
     * NOChoose is declared first, so it has ordinal zero; reordering shifts every ordinal.
     */
    NOChoose,
    WeChat,//微信对话
    WechatFriends,//微信朋友圈
    WechatApplet,//微信小程序
    LongPic,//长图
    Material,//营销素材
    QRCode;//扫码
}
