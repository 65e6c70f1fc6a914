/*
 * Shows a full-width four-digit PIN pad dialog and hands the entered code to onConfirm, or calls
 * onCancel when the cancel button is pressed. onCreate inflates the layout, and initViews binds
 * the views and wires the buttons. Each digit tap goes through onNumberClick, which fills
 * passwordBuilder and redraws the four dots through updatePasswordDots. When requireConfirm is
 * true, the first four digits are kept in confirmPassword, and onConfirm runs only after a second
 * entry matches them. The dialog cannot be cancelled by back press, so only a completed entry or
 * the cancel button closes it.
 */
package com.quasatro.youbo.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.quasatro.youbo.R

/**
 * 密码输入对话框
 */
class PasswordInputDialog(
    context: Context,
    private val title: String,
    private val subtitle: String,
    private val requireConfirm: Boolean = false,
    private val onConfirm: (password: String) -> Unit,
    private val onCancel: () -> Unit
) : Dialog(context) {
    
    private lateinit var tvTitle: TextView
    private lateinit var tvSubtitle: TextView
    private lateinit var tvConfirmPassword: TextView
    private lateinit var tvError: TextView
    
    private lateinit var dot1: View
    private lateinit var dot2: View
    private lateinit var dot3: View
    private lateinit var dot4: View
    
    private lateinit var btn0: Button
    private lateinit var btn1: Button
    private lateinit var btn2: Button
    private lateinit var btn3: Button
    private lateinit var btn4: Button
    private lateinit var btn5: Button
    private lateinit var btn6: Button
    private lateinit var btn7: Button
    private lateinit var btn8: Button
    private lateinit var btn9: Button
    private lateinit var btnDelete: Button
    private lateinit var btnCancel: Button
    
    /**
     * Holds the digits typed so far, at most four, and is cleared after the first stage and after
     * a mismatch.
     */
    private val passwordBuilder = StringBuilder()
    /**
     * Set only when requireConfirm is true; it keeps the first entry so the second entry can be
     * compared with it.
     */
    private var confirmPassword: String? = null
    /**
     * Once set, this is never reset, so after a mismatch the user retries only the second entry
     * against the same first entry.
     */
    private var isConfirming = false  // 是否正在确认密码
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_password_input)
        
        // The transparent window background lets the layout draw its own background edge to edge.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)
        
        // Must run before the text is set, because the lateinit views would throw if read before
        // findViewById assigns them.
        initViews()
        tvTitle.text = title
        tvSubtitle.text = subtitle
        
        // 如果需要确认密码，显示确认提示
        if (requireConfirm) {
            tvConfirmPassword.visibility = View.VISIBLE
            tvConfirmPassword.text = "请输入密码"
        }
    }
    
    private fun initViews() {
        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        tvConfirmPassword = findViewById(R.id.tvConfirmPassword)
        tvError = findViewById(R.id.tvError)
        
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
        
        setNumberButtonListeners()
        
        btnDelete.setOnClickListener {
            onDeleteClick()
        }
        
        btnCancel.setOnClickListener {
            // The dialog closes before the callback runs, so onCancel can open other UI without
            // this dialog on top.
            dismiss()
            onCancel()
        }
    }
    
    private fun setNumberButtonListeners() {
        // The list order makes each index equal the button's digit, so btn7 at index 7 appends
        // "7".
        val buttons = listOf(btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9)
        buttons.forEachIndexed { index, button ->
            button.setOnClickListener {
                onNumberClick(index.toString())
            }
        }
    }
    
    private fun onNumberClick(number: String) {
        tvError.visibility = View.GONE
        
        // Further taps are ignored while four digits are held.
        if (passwordBuilder.length < 4) {
            passwordBuilder.append(number)
            updatePasswordDots()
        }
        
        // For example, with requireConfirm, typing 1234 stores "1234" and clears the dots. Typing
        // 1243 next shows the mismatch error and clears the input. Typing 1234 then calls
        // onConfirm("1234").
        if (passwordBuilder.length == 4) {
            if (requireConfirm && !isConfirming) {
                // 第一次输入完成，保存密码，准备确认
                confirmPassword = passwordBuilder.toString()
                isConfirming = true
                tvConfirmPassword.text = "请再次输入密码"
                passwordBuilder.clear()
                updatePasswordDots()
            } else if (requireConfirm && isConfirming) {
                // 确认密码阶段
                if (passwordBuilder.toString() == confirmPassword) {
                    // 密码一致，成功
                    dismiss()
                    // The builder is not cleared by dismiss, so the callback receives the four
                    // matched digits.
                    onConfirm(passwordBuilder.toString())
                } else {
                    // 密码不一致，提示错误
                    tvError.text = context.getString(R.string.minor_mode_password_mismatch)
                    tvError.visibility = View.VISIBLE
                    passwordBuilder.clear()
                    updatePasswordDots()
                }
            } else {
                // 不需要确认密码，直接返回
                dismiss()
                onConfirm(passwordBuilder.toString())
            }
        }
    }
    
    private fun onDeleteClick() {
        tvError.visibility = View.GONE
        if (passwordBuilder.isNotEmpty()) {
            // Removes only the last digit and does nothing on an empty buffer; it never returns
            // from the confirmation stage to the first entry.
            passwordBuilder.deleteCharAt(passwordBuilder.length - 1)
            updatePasswordDots()
        }
    }
    
    /**
     * Dot i is filled when i is below the entered length, so with two digits dot1 and dot2 are
     * selected and dot3 and dot4 are normal.
     */
    private fun updatePasswordDots() {
        val dots = listOf(dot1, dot2, dot3, dot4)
        for (i in 0 until 4) {
            if (i < passwordBuilder.length) {
                dots[i].setBackgroundResource(R.drawable.password_dot_selected)
            } else {
                dots[i].setBackgroundResource(R.drawable.password_dot_normal)
            }
        }
    }
}
