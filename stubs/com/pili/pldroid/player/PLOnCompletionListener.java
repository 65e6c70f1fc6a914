// Stand-in for the PLDroid player (Qiniu; not served, a native player): the end-of-stream callback.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
