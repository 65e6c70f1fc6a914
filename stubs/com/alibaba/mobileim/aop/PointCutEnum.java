// Stand-in for the Alibaba (Wangxin) IM SDK (not served): the customisation points the older app binds.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT,
    CHATTING_FRAGMENT_OPERATION_POINTCUT
}
