// Stand-in for the PLDroid player (Qiniu; not served, a native player): the prepared callback.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
