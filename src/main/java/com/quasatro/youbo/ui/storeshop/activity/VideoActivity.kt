/*
 * Plays one video full screen from the URL in the launching intent, with a Glide-loaded thumbnail,
 * and starts playback shortly after setup. A long press on the player surface shows a progress
 * dialog and calls downFile. The OkhttpInfoUtils callbacks ShowResponse and ShowError then close
 * that dialog. The back key, a tap on the video area and onPause each call the library's static
 * releaseAllVideos. onBackPressed first lets backPress consume the event.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.view.ViewCompat
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.dawn.videoplayerlibrary.JZVideoPlayerStandardScend
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomProgressDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils

import java.io.File

class VideoActivity : Activity(), OkhttpInfoUtils {
    var playerStandard: JZVideoPlayerStandardScend? = null
    var progressDialog: CustomProgressDialog? = null

    /**
     * Only a non-empty response closes the dialog, so an empty one leaves it showing. The response
     * is treated as a local file path, and the scan broadcast asks the media scanner to index that
     * file.
     */
    override fun ShowResponse(response: String, okitem: Int) {
        if (!StringUtils.isEmpty(response)) {
            progressDialog!!.dismiss()
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(response))))
            ToastCommonUtils.showCommonToast(this, "视频已下载")
        }
    }

    /**
     * The dialog is created in onCreate before the long-press listener is set, so it exists before
     * any download can report back.
     */
    override fun ShowError(response: String, erritem: Int) {
        progressDialog!!.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Translucent status bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            val window = window
            val localLayoutParams = window.getAttributes()
            // OR-ing keeps the window's existing flags while adding the translucent status bar.
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags
            window.setAttributes(localLayoutParams)
        }
        playerStandard = JZVideoPlayerStandardScend(this)
        setContentView(playerStandard)
        progressDialog = CustomProgressDialog(this)
        playerStandard!!.setUp(intent.getStringExtra(STR_VIDEOURL), 0, "")
        // startVideo runs 200 ms later on the thumbnail view's message queue, after setUp has been
        // called.
        playerStandard!!.thumbImageView.postDelayed(object : Runnable {
            override fun run() {
                playerStandard!!.startVideo()
            }
        }, 200)
        Glide.with(this)
                .load(intent.getStringExtra(STR_VIDEOIMAGEURL))
                .into(playerStandard!!.thumbImageView)
        ViewCompat.setTransitionName(playerStandard!!.thumbImageView, "detail:header:image")
        // Long press on the video downloads it
        playerStandard!!.findViewById<View>(R.id.surface_container)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View): Boolean {
                        progressDialog!!.show()
                        // The name is "tebaobao", then the current time in milliseconds, then
                        // ".mp4", so repeated downloads get different names.
                        downFile(intent.getStringExtra(STR_VIDEOURL), BaseApplication.fileType, "tebaobao" + System.currentTimeMillis().toString() + ".mp4", 0)
                        return true
                    }
                })
        // Tapping the video releases every player before leaving the screen.
        playerStandard!!.textureViewContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                JZVideoPlayerStandardScend.releaseAllVideos()
                onBackPressed()
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // releaseAllVideos runs before onBackPressed, and returning true stops the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JZVideoPlayerStandardScend.releaseAllVideos()
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // If the player consumes the back press, the activity stays open.
        if (JZVideoPlayerStandardScend.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // The release happens on every pause, so playback does not continue while the activity is
        // not in the foreground.
        JZVideoPlayerStandardScend.releaseAllVideos()
    }

}
