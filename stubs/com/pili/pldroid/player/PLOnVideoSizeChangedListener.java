// Stand-in for the PLDroid player (Qiniu; not served, a native player): the video size callback.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
