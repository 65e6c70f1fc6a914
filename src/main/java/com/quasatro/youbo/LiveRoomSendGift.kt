package com.quasatro.youbo

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.ui.widget.UboMsgDialog
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun LiveRoomActivity.sendGiftResult(gift: LiveRoomActivity.Gift): Result<JSONObject> {
	return withContext(Dispatchers.IO) {
		runCatching {
			// A room with no known owner sends an empty toUserId.
			val toUserId = room?.owner?.userId.orEmpty()
			// Any exception thrown here becomes a failed Result.
			LegacyLiveClient.presentGift(giftId = gift.id, num = 1, toUserId = toUserId, liveId = streamId)
		}
	}
}

internal suspend fun LiveRoomActivity.sendGift(gift: LiveRoomActivity.Gift) {
	val result = sendGiftResult(gift)
	result
		.onSuccess {
			ToastUtils.showToast(this, "打赏成功")
			val u = UserManager.getCurrentUser(this)
			// Shows the combo locally; uid is the account's hash, or 0 without a user, and delta
			// matches num = 1.
			pushGiftCombo(
				uid = u?.account?.hashCode() ?: 0,
				portrait = u?.faceURL ?: "",
				nickname = u?.username ?: "我",
				giftId = gift.id,
				giftName = gift.name,
				giftUrl = gift.img,
				delta = 1
			)
			giftDialog?.dismiss()
		}
		.onFailure { th ->
			val apiErr = th as? LegacyLiveClient.ApiError
			// 20020: insufficient diamond balance, offer to recharge
			if (apiErr != null && apiErr.code == 20020) {
				UboMsgDialog(this)
					.title("提示")
					.msg("钻石余额不足，是否去充值")
					.left("不去了")
					.right("去充值") {
						giftDialog?.dismiss()
						// The recharge screen opens only after the real-name gate passes.
						lifecycleScope.launch { withRealNameGate(startRechargeAfterPass = true) { openRecharge() } }
					}
					.show()
				// Skips the generic failure toast.
				return@onFailure
			}
			Log.w("LiveRoom", "送礼失败: ${th.message}")
			ToastUtils.showToast(this, "送礼失败，请稍后再试")
		}
}
