/*
 * Manages downloadable resource packs for the beauty engine. It resolves a URL for each
 * MaterialType, downloads and unzips packs through the ResinEngine singleton, and records each
 * unpacked path in private SharedPreferences keyed by the type name. init(Context) must run before
 * the other calls, because the download record directory and the preferences both come from the
 * stored context. Progress, completion and errors reach the registered OnMaterialCallback, and the
 * type is recovered by matching the callback URL against the URL map.
 */
package com.aliyun.android.libqueen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aliyun.maliang.android.libresin.ResinCallback;
import com.aliyun.maliang.android.libresin.ResinConfig;
import com.aliyun.maliang.android.libresin.ResinEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QueenMaterial {
    private Context mContext;

    private QueenMaterial() {
    }

    /**
     * Runs QueenLoader.initialize() on every call before handing out the single instance.
     */
    public static QueenMaterial getInstance() {
        QueenLoader.initialize();
        return LAZY_HOLDER.sInstance;
    }

    /**
     * Keeps the application context rather than the caller's. Download records go to the external
     * files directory, or to a private app directory when getExternalFilesDir returns null.
     */
    public void init(Context appContext) {
        mContext = appContext.getApplicationContext();
        ResinConfig config = new ResinConfig();
        File materialDir = mContext.getExternalFilesDir("queen_material");
        if (materialDir == null) {
            materialDir = mContext.getDir("queen_material", Context.MODE_PRIVATE);
        }
        config.downloadRecordPath = materialDir.getAbsolutePath();
        ResinEngine.getInstance().init(config);
    }

    private OnMaterialCallback mOnMaterialCallback = null;
    private ResinCallback mResinCallback = null;
    /**
     * Per-type URLs, filled by setMaterialUrl or, on first lookup, with a default; a plain HashMap
     * with no locking.
     */
    private Map<MaterialType, String> mMaterialUrlMap = new HashMap<>();
    /**
     * Set by the first download request; from then on setMaterialUrl throws.
     */
    private volatile boolean mHasRequest = false;


    /**
     * Returns the path stored after a completed download, or an empty string if that type was
     * never downloaded.
     */
    public String getMaterialPath(MaterialType materialType) {
        return getSharedPreferences().getString(materialType.name(), "");
    }

    /**
     * A type counts as cached when its stored path is non-empty, and MODEL is always treated as
     * cached. Cached types get onReady at once and return false; otherwise a download starts, true
     * is returned, and readiness is reported later by the download callback.
     */
    public boolean requestMaterial(MaterialType materialType) {
        boolean isNotCache = TextUtils.isEmpty(getMaterialPath(materialType));
        // 不执行Model的请求
        if (materialType == MaterialType.MODEL) {
            isNotCache = false;
        }
        if (isNotCache) {
            ResinEngine.getInstance().setResinCallback(getResinCallback());
            ResinEngine.getInstance().downloadByUrl(getMaterialUrl(materialType), true, "", "");
            mHasRequest = true;
            return true;
        } else {
            if (mOnMaterialCallback != null) {
                mOnMaterialCallback.onReady(materialType);
            }
            return false;
        }
    }

    /**
     * 设置物料链接, 支持多次调用替换
     */
    public void setMaterialUrl(MaterialType materialType, String url) {
        if (mHasRequest) {
            throw new RuntimeException("You must call setMaterialUrl(MaterialType, String) before requestMaterial(MaterialType)");
        }
        mMaterialUrlMap.put(materialType, url);
    }

    public void setCallback(OnMaterialCallback callback) {
        this.mOnMaterialCallback = callback;
    }

    void setAlgModelPath(QueenEngine queenEngine) {
    }

    /**
     * When no URL is set for a type, the first lookup assigns a default. MODEL is chosen by the
     * first suffix found in the SDK version name, in the order -pro, -ultimate, -segment,
     * -recognition, -full, and stays empty if none matches. The result is cached in the map even
     * when empty, so later lookups return it.
     */
    private String getMaterialUrl(MaterialType materialType) {
        if (!mMaterialUrlMap.containsKey(materialType)) {
            String materialUrl = "";
            switch (materialType) {
                case MODEL:
                    if (QueenUtil.getSdkVersionName().contains("-pro")) {
                        materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/model/v060100/android_pro.zip";
                    } else if (QueenUtil.getSdkVersionName().contains("-ultimate")) {
                        materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/model/v060100/android_ultimate.zip";
                    } else if (QueenUtil.getSdkVersionName().contains("-segment")) {
                        materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/model/v060100/android_segment.zip";
                    } else if (QueenUtil.getSdkVersionName().contains("-recognition")) {
                        materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/model/v060100/android_recognition.zip";
                    } else if (QueenUtil.getSdkVersionName().contains("-full")) {
                        materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/model/v060100/android_full.zip";
                    }
                    break;
                case LUT:
                    materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/resource/lookups.zip";
                    break;
                case MAKEUP:
                    materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/resource/makeup.zip";
                    break;
                case STICKER:
                    materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/resource/sticker.zip";
                    break;
                case BACKGROUND:
                    materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/resource/background.zip";
                    break;
                case FACE_EFFECTS:
                    materialUrl = "https://ice-pub-media.myalicdn.com/sdk-resource-queen/resource/face_effects.zip";
                    break;
            }
            mMaterialUrlMap.put(materialType, materialUrl);
        }
        return mMaterialUrlMap.get(materialType);
    }

    /**
     * Reverse lookup by exact URL; entries with an empty URL never match, and an unknown URL gives
     * null, which is then passed on to the callbacks.
     */
    private MaterialType getMaterialType(String materialUrl) {
        for (Map.Entry<MaterialType, String> entry : mMaterialUrlMap.entrySet()) {
            if (!entry.getValue().isEmpty() && entry.getValue().equals(materialUrl)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private SharedPreferences mSharedPreferences = null;

    /**
     * Opened lazily on first use, which needs init to have set mContext.
     */
    private SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences("aliyun_queen_material",
                Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Built once and reused for every download, so each event goes to whichever
     * mOnMaterialCallback is set when the event fires.
     */
    private ResinCallback getResinCallback() {
        if (mResinCallback == null) {
            mResinCallback = new ResinCallback() {
                @Override
                public void onDownloadCompleteCallback(int width, String url, String unzipDir, String unzipmainPath,
                                                       String[] allFiles) {
                    super.onDownloadCompleteCallback(width, url, unzipDir, unzipmainPath, allFiles);
                    MaterialType materialType = getMaterialType(url);
                    // Only the first unzipped file is recorded: unzipmainPath "/data/x" with
                    // allFiles {"m1", "m2"} stores "/data/x/m1" under the type name, written
                    // asynchronously by apply().
                    if (allFiles.length > 0 && materialType != null) {
                        String path = unzipmainPath + File.separator + allFiles[0];
                        getSharedPreferences().edit().putString(materialType.name(), path).apply();
                    }
                    // onReady fires even when nothing was stored, so the type may be null or its
                    // stored path may still be empty.
                    if (mOnMaterialCallback != null) {
                        mOnMaterialCallback.onReady(materialType);
                    }
                }

                @Override
                public void onDownloadErrorCallback(int width, String url, String unzipDir, String unzipmainPath, String msg) {
                    super.onDownloadErrorCallback(width, url, unzipDir, unzipmainPath, msg);
                    MaterialType materialType = getMaterialType(url);
                    if (mOnMaterialCallback != null) {
                        mOnMaterialCallback.onError(materialType);
                    }
                }

                @Override
                public void onDownloadProgressCallback(int width, String url, String unzipDir, String unzipmainPath,
                                                       int current, int total) {
                    super.onDownloadProgressCallback(width, url, unzipDir, unzipmainPath, current, total);
                    MaterialType materialType = getMaterialType(url);
                    if (mOnMaterialCallback != null) {
                        // The fraction is current over total as a float, so 50 of 200 gives 0.25;
                        // a total of 0 yields Infinity or NaN rather than an exception.
                        mOnMaterialCallback.onProgress(materialType, current, total, current * 1.0f / total);
                    }
                }
            };
        }
        return mResinCallback;
    }

    public interface OnMaterialCallback {
        void onReady(MaterialType materialType);

        void onError(MaterialType materialType);

        void onProgress(MaterialType materialType, int current, int total, float progress);
    }

    public enum MaterialType {
        // pro版本对应android_pro, ultimate对应android_ultimate
        MODEL,

        /** 贴纸 */
        STICKER,

        /** 3dLUT滤镜 */
        LUT,

        /** 妆容 */
        MAKEUP,

        /** 背景 */
        BACKGROUND,

        /** 人脸特效 */
        FACE_EFFECTS
    }

    /**
     * The instance is created when this holder class is first initialised, which happens at its
     * first use in getInstance.
     */
    private static class LAZY_HOLDER{
        static QueenMaterial sInstance = new QueenMaterial();
    }
}
