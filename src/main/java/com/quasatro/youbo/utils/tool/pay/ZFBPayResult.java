package com.quasatro.youbo.utils.tool.pay;

import java.util.Map;

/**
 * The Alipay SDK's answer to a payment (the map payV2 returns): its status code ("9000" is paid),
 * and the signed result to verify.
 */
public class ZFBPayResult {
    private final String resultStatus;
    private final String result;

    public ZFBPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
