// Stand-in for the Alibaba (Wangxin) IM SDK's core handle (not served). Without the vendor's IM server its
// login always answers with an error.
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWLoginService;

public class YWIMCore {
    private final IYWLoginService loginService =
            (param, callback) -> callback.onError(-1, "IM server unavailable");

    public IYWLoginService getLoginService() {
        return loginService;
    }
}
