// Stand-in for the Chuanglan one-key login SDK (not served): the answer to OneKeyLoginManager.init.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
