/*
 * Holds one sender's gift entry and exposes each property through the GiftIdentify getter and
 * setter pairs, so code written against that interface can read and update it. Entries are ordered
 * by their latest refresh time. clone gives a field-by-field copy through Object.clone.
 */
package com.quasatro.youbo.legacy

import com.zhangyf.gift.bean.GiftIdentify

class SendGiftBean(
    var userId: Int,
    var userHead: String,
    var userName: String?,
    var giftId: Int,
    var giftName: String?,
    var giftSendSize: Int,
    var giftImg: String?
) : GiftIdentify, Cloneable {
    var giftCount = 0
    /**
     * Stays zero until setTheLatestRefreshTime runs. compareTo sorts on this value, so an entry
     * that was never refreshed sorts before any entry with a positive time.
     */
    var latestRefreshTime: Long = 0L
    /**
     * Defaults to 3000 and is returned by getTheGiftStay until setTheGiftStay replaces it. The
     * unit is not fixed here.
     */
    var giftStayTime: Long = 3000
    var currentIndex = 0

    override fun getTheGiftId(): Int =
        giftId

    override fun getTheUserId(): Int =
        userId

    override fun getTheGiftCount(): Int =
        giftCount

    override fun getTheLatestRefreshTime(): Long = latestRefreshTime

    override fun getTheGiftStay(): Long = giftStayTime

    override fun setTheGiftId(gid: Int) {
        this.giftId = gid
    }

    override fun getTheCurrentIndex(): Int =
        this.currentIndex

    override fun setTheGiftCount(count: Int) {
        this.giftCount = count
    }

    override fun getTheSendGiftSize(): Int = giftSendSize

    override fun setTheLatestRefreshTime(time: Long) {
        this.latestRefreshTime = time
    }

    override fun setTheGiftStay(stay: Long) {
        this.giftStayTime = stay
    }

    override fun setTheUserId(uid: Int) {
        this.userId = uid
    }

    /**
     * Sorts by latestRefreshTime, earlier first. For example, 1000 against 4000 gives a negative
     * result. The Long values are compared directly.
     */
    override fun compareTo(other: GiftIdentify): Int =
        getTheLatestRefreshTime().compareTo(other.getTheLatestRefreshTime())

    /**
     * Works only because the class implements Cloneable. Object.clone copies each field, so the
     * copy shares the same String references.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun setTheCurrentIndex(index: Int) {
        this.currentIndex = index
    }

    override fun setTheSendGiftSize(size: Int) {
        this.giftSendSize = size
    }

}
