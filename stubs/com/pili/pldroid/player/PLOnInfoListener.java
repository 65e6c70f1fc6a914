// Stand-in for the PLDroid player (Qiniu; not served, a native player): the info callback.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
