// Stand-in for the PLDroid player (Qiniu; not served, a native player): the error callback.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
