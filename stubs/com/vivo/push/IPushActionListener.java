// Stand-in for the vivo push SDK listener (not served by Maven Central): the method the app implements.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
