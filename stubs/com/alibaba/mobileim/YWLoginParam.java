// Stand-in for the Alibaba (Wangxin) IM SDK (not served): a user id and password to log in with (the
// stand-in's login refuses every one, so it keeps neither).
package com.alibaba.mobileim;

public class YWLoginParam {
    private YWLoginParam() {
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam();
    }
}
