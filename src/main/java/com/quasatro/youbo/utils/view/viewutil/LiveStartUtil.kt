/*
 * Sets up and controls a camera live stream for the host: builds the encoding profile and camera
 * settings, creates the streaming manager and optionally routes every preview frame through a
 * beauty renderer. setStartLive must run first, since it creates mMediaStreamingManager and
 * mFURenderer, which the other methods and the seek bar listeners dereference. setingBeauty ties
 * four seek bars in the activity's layout to renderer parameters. viewSwitchCamera pauses,
 * switches and resumes the camera one second later, flipping CameraDirectionMain, which
 * setStreamMain then applies as the encoding mirror flag.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.hardware.Camera
import android.os.Handler

import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.view.live.CameraPreviewFrameView
import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback
import com.tbblib.util.live.FURenderer
import com.tbblib.util.seekbar.DiscreteSeekBar

import java.net.URISyntaxException

/*  主播直播util工具类*/
class LiveStartUtil : ConstantStringUtils {
    //直录播SDK
    var mMediaStreamingManager: MediaStreamingManager? = null
    var isBeautyCheack = true//是否点击了美颜
    /**
     * Being a constant true, the beauty branch in setStartLive always runs.
     */
    val isBeautiful = true//是否开启了支持美颜
    /**
     * Acts as a busy flag: false from the moment a switch is requested until the delayed switch
     * step finishes.
     */
    var isOver = true//镜像过程中不允许再次镜像
    //推流参数配置
    var mProfile: StreamingProfile? = null
    //配置相机参数
    var setting = CameraStreamingSetting()
    /**
     * Flipped by viewSwitchCamera after each completed switch and read by setStreamMain.
     */
    var CameraDirectionMain = true //true:front  false:back
    /********************************美颜 */
    //SDK的美颜渲染器
    var mFURenderer: FURenderer? = null
    /**
     * Compared in onSurfaceCreated to decide which item set the renderer loads.
     */
    var mCurrentCamFacingIndex: Int = 0
    var discreteseekbar_white: DiscreteSeekBar? = null
    var discreteseekbar_eye: DiscreteSeekBar? = null
    var discreteseekbar_chin: DiscreteSeekBar? = null
    var discreteseekbar_face_lifting: DiscreteSeekBar? = null

    /**
     * Needs an activity started with a publish URL extra and a layout holding the four beauty seek
     * bars, because setingBeauty looks them up by id.
     */
    fun setStartLive(activity: Activity, view_camera: CameraPreviewFrameView, streamingState: StreamingStateChangedListener) {
        //创建流信息配置
        mProfile = StreamingProfile()
        // The video profile asks for 24 fps at 1536 * 1000 = 1,536,000 bits per second.
        try {
            //音频配置
            val audioProfile = StreamingProfile.AudioProfile(44100, 48 * 1024)
            //视频配置：帧率、码率、最大关键帧间隔和H264 profile
            val videoProfile = StreamingProfile.VideoProfile(24, 1536 * 1000, 60, StreamingProfile.H264Profile.MAIN)
            val avProfile = StreamingProfile.AVProfile(videoProfile, audioProfile)
            mProfile!!.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)//编码方向
                    .setEncodingSizeLevel(1)//编码分辨率等级
                    .setAVProfile(avProfile).setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setYuvFilterMode(StreamingProfile.YuvFilterMode.Box)//颜色混合滤镜模式
                    .setPublishUrl(activity.intent.getStringExtra(STR_STREAM_PUBLISH_URL))
        } catch (e: URISyntaxException) {
            // A URISyntaxException from the publish URL is only printed; setup continues and
            // prepare receives mProfile as configured up to that point.
            e.printStackTrace()
        }

        //相机参数配置
        setting!!.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)//摄像头方向
                .setContinuousFocusModeEnabled(true)//设置连续对焦模式
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)//Auto/macro/continuous-picture/continuous-video/fixedEnable
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)//摄像头预览分辨率
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)//摄像头预览比例

        //实例化直录播sdk
        mMediaStreamingManager = MediaStreamingManager(activity, view_camera, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC)

        //将配置的信息传入
        mMediaStreamingManager!!.prepare(setting, mProfile)
        //关闭原生日志
        mMediaStreamingManager!!.setNativeLoggingEnabled(false)
        //推流状态变化的监听
        mMediaStreamingManager!!.setStreamingStateListener(streamingState)

        //美颜；
        if (isBeautiful) {
            //设置美颜效果
            mFURenderer = FURenderer.Builder(activity)
                    .inputTextureType(1)
                    .build()
            //设置记录播视频录制帧数据类型为OpenGL 外部纹理，采用FaceU美颜处理之后回传给帧数据给SDK
            mMediaStreamingManager!!.setSurfaceTextureCallback(object : SurfaceTextureCallback {
                override fun onSurfaceCreated() {
                    // Passes 1 to loadItems when the index equals the front facing ordinal,
                    // otherwise 0.
                    mFURenderer!!.loadItems(if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal) 1 else 0)
                }

                override fun onSurfaceChanged(i: Int, i1: Int) {

                }

                override fun onSurfaceDestroyed() {
                    // Releases the renderer items loaded in onSurfaceCreated.
                    mFURenderer!!.destroyItems()
                }

                // Returns the renderer's output texture id, so the SDK streams the processed
                // texture instead of texId.
                override fun onDrawFrame(texId: Int, w: Int, h: Int, floats: FloatArray): Int {
                    //FURender 内接受外部纹理，添加美颜滤镜，并返回处理后的纹理
                    return mFURenderer!!.onDrawFrame(texId, w, h, floats)
                }
            })

            //设置记录播视频录制帧数据类型为 NV21 （ YUV420 SP） byte[]，采用FaceU美颜处理之后YUV数据回传给SDK
            mMediaStreamingManager!!.setStreamingPreviewCallback(object : StreamingPreviewCallback {
                // Hands the NV21 buffer and its rotation and timestamp to the renderer and returns
                // its boolean result to the SDK unchanged.
                override fun onPreviewFrame(data: ByteArray?, width: Int, height: Int, rotatedDegrees: Int, fmt: Int, tsInNanoTime: Long): Boolean {
                    //FURender 内接受外部NV21 数据，添加美颜滤镜，并返回给SDK处理后的对应NV21 数据
                    return mFURenderer!!.onPreviewFrame(data, width, height, rotatedDegrees, fmt, tsInNanoTime)
                }
            })

            //设置美颜的参数seekbar
            setingBeauty(activity)
        }
    }

    //设置美颜的参数seekbar
    fun setingBeauty(activity: Activity) {
        // Each findViewById must find its bar; a missing id makes the following !! throw.
        discreteseekbar_white=activity.findViewById<DiscreteSeekBar>(R.id.discreteseekbar_white)
        discreteseekbar_eye = activity.findViewById<DiscreteSeekBar>(R.id.discreteseekbar_eye)
        discreteseekbar_chin = activity.findViewById<DiscreteSeekBar>(R.id.discreteseekbar_chin)
        discreteseekbar_face_lifting = activity.findViewById<DiscreteSeekBar>(R.id.discreteseekbar_face_lifting)

        discreteseekbar_white!!.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
                // Maps bar progress to a color level by 0.01, so 50 becomes 0.5.
                mFURenderer!!.onColorLevelSelected(value * 0.01.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {

            }
        })

        discreteseekbar_eye!!.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
                // Scales by 0.02, so progress 50 gives an enlarge eye value of 1.0.
                mFURenderer!!.onEnlargeEyeSelected(value * 0.02.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {

            }
        })
        discreteseekbar_chin!!.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
                // The chin bar drives onCheekThinSelected with a 0.1 step, so progress 5 gives
                // 0.5.
                mFURenderer!!.onCheekThinSelected(value * 0.1.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {

            }
        })
        discreteseekbar_face_lifting!!.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
                // The face lifting bar drives onChinLevelSelected with a 0.02 step, so progress 25
                // gives 0.5.
                mFURenderer!!.onChinLevelSelected(value * 0.02.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {

            }
        })
    }

    //镜像
    fun viewSwitchCamera(activity : Activity) {
        // Only one switch may be pending: a first call posts the switch and clears isOver, and a
        // second call within the one second delay is skipped.
        if (isOver) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (mMediaStreamingManager != null) {
                        mMediaStreamingManager!!.pause()
                        // Created inside runOnUiThread, so the delayed runnable is posted to the
                        // main thread's looper.
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                // Runs 1000 ms after pause so the camera is switched while
                                // streaming is paused, then resumed.
                                mMediaStreamingManager!!.switchCamera()
                                mMediaStreamingManager!!.resume()
                                // Re-enables switching only once the switch and resume have run.
                                isOver = true
                                //直播用
                                CameraDirectionMain = !CameraDirectionMain
                            }
                        }, 1000)
                    }
                }
            })
        }
        // Runs whether or not the switch was posted, so isOver stays false until the delayed step
        // sets it back.
        isOver = false
    }

    //直播 设置推流镜像
    fun setStreamMain() {
        // Without a manager the mirror setting is ignored; call this after a switch completes so
        // it reads the flipped CameraDirectionMain.
        if (mMediaStreamingManager != null) {
            // Mirrors the encoded stream while CameraDirectionMain is true and stops mirroring
            // while it is false.
            mMediaStreamingManager!!.setEncodingMirror(CameraDirectionMain)
        }
    }
}
