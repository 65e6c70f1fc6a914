/*
 * Lets the user draw up to three two-digit lucky numbers per calendar day and keeps them in
 * SharedPreferences as a comma-joined string under a key built from today's date. onCreate loads
 * that day's numbers and shows them, with "??" in empty slots. A tap on the roll button plays a
 * sound, starts the title and border animations and picks the next number. A coroutine then spins
 * the matching SlotRollerView, stores the number and restores the idle look. The isRolling flag
 * and the generatedNumbers list are shared state that decide whether another tap may start a roll.
 */
package com.quasatro.youbo

import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import com.quasatro.youbo.ui.drawable.RainbowStrokeDrawable
import com.quasatro.youbo.ui.view.ConfettiView
import com.quasatro.youbo.ui.view.SlotRollerView
import com.quasatro.youbo.utils.ToastUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LuckyNumberActivity : AppCompatActivity() {

    private lateinit var tvTitle: TextView
    private lateinit var tvWindow1: SlotRollerView
    private lateinit var tvWindow2: SlotRollerView
    private lateinit var tvWindow3: SlotRollerView
    private lateinit var btnRoll: View
    private lateinit var tvInstruction: TextView
    private lateinit var confettiView: ConfettiView
    private lateinit var slotMachineBody: View
    
    private var titleAnimator: ValueAnimator? = null
    private var rgbAnimator: ValueAnimator? = null
    private var rainbowDrawable: RainbowStrokeDrawable? = null
    
    // Sound
    private var soundPool: SoundPool? = null
    /**
     * Stays 0 when the asset cannot be opened, and startRollProcess then skips playback.
     */
    private var rollSoundId: Int = 0
    
    // Window list for easy iteration
    private val windows by lazy { listOf(tvWindow1, tvWindow2, tvWindow3) }

    private var isRolling = false
    private val random = Random()

    // State
    private val generatedNumbers = mutableListOf<String>() // "01", "02"...
    
    /**
     * Computed once per activity instance, so a screen left open past midnight keeps reading and
     * writing the previous day's key.
     */
    private val todayDate: String by lazy {
        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
    }
    
    private val prefs: SharedPreferences by lazy {
        getSharedPreferences("lucky_numbers_prefs", MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucky_number)
        setupSystemBars()
        initViews()
        initSound()
        loadData()
        updateUI()
    }
    
    private fun initSound() {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
            
        // With one stream, a new play call takes over from any roll sound still playing.
        soundPool = SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributes)
            .build()
            
        try {
            assets.openFd("roll.mp3").use { afd ->
                rollSoundId = soundPool?.load(afd, 1) ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        titleAnimator?.cancel()
        rgbAnimator?.cancel()
        soundPool?.release()
        soundPool = null
    }

    private fun setupSystemBars() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true
        windowInsetsController.isAppearanceLightNavigationBars = true
    }

    private fun initViews() {
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        tvTitle = findViewById(R.id.tvTitle)
        tvWindow1 = findViewById(R.id.tvWindow1)
        tvWindow2 = findViewById(R.id.tvWindow2)
        tvWindow3 = findViewById(R.id.tvWindow3)
        btnRoll = findViewById(R.id.btnRoll)
        tvInstruction = findViewById(R.id.tvInstruction)
        confettiView = findViewById(R.id.confettiView)
        slotMachineBody = findViewById(R.id.slotMachineBody)

        // A tap during a roll is ignored while fewer than three numbers exist; once three are
        // stored, every tap shows the toast instead.
        btnRoll.setOnClickListener {
            if (!isRolling && generatedNumbers.size < 3) {
                startRollProcess()
            } else if (generatedNumbers.size >= 3) {
                ToastUtils.showToast(this, "今日幸运数字已集齐")
            }
        }
    }

    /**
     * On a new day the date-based key is absent, so the list starts empty and the count resets.
     * Blank pieces are dropped, so a stored value like "07,,63" yields two numbers.
     */
    private fun loadData() {
        val key = "lucky_nums_csv_$todayDate"
        val csv = prefs.getString(key, null)
        
        generatedNumbers.clear()
        if (!csv.isNullOrEmpty()) {
            val list = csv.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            generatedNumbers.addAll(list)
        }
    }

    /**
     * Uses the same key format as loadData; an apply() commit writes in the background.
     */
    private fun saveData() {
        val key = "lucky_nums_csv_$todayDate"
        val csv = generatedNumbers.joinToString(",")
        prefs.edit().putString(key, csv).apply()
    }

    /**
     * Slot i shows a stored number only when i is below the count. With two numbers, slots 0 and 1
     * show them and slot 2 shows "??".
     */
    private fun updateUI() {
        // Update Windows
        windows.forEachIndexed { index, view ->
            if (index < generatedNumbers.size) {
                view.setNumber(generatedNumbers[index])
                view.setTextColor(Color.parseColor("#333333")) // Normal Color
            } else {
                view.setCustomText("??")
                view.setTextColor(Color.parseColor("#999999")) // Faded Color
            }
        }
        
        // Update instruction text
        val count = generatedNumbers.size
        
        if (count >= 3) {
            // Toast will be shown on touch
            tvInstruction.text = "今日幸运数字已集齐"
            tvInstruction.setTextColor(0xFFFFD700.toInt()) // Gold
        } else {
            tvInstruction.text = "摇号获取今日幸运数 (${count}/3)"
            tvInstruction.setTextColor(Color.parseColor("#666666"))
        }
    }

    private fun startRollProcess() {
        if (rollSoundId != 0) {
            soundPool?.play(rollSoundId, 1f, 1f, 1, 0, 1f)
        }
        
        isRolling = true
        startRollingWindows()
    }

    /**
     * The guard keeps windows[currentCount] in range if this is reached with all slots filled.
     */
    private fun startRollingWindows() {
        val currentCount = generatedNumbers.size
        if (currentCount >= windows.size) return
        
        startTitleMarquee()
        startRGBBackgroundEffect()
        
        // Rules:
        // 1. Cannot have duplicates.
        // 2. At most one number > 49, and never in the 3rd slot (index 2).

        val nextNumber = generateNextNumber(currentCount)
        
        lifecycleScope.launch {
            processRollingSequence(currentCount, nextNumber)
        }
    }
    
    /**
     * A number above 49 is allowed only when none is stored yet and the third slot is not being
     * filled. For example, with "07" and "63" stored, hasHighNumber is true, so the range narrows
     * to 1..49. The loop redraws duplicates, and with at most two stored numbers it always ends.
     */
    private fun generateNextNumber(currentCount: Int): String {
        // Check if we already have a number > 49
        val hasHighNumber = generatedNumbers.any { it.toIntOrNull()?.let { n -> n > 49 } ?: false }
        
        val allowHigh = !hasHighNumber && currentCount != 2
        
        var num: Int
        var numStr: String
        do {
            // Generate random based on rule
            num = if (allowHigh) {
                random.nextInt(99) // 0-98 => 01-99
            } else {
                random.nextInt(49) // 0-48 => 01-49
            } + 1
            
            // Zero-padding keeps the stored strings comparable with contains, so 5 becomes "05".
            numStr = String.format("%02d", num)
        } while (generatedNumbers.contains(numStr))
        
        return numStr
    }

    /**
     * The window spins for 3 s and then settles for 2 s, so isRolling blocks taps for about 5 s.
     * If the activity is destroyed in that time, lifecycleScope cancels the coroutine at a delay,
     * and the number is neither added nor saved.
     */
    private suspend fun processRollingSequence(currentCount: Int, target: String) {
        val targetWindow = windows[currentCount]
        
        targetWindow.startRolling()
        delay(3000)
        
        // Stop Current
        targetWindow.stopRolling(target)
        
        // Let the stop animation settle before saving
        delay(2000) 
        
        // The number is saved before updateUI, so the instruction count and the slot colours
        // reflect the new total.
        generatedNumbers.add(target)
        saveData()
        updateUI()
        
        // Start Confetti if this was the 3rd number
        if (generatedNumbers.size == 3) {
            confettiView.startExplosion()
        }

        stopTitleMarquee()
        stopRGBBackgroundEffect()
        isRolling = false
    }
    
    private fun startRGBBackgroundEffect() {
        // Cancels any earlier animator so two listeners never rotate the same drawable at once.
        rgbAnimator?.cancel()
        
        // The drawable is created once and reused across rolls; dp converts the two sizes to
        // pixels for the current screen.
        if (rainbowDrawable == null) {
            rainbowDrawable = RainbowStrokeDrawable(dp(20), dp(4))
        }
        slotMachineBody.background = rainbowDrawable
        
        // Runs one full 0–360 turn every 2 s until stopRGBBackgroundEffect cancels it.
        rgbAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
             duration = 2000
             repeatCount = ValueAnimator.INFINITE
             interpolator = LinearInterpolator()
             
             addUpdateListener { anim ->
                 val value = anim.animatedValue as Float
                 rainbowDrawable?.setRotation(value)
             }
             start()
        }
    }
    
    private fun stopRGBBackgroundEffect() {
        rgbAnimator?.cancel()
        // Puts back the layout's own body drawable in place of the rainbow stroke.
        slotMachineBody.background = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_slot_machine_body)
    }
    
    // Marquee logic
    private fun startTitleMarquee() {
        // Before layout the width is 0, which would give a zero-length gradient, so no marquee is
        // drawn in that case.
        if (tvTitle.width == 0) return
        // The colour list starts and ends with red, so where two REPEAT tiles meet the colour is
        // the same and no seam shows.
        val colors = intArrayOf(
            Color.RED, Color.parseColor("#FFA500"), Color.YELLOW, Color.GREEN, 
            Color.CYAN, Color.BLUE, Color.parseColor("#4B0082"), Color.parseColor("#EE82EE"), Color.RED
        )
        val shader = LinearGradient(0f, 0f, tvTitle.width.toFloat(), 0f, colors, null, Shader.TileMode.REPEAT)
        val matrix = Matrix()
        tvTitle.paint.shader = shader
        titleAnimator?.cancel()
        // Shifting the shader by 0 up to the title width moves it by exactly one gradient period
        // each 2 s cycle, so the loop restarts without a visible jump.
        titleAnimator = ValueAnimator.ofFloat(0f, tvTitle.width.toFloat()).apply {
             duration = 2000
             repeatCount = ValueAnimator.INFINITE
             interpolator = LinearInterpolator()
             addUpdateListener { anim ->
                 val value = anim.animatedValue as Float
                 matrix.setTranslate(value, 0f)
                 shader.setLocalMatrix(matrix)
                 tvTitle.invalidate()
             }
             start()
        }
    }
    
    private fun stopTitleMarquee() {
        titleAnimator?.cancel()
        // The shader is cleared first, because a paint shader overrides the text colour.
        tvTitle.paint.shader = null
        tvTitle.setTextColor(Color.BLACK)
        tvTitle.invalidate()
    }
    
    /**
     * For example, with density 2.75, dp(20) = 55 px; the result is truncated, not rounded.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }
}
