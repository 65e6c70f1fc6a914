// Stand-in for the PLDroid player (Qiniu; not served, a native player): the video view. It keeps the options, listeners,
// aspect ratio and address; with no decoder it shows nothing, and start/pause/stopPlayback only change its
// state.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

/**
 * Options, listeners, ratio and path are only stored. No listener is ever called, so onPrepared,
 * onCompletion and onError never arrive here, though the library's view calls them as the stream
 * loads, ends or fails.
 */
public class PLVideoTextureView extends FrameLayout {
    public static final int ASPECT_RATIO_ORIGIN = 0, ASPECT_RATIO_FIT_PARENT = 1, ASPECT_RATIO_PAVED_PARENT = 2;

    AVOptions options;
    PLOnPreparedListener onPrepared;
    PLOnInfoListener onInfo;
    PLOnCompletionListener onCompletion;
    PLOnVideoSizeChangedListener onVideoSizeChanged;
    PLOnErrorListener onError;
    int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    String videoPath;
    boolean playing;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onError = listener;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void start() {
        playing = videoPath != null;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
