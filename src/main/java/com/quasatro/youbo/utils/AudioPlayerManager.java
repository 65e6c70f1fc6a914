package com.quasatro.youbo.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 语音消息播放管理：同一时间只播放一条，按消息 ID 记录播放状态。
 * 远程语音先下载到缓存目录 audio_cache，再从本地文件播放。
 */
public final class AudioPlayerManager {

    public enum PlayState { IDLE, PLAYING, PAUSED }

    public static final class AudioInfo {
        private final String audioUrl;
        private final long duration;
        private PlayState playState = PlayState.IDLE;
        private long currentPosition;

        AudioInfo(String audioUrl, long duration) {
            this.audioUrl = audioUrl;
            this.duration = duration;
        }

        public String getAudioUrl() { return audioUrl; }

        public long getDuration() { return duration; }

        public PlayState getPlayState() { return playState; }

        /** Milliseconds played so far; 0 when stopped. */
        public long getCurrentPosition() { return currentPosition; }
    }

    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(String messageId, PlayState playState, long currentPosition, long totalDuration);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(String messageId, long currentPosition, long totalDuration);
    }

    private static final String TAG = "AudioPlayerManager";
    private static final String CACHE_DIR_NAME = "audio_cache";
    private static volatile AudioPlayerManager instance;

    private final Map<String, AudioInfo> audioInfos = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, OnPlayStateChangedListener> stateListeners = new HashMap<>();
    private final Map<String, OnProgressUpdateListener> progressListeners = new HashMap<>();
    private MediaPlayer player;
    private String currentPlayingMessageId;
    /** Reports the playing message's position every 200 ms. */
    private final Runnable progressTicker = new Runnable() {
        @Override public void run() {
            AudioInfo info = currentPlayingMessageId == null ? null : audioInfos.get(currentPlayingMessageId);
            if (player == null || info == null || info.playState != PlayState.PLAYING) return;
            info.currentPosition = player.getCurrentPosition();
            OnProgressUpdateListener l = progressListeners.get(currentPlayingMessageId);
            if (l != null) l.onProgressUpdate(currentPlayingMessageId, info.currentPosition, info.duration);
            mainHandler.postDelayed(this, 200);
        }
    };

    private AudioPlayerManager() {}

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) instance = new AudioPlayerManager();
            }
        }
        return instance;
    }

    /** The message whose audio is loaded in the player, playing or paused; null when none. */
    public String getCurrentPlayingMessageId() { return currentPlayingMessageId; }

    public AudioInfo getAudioInfo(String messageId) { return audioInfos.get(messageId); }

    public void setOnPlayStateChangedListener(String messageId, OnPlayStateChangedListener listener) {
        stateListeners.put(messageId, listener);
    }

    public void setOnProgressUpdateListener(String messageId, OnProgressUpdateListener listener) {
        progressListeners.put(messageId, listener);
    }

    public void removeListeners(String messageId) {
        stateListeners.remove(messageId);
        progressListeners.remove(messageId);
    }

    /**
     * Moves the message's playback to positionMs. The loaded message seeks at once (and starts when
     * play is set and it was paused); another message starts from there on its next play.
     */
    public void seekTo(String messageId, long positionMs, long duration, boolean play) {
        AudioInfo info = audioInfos.get(messageId);
        if (info == null) {
            info = new AudioInfo("", duration);
            audioInfos.put(messageId, info);
        }
        info.currentPosition = Math.max(0, Math.min(positionMs, duration));
        if (!messageId.equals(currentPlayingMessageId) || player == null) return;
        player.seekTo((int) info.currentPosition);
        if (play && info.playState == PlayState.PAUSED) {
            player.start();
            setState(messageId, info, PlayState.PLAYING);
        }
    }

    private void setState(String messageId, AudioInfo info, PlayState state) {
        info.playState = state;
        if (state != PlayState.PLAYING) mainHandler.removeCallbacks(progressTicker);
        else { mainHandler.removeCallbacks(progressTicker); mainHandler.post(progressTicker); }
        OnPlayStateChangedListener l = stateListeners.get(messageId);
        if (l != null) l.onPlayStateChanged(messageId, state, info.currentPosition, info.duration);
    }

    /**
     * Toggles the current message between playing and paused. Another message stops the current
     * one and starts from the beginning. Duration is in milliseconds.
     */
    public void playOrPause(Context context, String messageId, String audioUrl, long duration) {
        AudioInfo current = audioInfos.get(messageId);
        if (messageId.equals(currentPlayingMessageId) && player != null && current != null) {
            if (current.playState == PlayState.PLAYING) {
                player.pause();
                current.currentPosition = player.getCurrentPosition();
                setState(messageId, current, PlayState.PAUSED);
            } else if (current.playState == PlayState.PAUSED) {
                player.start();
                setState(messageId, current, PlayState.PLAYING);
            }
            return;
        }
        stop();
        AudioInfo info = new AudioInfo(audioUrl, duration);
        if (current != null) info.currentPosition = current.currentPosition;
        audioInfos.put(messageId, info);
        currentPlayingMessageId = messageId;
        Context appContext = context.getApplicationContext();
        if (!audioUrl.startsWith("http")) {
            start(messageId, info, audioUrl);
            return;
        }
        String cached = getCachedAudioPathPublic(appContext, audioUrl);
        if (cached != null) {
            start(messageId, info, cached);
            return;
        }
        new Thread(() -> {
            String path = download(appContext, audioUrl);
            mainHandler.post(() -> {
                // A later play or stop may have replaced this message while it downloaded.
                if (!messageId.equals(currentPlayingMessageId) || audioInfos.get(messageId) != info) return;
                if (path == null) finish(messageId, info);
                else start(messageId, info, path);
            });
        }).start();
    }

    /** The local copy of a remote audio URL, or null when it has not been downloaded. */
    public String getCachedAudioPathPublic(Context context, String url) {
        File file = cacheFile(context, url);
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    private void start(String messageId, AudioInfo info, String path) {
        try {
            MediaPlayer mp = new MediaPlayer();
            player = mp;
            mp.setDataSource(path);
            mp.setOnCompletionListener(p -> finish(messageId, info));
            mp.setOnErrorListener((p, what, extra) -> {
                finish(messageId, info);
                return true;
            });
            mp.prepare();
            if (info.currentPosition > 0 && info.currentPosition < info.duration) mp.seekTo((int) info.currentPosition);
            mp.start();
            setState(messageId, info, PlayState.PLAYING);
        } catch (Exception e) {
            FileLogger.INSTANCE.e(TAG, "播放语音失败: " + e.getMessage());
            finish(messageId, info);
        }
    }

    private void finish(String messageId, AudioInfo info) {
        info.currentPosition = 0;
        if (messageId.equals(currentPlayingMessageId)) stop();
        if (info.playState != PlayState.IDLE) setState(messageId, info, PlayState.IDLE);
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        String id = currentPlayingMessageId;
        AudioInfo info = id == null ? null : audioInfos.get(id);
        currentPlayingMessageId = null;
        if (info != null && info.playState != PlayState.IDLE) setState(id, info, PlayState.IDLE);
    }

    private File cacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        return new File(dir, md5Hex(url.trim()) + ".audio");
    }

    private String download(Context context, String url) {
        File file = cacheFile(context, url);
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(30_000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
            }
            // Renamed only when complete, so a half-written file never counts as cached.
            return tmp.length() > 0 && tmp.renameTo(file) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            FileLogger.INSTANCE.e(TAG, "下载语音失败: " + e.getMessage());
            tmp.delete();
            return null;
        }
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
