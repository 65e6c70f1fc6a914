// Stand-in for the vivo push SDK query listener (not served by Maven Central): the methods the app implements.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer code);
}
