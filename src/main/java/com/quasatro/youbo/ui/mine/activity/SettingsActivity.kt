/*
 * Shows the settings screen: it titles the page, shows a fixed version label and the total size of
 * the cache folder, and sends each tapped row to its screen or action. getFolderSize walks the
 * folder recursively to get that size, and FormetFileSize formats it. deletFile empties Glide's
 * caches and the folder, then resets the label to 0B. Logging out clears the stored user info
 * before MainActivity is opened and this screen finishes.
 */
package com.quasatro.youbo.ui.mine.activity

import android.os.Handler
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.viewutil.UserInfoHelper
import com.tencent.bugly.beta.Beta

import java.io.File
import java.text.DecimalFormat

class SettingsActivity : BaseActivity() {

    /**
     * Created in initView and used only by the logout branch, so logout depends on initView having
     * run first.
     */
    var userInfo: UserInfoHelper? = null
    var stringUtils = StringUtils()

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_settings
    }

    override fun initView() {
        userInfo = UserInfoHelper(this@SettingsActivity)
        var titleTv: TextView = findViewById(R.id.titleBar_titleId)
        titleTv.text = "设置"

        var versionTv: TextView = findViewById(R.id.setting_versionTv)
        versionTv.text = "v1.0.1"

        setInfo()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.setting_personMsgId -> {//个人信息
                setIntentClass(MineMessageActivity::class.java)
            }
            R.id.setting_accounts_and_uan -> {//账号与安全
                setIntentClass(SafeActivity::class.java)
            }
            R.id.setting_clearCacheId -> {//清除缓存
                deletFile()
            }
            R.id.setting_aboutId -> {//关于友播
                setIntentClass(AboutUsNewActivity::class.java)
            }
            R.id.setting_versionId -> {//版本更新
                Beta.checkUpgrade()
            }
            R.id.setting_quitTvId -> {//退出登录
                userInfo!!.cleanUserInfo()
                setIntentClassTop(MainActivity::class.java)
                finish()
            }
        }
    }

    /**
     * Picks the unit by comparing against 1024, 1024² and 1024³, then formats with one decimal.
     * For example, 1536 becomes 1.5KB and 3145728 becomes 3.0MB, while 0 is returned as the
     * literal 0B.
     */
    private fun FormetFileSize(fileS: Long): String {//转换文件大小
        var df: DecimalFormat = DecimalFormat("#.0")
        var fileSizeString = ""
        if (fileS == 0.toLong()) {
            fileSizeString = "0B"
        } else
            if (fileS < 1024) {
                fileSizeString = df.format(fileS.toDouble()) + "B"
            } else
                if (fileS < 1048576) {
                    fileSizeString = df.format(fileS / 1024.0) + "KB"
                } else
                    if (fileS < 1073741824) {
                        fileSizeString = df.format(fileS / 1048576.0) + "MB"
                    } else {
                        fileSizeString = df.format(fileS / 1073741824.0) + "GB"
                    }
        return fileSizeString
    }

    fun setInfo() {
        var tv = findViewById<TextView>(R.id.setting_cleanTv)
        tv.text = FormetFileSize(getFolderSize(File(BaseApplication.fileType)))
    }

    /*清理缓存*/
    fun deletFile() {
        Glide.get(this).clearMemory()
        // Glide's disk cache has to be cleared off the main thread, hence the separate thread; the
        // memory cache above is cleared on the main thread.
        Thread(Runnable {
            Glide.get(this@SettingsActivity).clearDiskCache()
        }).start()
        try {
            // Each entry is deleted together with its contents. If the folder is missing, listFiles()
            // returns null, the loop throws and the catch skips the deletion.
            var files = File(BaseApplication.fileType).listFiles()
            for (file in files) {
                file.deleteRecursively()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var tv = findViewById<TextView>(R.id.setting_cleanTv)
        // The label is set to 0B without measuring the folder again, and the delayed scanImage
        // call runs one second later on the main looper.
        tv.text = "0B"
        Handler().postDelayed({ stringUtils.scanImage(this, BaseApplication.fileType) }, 1000)
    }

    /*计算缓存*/
    fun getFolderSize(file: File): Long {
        // Adds up file lengths and recurses into subfolders. If listFiles returns null (missing
        // path or not a directory), iterating it throws, the catch logs the error and the sum so
        // far is returned, so a missing folder reports 0.
        var size: Long = 0
        try {
            var flist = file.listFiles()
            for (chil in flist) {
                if (chil.isDirectory) {
                    size = size + getFolderSize(chil)
                } else {
                    size = size + chil.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }
}
