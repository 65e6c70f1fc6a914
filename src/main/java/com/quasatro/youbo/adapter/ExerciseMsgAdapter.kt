/*
 * Binds an exercise message row with its push title, time and push content, chained on one holder.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ExerciseMessageBean

class ExerciseMsgAdapter : BaseQuickAdapter<ExerciseMessageBean.Data, MyBaseViewHolder>(R.layout.item_exercise_msg) {
    override fun convert(helper: MyBaseViewHolder?, item: ExerciseMessageBean.Data?) {
        // Both arguments are forced non-null, so a null holder or item throws NullPointerException
        // here.
        helper!!.setText(R.id.itemExerciseMsg_titleTv, item!!.push_title)
                .setText(R.id.itemExerciseMsg_timeTv, item.time)
                .setText(R.id.itemExerciseMsg_contentTv, item.push_content)
    }

}
