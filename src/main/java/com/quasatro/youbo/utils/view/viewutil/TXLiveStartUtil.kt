/*
 * Streams camera video to an RTMP address through a TXLivePusher and runs each frame through a
 * WXFURenderer face-beauty filter, driven by four seek bars. setInitWX must run first: mLivePusher
 * and mLivePushConfig are lateinit, so every other method needs them set. setInitWX builds the
 * renderer and pusher, installs the frame hook, seek-bar handlers and call listener, then starts
 * the preview. startLive begins pushing, resumeLive and stopLive follow pause and resume, and
 * destoryLive tears everything down. A phone-state listener pauses the push while a call is
 * ringing or active.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View

import com.alibaba.wxlib.log.LogHelper
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.tbblib.util.live.OnFUControlListener
import com.tbblib.util.live.WXFURenderer
import com.tbblib.util.seekbar.DiscreteSeekBar
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

import java.lang.ref.WeakReference

class TXLiveStartUtil : ConstantStringUtils,WXFURenderer.OnTrackingStatusChangedListener,
		ITXLivePushListener {

	var activity : Activity
	var txLiveView : TXCloudVideoView
	var rtmpURL = ""
	/**
	 * Set true only when startPusher returns 0. startLive does nothing while it is true, and
	 * resumeLive and stopLive only touch the push when it is true.
	 */
	var isPushRtmp = false
	lateinit var mLivePusher: TXLivePusher
	lateinit var mLivePushConfig: TXLivePushConfig
	var seekbar: DiscreteSeekBar
	var seekbar_two: DiscreteSeekBar
	var seekbar_three: DiscreteSeekBar
	var seekbar_for: DiscreteSeekBar

	var mFURenderer: WXFURenderer? = null
	var mMediaStreamingManager: MediaStreamingManager? = null
	private var mFrontCamera = true
	/**
	 * True means the renderer's GL surface must be created on the next processed frame. Frame
	 * destruction and setRestoreBeautiful set it back to true.
	 */
	private var mOnFirstCreate = true
	var mCurrentCamFacingIndex: Int = 0
	var mPhoneListener: TXPhoneStateListener? = null
	lateinit var onFUControlListener: OnFUControlListener
	var isOnBeauty =true

	constructor(activity : Activity,txLiveView : TXCloudVideoView,rtmpURL : String,seekbar : DiscreteSeekBar
	            ,seekbar_two : DiscreteSeekBar,seekbar_three : DiscreteSeekBar,seekbar_for : DiscreteSeekBar){
		this.activity=activity
		this.txLiveView=txLiveView
		this.rtmpURL=rtmpURL
		this.seekbar=seekbar
		this.seekbar_two=seekbar_two
		this.seekbar_three=seekbar_three
		this.seekbar_for=seekbar_for
	}

	fun setInitWX(){
		mFURenderer=WXFURenderer.Builder(activity).inputTextureType(0)
				   .createEGLContext(false).needReadBackImage(false)
				   .setNeedFaceBeauty(true).setOnTrackingStatusChangedListener(this).build()
		// This cast throws ClassCastException if the built renderer does not implement
		// OnFUControlListener.
		onFUControlListener=mFURenderer as OnFUControlListener
		mLivePusher = TXLivePusher(activity)
		mLivePushConfig = TXLivePushConfig()
		mLivePushConfig.setTouchFocus(false)
		mLivePusher.setVideoQuality(1, true, false)
		mLivePusher.setConfig(mLivePushConfig)
		// The frame hook and the seek-bar handlers are installed before startCameraPreview, so
		// preview frames reach mFURenderer.
		initBeautyFace()
		mLivePusher.startCameraPreview(txLiveView)
		mLivePusher.setPushListener(this)
	}

	fun setSwitchCamera(){
		mFrontCamera = !mFrontCamera
		mLivePusher.switchCamera()
		mLivePushConfig.setFrontCamera(mFrontCamera)
		// The renderer gets 1 when the new facing is front and 0 when it is back.
		mFURenderer!!.onCameraChange(if (mFrontCamera) 1 else 0,  0)
	}

	fun startLive(){
		if (!isPushRtmp){
			val ret = mLivePusher.startPusher(rtmpURL.trim())
			// Only return code -5 shows a toast. Any other nonzero code leaves isPushRtmp false
			// with no message, so a later startLive tries again.
			isPushRtmp = ret == 0
			if (ret == -5) {
				ToastCommonUtils.showCommonToast(activity,"直播失败，startRTMPPush 校验失败");
			}
		}
	}

	fun resumeLive(){
		txLiveView.onResume()
		if (isPushRtmp) {
			mLivePusher.resumePusher()
			mLivePusher.resumeBGM()
			// After resuming, startPusher is called again with the same trimmed URL.
			mLivePusher.startPusher(rtmpURL.trim())
		}
	}

	fun stopLive(){
		txLiveView.onPause()
		if (isPushRtmp) {
			mLivePusher.stopPusher()
			mLivePusher.pauseBGM()
		}
	}
	fun destoryLive(){
		mLivePusher.stopBGM()
		mLivePusher.stopCameraPreview(true)
		mLivePusher.setPushListener(null)
		mLivePusher.stopPusher()
		txLiveView.setVisibility(View.GONE)
		mLivePushConfig.setPauseImg(null)
		// Cleared so that a later startLive would push again. The same pusher instance is kept.
		isPushRtmp = false
		// Unregistering sets mPhoneListener to null, so a second destoryLive skips this step.
		if (mPhoneListener != null) {
			val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE)
			mPhoneListener = null
		}
	}

	fun initBeautyFace(){
		setSetingBeauty()
		mLivePusher.setVideoProcessListener(object : TXLivePusher.VideoCustomProcessListener {
			override fun onDetectFacePoints(points: FloatArray) {

			}

		    override fun onTextureCustomProcess(textureId: Int, width: Int, height: Int): Int {
			    // The first frame after creation or after destruction calls onSurfaceCreated once.
			    // The texture id returned by onDrawFrame is used in place of the camera texture.
			    if (mOnFirstCreate) {
					mFURenderer!!.onSurfaceCreated()
					mOnFirstCreate = false
				}
				return mFURenderer!!.onDrawFrame(textureId, width, height)
			}

		    override fun onTextureDestoryed() {
			    mFURenderer!!.onSurfaceDestroyed()
				mOnFirstCreate = true
			}
		})

		mPhoneListener = TXPhoneStateListener(mLivePusher)
		val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE) //监听通话状态。
	}

	private fun setSetingBeauty() {
		seekbar.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
			override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
				// The level is (value - min) / 100. With min 0 and value 50, the colour level is
				// 0.5. The eye and cheek bars use a factor of 2.0, so 50 gives 1.0.
				mFURenderer!!.onColorLevelSelected(((value - seekBar!!.min) * 1.0 / 100.0).toFloat())
			}

			override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}

			override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {}
		})

		seekbar_two.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
			override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
				mFURenderer!!.onEyeEnlargeSelected(((value - seekBar!!.min) * 2.0 / 100.0).toFloat())
			}

			override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}

			override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {}
		})

		seekbar_three.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
			override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
				mFURenderer!!.onIntensityChinSelected(((value - seekBar!!.min) * 1.0 / 100.0).toFloat())

			}

			override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}

			override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {

			}
		})

		seekbar_for.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
			override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
				mFURenderer!!.onCheekThinningSelected(((value - seekBar!!.min) * 2.0 / 100.0).toFloat())
			}

			override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) { }

			override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) { }
		})
	}

	fun setRestoreBeautiful(){
		if (mFURenderer!=null) {
			// Flips the beauty flag and records it in isOnBeauty. Setting mOnFirstCreate makes the
			// next frame call onSurfaceCreated again.
			mFURenderer!!.isNeedFaceBeauty = !mFURenderer!!.isNeedFaceBeauty
			isOnBeauty=mFURenderer!!.isNeedFaceBeauty
			mOnFirstCreate = true
		}
	}

	/**
	 * 直播器状态通知
	 * @param bundle
	 */
	override fun onNetStatus(bundle: Bundle?) {
		LogHelper.e("live_status", "onNetStatus====")
	}

	/**
	 * 直播器事件
	 * @param i
	 * @param bundle
	 */
	override fun onPushEvent(i: Int, bundle: Bundle?) {
		LogHelper.e("live_status", "PushEvent=="+i)
	}

	/**
	 * 切换状态
	 * @param status
	 */
	override fun onTrackingStatusChanged(status: Int) {
		LogHelper.e("live_status", "Changed=="+status)
	}

	/**
	 * Holds the pusher weakly, so the listener registered with TelephonyManager does not keep the
	 * pusher reachable on its own.
	 */
	class TXPhoneStateListener(pusher : TXLivePusher) : PhoneStateListener() {
		var mPusher: WeakReference<TXLivePusher>

		init {
			mPusher = WeakReference<TXLivePusher>(pusher)
		}

		override fun onCallStateChanged(state: Int, incomingNumber: String) {
			super.onCallStateChanged(state, incomingNumber)
			// Once the pusher has been collected, get() returns null and every call state is
			// ignored.
			val pusher = mPusher.get()
			when (state) {
				// Idle resumes the push. Ringing and off-hook both pause it. Other states do
				// nothing.
				TelephonyManager.CALL_STATE_IDLE -> if (pusher != null) pusher!!.resumePusher()
				TelephonyManager.CALL_STATE_RINGING -> if (pusher != null) pusher.pausePusher()
				TelephonyManager.CALL_STATE_OFFHOOK -> if (pusher != null) pusher.pausePusher()
				else -> {
				}
			}
		}
	}

}
