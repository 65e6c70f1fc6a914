package com.quasatro.youbo.model.event

/**
 *description : 收银员权限的收银步骤总线
 **/
enum class UserEnum {
    /**
     * These are the event kinds UserChangeEnvenBus carries; inserting or reordering entries
     * changes their ordinals.
     */
    wechatBind,//微信绑定回调
    UserChange,//用户信息变更
    ShopChange,//添加完小程序商铺更新类目商铺
    UpdataCar,//商品收银台有返回按钮时需要更新checkbox的状态
    UpdataOrder,//添加商品后更新订单页面
    UpdataSale,//商品详情点击后车中商品有变化需要更新数据
    ORDERPAYOK,//支付完成,接收到status为2的信息
    ORDERPAYOVER,//支付完成，信息超时需要刷新订单列表<等待微信回调>
    MainClikItem,//商品收银台底部tab点击
    upDataShop,//有信息变化，需要刷新商品收银台
    SupplierOrderPayState,//供货商品订单支付完成，微信回调页面跳转
    SupplierShopUpdata;//供货平台商品信息变化，需要通知刷新
}
