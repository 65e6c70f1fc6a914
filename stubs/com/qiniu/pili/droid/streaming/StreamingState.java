// Stand-in for the Qiniu Pili streaming SDK (not served; a native streaming engine): the push states it reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, DISCONNECTED
}
