// Stand-in for the Qiniu Pili streaming SDK (not served; a native streaming engine): the push state callback.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
