// Stand-in for the unserved gift-combo view library (com.zhangyf.gift, JitPack only): the live-room
// layouts place a RewardLayout; it is a plain vertical container until its callers add gift rows.
package com.zhangyf.gift

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class RewardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
