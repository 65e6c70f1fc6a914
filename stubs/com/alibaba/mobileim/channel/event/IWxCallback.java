// Stand-in for the Alibaba (Wangxin) IM SDK (not served): the result of a call such as login.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
