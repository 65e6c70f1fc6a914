// Stand-in for the unserved gift-combo view library (com.zhangyf.gift, JitPack only): what a gift
// row's bean tells RewardLayout (which gift from which user, how many, when last refreshed).
package com.zhangyf.gift.bean;

public interface GiftIdentify extends Comparable<GiftIdentify> {
    int getTheGiftId();
    void setTheGiftId(int gid);
    int getTheUserId();
    void setTheUserId(int uid);
    int getTheGiftCount();
    void setTheGiftCount(int count);
    int getTheSendGiftSize();
    void setTheSendGiftSize(int size);
    long getTheGiftStay();
    void setTheGiftStay(long stay);
    long getTheLatestRefreshTime();
    void setTheLatestRefreshTime(long time);
    int getTheCurrentIndex();
    void setTheCurrentIndex(int index);
}
