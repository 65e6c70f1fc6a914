/*
 * Receives OPPO data messages, lets the base DataMessageCallbackService handle each one first,
 * then logs its title, content and notification id.
 */
package com.quasatro.youbo.pushsdk

import android.content.Context

import com.quasatro.youbo.utils.FileLogger
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService

class OppoMessageService : DataMessageCallbackService() {

    override fun processMessage(context: Context, message: DataMessage) {
        super.processMessage(context, message)
        FileLogger.i("OppoPushMsg", "title=${message.title} content=${message.content} id=${message.notifyID}")
    }
}
