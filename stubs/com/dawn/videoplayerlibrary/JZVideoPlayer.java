// Stand-in for the dawn video player library (a JiaoZi player fork, served by no registry here): a
// video over its thumbnail, played by the platform's VideoView. One player plays at a time;
// releaseAllVideos stops it, backPress has no full-screen mode to leave.
package com.dawn.videoplayerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.quasatro.youbo.R;

public class JZVideoPlayer extends FrameLayout {
    private static JZVideoPlayer current;

    public final FrameLayout textureViewContainer;
    public final ImageView thumbImageView;
    private final VideoView videoView;
    private String url;

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setId(R.id.surface_container);
        videoView = new VideoView(context);
        textureViewContainer.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbImageView.setOnClickListener(v -> startVideo());
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** screen and objects (title, ...) are the library's display options; the stand-in shows none. */
    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
    }

    public void startVideo() {
        if (url == null) return;
        if (current != null && current != this) current.release();
        current = this;
        thumbImageView.setVisibility(GONE);
        videoView.setVideoPath(url);
        videoView.start();
    }

    private void release() {
        videoView.stopPlayback();
        thumbImageView.setVisibility(VISIBLE);
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    public static boolean backPress() {
        return false;
    }
}
