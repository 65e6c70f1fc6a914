package com.quasatro.youbo

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/** 「我的主页」：承载 [MeUserInfoFragment]，从「我」Tab 点昵称进入。 */
class MeUserInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, MeUserInfoFragment.newInstance())
                .commit()
        }
    }
}
