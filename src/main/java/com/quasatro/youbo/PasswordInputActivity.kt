/*
 * Shows a four-digit PIN pad and reports the outcome to the caller through the activity result.
 * Each digit or delete tap plays a click, edits the shared passwordBuilder and redraws four dots.
 * When the fourth digit arrives, the intent extras decide the next step. With require_confirm, the
 * first entry is held and a second entry must match it before MinorModeManager.setPassword is
 * called. Without it, the entry goes to clearPassword for ACTION_DISABLE and to verifyPassword for
 * any other action, and success returns RESULT_OK.
 */
package com.quasatro.youbo

import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.utils.MinorModeManager

class PasswordInputActivity : AppCompatActivity() {
        /**
         * Intent extra keys and result codes that the caller shares with this screen.
         */
        companion object {
                const val RESULT_CODE_CONFIRM = 100
                const val RESULT_CODE_CANCEL = 101
                const val EXTRA_TITLE = "title"
                const val EXTRA_SUBTITLE = "subtitle"
                const val EXTRA_REQUIRE_CONFIRM = "require_confirm"
                const val EXTRA_ACTION_TYPE = "action_type"
                const val ACTION_ENABLE = "action_enable"
                const val ACTION_DISABLE = "action_disable"
                const val RESULT_PASSWORD = "password"
        }

        private lateinit var tvTitle: TextView
        private lateinit var tvPrompt: TextView
        private lateinit var dot1: View
        private lateinit var dot2: View
        private lateinit var dot3: View
        private lateinit var dot4: View
        private lateinit var btn0: TextView
        private lateinit var btn1: TextView
        private lateinit var btn2: TextView
        private lateinit var btn3: TextView
        private lateinit var btn4: TextView
        private lateinit var btn5: TextView
        private lateinit var btn6: TextView
        private lateinit var btn7: TextView
        private lateinit var btn8: TextView
        private lateinit var btn9: TextView
        private lateinit var btnDelete: TextView
        private lateinit var btnCancel: TextView

        /**
         * Holds the digits typed so far and never grows past four characters, because
         * onNumberClick only appends while the length is below four.
         */
        private val passwordBuilder = StringBuilder()
        /**
         * Becomes true only after the delayed switch in onNumberClick, and it never goes back to
         * false while the screen is open.
         */
        private var isConfirming = false
        /**
         * The first entry in a two-step set-up. Once it is non-null, later taps made before the
         * confirm phase begins cannot replace it.
         */
        private var confirmPassword: String? = null
        /**
         * Read from the intent in onCreate and false when the extra is absent.
         */
        private var requireConfirm = false
        private var actionType: String? = null

        private lateinit var soundPool: SoundPool
        /**
         * Stays 0 when the sound asset fails to load.
         */
        private var keyboardSoundId: Int = 0

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_password_input)

                // 初始化SoundPool
                soundPool = SoundPool(1, AudioManager.STREAM_SYSTEM, 0)
                // A missing or unreadable asset is only logged, so the pad still works without the
                // sound.
                try {
                        val afd = assets.openFd("keyboard-typing.mp3")
                        keyboardSoundId = soundPool.load(afd, 1)
                        afd.close()
                } catch (e: Exception) {
                        e.printStackTrace()
                }

                // Must run before the views are used below, because the lateinit fields are
                // assigned here.
                initViews()

                // 获取传递的参数
                val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
                requireConfirm = intent.getBooleanExtra(EXTRA_REQUIRE_CONFIRM, false)
                actionType = intent.getStringExtra(EXTRA_ACTION_TYPE)

                // 设置标题和提示文案
                tvTitle.text = title

                // 初始状态 - 强制显示正常提示
                if (requireConfirm) {
                        // Both branches set the same neutral prompt, so the initial text does not
                        // depend on the confirm flag.
                        tvPrompt.text = "请输入密码"
                        tvPrompt.setTextColor(resources.getColor(R.color.brand_purple))
                } else {
                        tvPrompt.text = "请输入密码"
                        tvPrompt.setTextColor(resources.getColor(R.color.brand_purple))
                }
        }

        private fun initViews() {
                tvTitle = findViewById(R.id.tvTitle)
                tvPrompt = findViewById(R.id.tvSubtitle)
                dot1 = findViewById(R.id.dot1)
                dot2 = findViewById(R.id.dot2)
                dot3 = findViewById(R.id.dot3)
                dot4 = findViewById(R.id.dot4)
                btn0 = findViewById(R.id.btn0)
                btn1 = findViewById(R.id.btn1)
                btn2 = findViewById(R.id.btn2)
                btn3 = findViewById(R.id.btn3)
                btn4 = findViewById(R.id.btn4)
                btn5 = findViewById(R.id.btn5)
                btn6 = findViewById(R.id.btn6)
                btn7 = findViewById(R.id.btn7)
                btn8 = findViewById(R.id.btn8)
                btn9 = findViewById(R.id.btn9)
                btnDelete = findViewById(R.id.btnDelete)
                btnCancel = findViewById(R.id.btnCancel)

                // 设置数字按钮点击事件
                setNumberButtonListeners()

                // 点击删除
                btnDelete.setOnClickListener { onDeleteClick() }
                // 点击取消
                btnCancel.setOnClickListener {
                        // Cancel returns RESULT_CODE_CANCEL rather than RESULT_CANCELED, so
                        // callers must check for this code.
                        setResult(RESULT_CODE_CANCEL)
                        finish()
                }
        }

        /**
         * Buttons are listed in digit order, so the array index is the digit. For example, btn7
         * sits at index 7 and sends "7". Reordering this array would change which digit each key
         * enters.
         */
        private fun setNumberButtonListeners() {
                val numberButtons = arrayOf(btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9)
                numberButtons.forEachIndexed { index, button ->
                        button.setOnClickListener { onNumberClick(index.toString()) }
                }
        }

        /**
         * Each tap first resets any red error colour, then appends the digit if there is room, and
         * acts only when the entry reaches exactly four digits.
         */
        private fun onNumberClick(number: String) {
                playKeyboardSound()
                // 强制在任何状态下都恢复正常颜色
                tvPrompt.setTextColor(resources.getColor(R.color.brand_purple))
                if (passwordBuilder.length < 4) {
                        passwordBuilder.append(number)
                        updatePasswordDots()
                }

                if (passwordBuilder.length == 4) {
                        if (requireConfirm && !isConfirming) {
                                // During the 300 ms delay the entry stays at four digits, so
                                // further taps land here. This return keeps them from overwriting
                                // the first entry or scheduling the reset a second time.
                                if (confirmPassword != null) return
                                confirmPassword = passwordBuilder.toString()
                                // The delay lets the fourth dot show as filled before the dots
                                // clear and the prompt asks for the repeat entry.
                                tvPrompt.postDelayed({
                                        isConfirming = true
                                        tvPrompt.text = "请再次输入密码"
                                        tvPrompt.setTextColor(resources.getColor(R.color.brand_purple))
                                        passwordBuilder.clear()
                                        updatePasswordDots()
                                }, 300)
                        } else if (requireConfirm && isConfirming) {
                                val inputPassword = passwordBuilder.toString()
                                // On a mismatch only the second entry is cleared. The first entry
                                // and the confirm phase are kept, so the user retries against the
                                // original four digits.
                                if (inputPassword == confirmPassword) {
                                        // Both action branches make the same setPassword call. A
                                        // false return keeps the user on the confirm step with an
                                        // error message.
                                        if (actionType == ACTION_ENABLE) {
                                                if (MinorModeManager.setPassword(this, inputPassword)) {
                                                        setResult(RESULT_OK)
                                                        finish()
                                                } else {
                                                        tvPrompt.text = "设置密码失败，请重试"
                                                        tvPrompt.setTextColor(resources.getColor(R.color.error_red))
                                                        passwordBuilder.clear()
                                                        updatePasswordDots()
                                                }
                                        } else {
                                                if (MinorModeManager.setPassword(this, inputPassword)) {
                                                        setResult(RESULT_OK)
                                                        finish()
                                                } else {
                                                        tvPrompt.text = "设置密码失败，请重试"
                                                        tvPrompt.setTextColor(resources.getColor(R.color.error_red))
                                                        passwordBuilder.clear()
                                                        updatePasswordDots()
                                                }
                                        }
                                } else {
                                        // The error text stays red until the next digit or delete
                                        // tap restores the normal colour.
                                        tvPrompt.text = "两次输入的密码不一致，请重试"
                                        tvPrompt.setTextColor(resources.getColor(R.color.error_red))
                                        passwordBuilder.clear()
                                        updatePasswordDots()
                                }
                        } else {
                                val inputPassword = passwordBuilder.toString()
                                // Any action type other than ACTION_DISABLE, including a missing
                                // extra, is treated as a plain check of the PIN.
                                val isSuccess = if (actionType == ACTION_DISABLE) {
                                        MinorModeManager.clearPassword(this, inputPassword)
                                } else {
                                        MinorModeManager.verifyPassword(this, inputPassword)
                                }
                                if (isSuccess) {
                                        setResult(RESULT_OK)
                                        finish()
                                } else {
                                        // A wrong PIN clears the entry, so the user starts over
                                        // from an empty row of dots.
                                        tvPrompt.text = "密码错误，请重试"
                                        tvPrompt.setTextColor(resources.getColor(R.color.error_red))
                                        passwordBuilder.clear()
                                        updatePasswordDots()
                                }
                        }
                }
        }

        /**
         * Deleting works in either phase but only removes digits of the current entry. It cannot
         * reach back into a stored first entry.
         */
        private fun onDeleteClick() {
                playKeyboardSound()
                // 强制在任何状态下都恢复正常颜色
                tvPrompt.setTextColor(resources.getColor(R.color.brand_purple))
                if (passwordBuilder.isNotEmpty()) {
                        passwordBuilder.deleteCharAt(passwordBuilder.length - 1)
                        updatePasswordDots()
                }
        }

        // 播放键盘音效
        private fun playKeyboardSound() {
                // Both volumes are at full level, with no loop and normal playback rate. The pool
                // was created with one stream, so only one click plays at a time.
                soundPool.play(keyboardSoundId, 1f, 1f, 0, 0, 1f)
        }

        /**
         * The pool is released here and is not used after this point, because the screen is
         * closing.
         */
        override fun onDestroy() {
                super.onDestroy()
                // 释放SoundPool资源
                soundPool.release()
        }

        /**
         * Fills one dot per typed digit from the left. For example, two digits give dot1 and dot2
         * the selected style, while dot3 and dot4 stay normal.
         */
        private fun updatePasswordDots() {
                val dots = arrayOf(dot1, dot2, dot3, dot4)
                for (i in 0 until 4) {
                        if (i < passwordBuilder.length) {
                                dots[i].setBackgroundResource(R.drawable.password_dot_selected)
                        } else {
                                dots[i].setBackgroundResource(R.drawable.password_dot_normal)
                        }
                }
        }
}
