// Stand-in for the Qiniu Pili streaming SDK (not served; a native streaming engine): the stream's encoding profile and publish address, kept as set.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Each setter stores its argument in a package-private field and returns this so that calls chain.
 * The defaults are portrait orientation, quality-priority rate control and no YUV filter. The
 * nested AudioProfile, VideoProfile and AVProfile classes only hold their constructor values in
 * final fields.
 */
public class StreamingProfile {
    public enum ENCODING_ORIENTATION { PORT, LAND }

    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum YuvFilterMode { None, Linear, Bilinear, Box }

    public enum H264Profile { BASELINE, MAIN, HIGH }

    public static class AudioProfile {
        public final int sampleRate, bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class VideoProfile {
        public final int fps, bitrate, maxKeyFrameInterval;
        public final H264Profile profile;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval, H264Profile profile) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
            this.profile = profile;
        }
    }

    public static class AVProfile {
        public final VideoProfile video;
        public final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    ENCODING_ORIENTATION orientation = ENCODING_ORIENTATION.PORT;
    int sizeLevel;
    AVProfile avProfile;
    EncoderRCModes rcMode = EncoderRCModes.QUALITY_PRIORITY;
    YuvFilterMode yuvFilterMode = YuvFilterMode.None;
    URI publishUrl;

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        this.orientation = orientation;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        sizeLevel = level;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        avProfile = profile;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        rcMode = mode;
        return this;
    }

    public StreamingProfile setYuvFilterMode(YuvFilterMode mode) {
        yuvFilterMode = mode;
        return this;
    }

    /** The rtmp:// address to push to; a malformed one throws as the SDK's does. */
    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        publishUrl = new URI(url);
        return this;
    }
}
