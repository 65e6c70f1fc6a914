// Stand-in for the dawn video player library: the full-screen video page's player (see JZVideoPlayer).
package com.dawn.videoplayerlibrary;

import android.content.Context;
import android.util.AttributeSet;

public class JZVideoPlayerStandardScend extends JZVideoPlayerStandard {
    public JZVideoPlayerStandardScend(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardScend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
