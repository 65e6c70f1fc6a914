// Stand-in for the Alibaba (Wangxin) IM SDK (not served): keeps which customisation class is bound to each
// point, as the SDK does before it builds a chatting page.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    static final Map<PointCutEnum, Class<?>> advices = new EnumMap<>(PointCutEnum.class);

    public static void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
        advices.put(pointCut, advice);
    }
}
