package com.selmefen.sdk.internal

/**
 * JNI 入口定义。
 * 仅桥接, 不含业务逻辑。
 */
internal object NativeCore {

    /**
     * Runs on first access to this object, so every external call below needs selmefen_jni to
     * load.
     */
    init {
        System.loadLibrary("selmefen_jni")
    }

    external fun nativeApiVersion(): Int

    /** 返回内核句柄 (jlong) */
    external fun nativeCreate(quality: Int): Long
    /**
     * Takes a handle returned by nativeCreate.
     */
    external fun nativeDestroy(handle: Long)

    external fun nativeSetParams(
        handle: Long,
        smooth: Float, whiten: Float, sharpen: Float, rosy: Float, contrast: Float,
        warmth: Float, thinFace: Float, bigEye: Float, jaw: Float, slimNose: Float,
    )

    /**
     * @param raw  关键点原始数组
     * @param layout 关键点布局类型
     * @param rotation 设备旋转角
     * @param mirrorH  1=水平镜像
     */
    external fun nativeUpdateLandmarks(
        handle: Long,
        raw: FloatArray,
        count: Int,
        layout: Int,
        rotation: Int,
        mirrorH: Int,
    ): Int

    /** 供 Shader 使用的 GPU 引导参数 */
    external fun nativeGetGpuGuide(handle: Long): FloatArray

    /** 映射后参数 (调试) */
    external fun nativeMapParams(handle: Long): FloatArray

    external fun nativeIsBeautyActive(handle: Long): Boolean
    external fun nativeResetFaceGuide(handle: Long)
}
