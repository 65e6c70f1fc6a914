package com.quasatro.youbo.model.event

/**
 * function 需要注册的js方法
 */
enum class AddJSInterFaceEnum {
    /**
     * Renaming an entry changes its name string and any ordinal-based lookup.
     */
    FunctionCopy,//复制
    FounctionRefresh,//刷新
    TBBAPPJSBridge//与ＨＴＭＬ文件交互
}
