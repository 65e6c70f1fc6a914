package com.quasatro.youbo.ui.liveplay.activity

import android.net.Uri
import android.view.View
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R

/**
 * 视频回播: an ended live's recording. The room lists open it with the same extras as
 * PlayerActivity; it plays the recording's address (STR_DATA) under the anchor's name (STR_NAME),
 * with the platform's play/pause and seek bar.
 */
class LiveVideoPlayerActivity : BaseActivity() {
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_live_video_player
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_name).text = intent.getStringExtra(STR_NAME)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setMediaController(MediaController(this))
        val url = intent.getStringExtra(STR_DATA)
        if (!strUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url))
            videoView.start()
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back -> finish()
        }
    }
}
