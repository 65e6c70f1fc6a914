// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a chat message as the app reads it. contentType follows OpenIM's numbers (text 101, picture 102,
// sound 103, video 104, file 105, at 106, merger 107, card 108, location 109, custom 110,
// quote 114, face 115, notifications 1200+); sessionType 1 single, 3 group; status 1 sending,
// 2 sent, 3 failed, 4 deleted. ex also carries the local ex that setMessageLocalEx writes.
package io.openim.android.sdk.models;

/**
 * Holds only the fields the app uses. Unlike the SDK's Message, it has no serverMsgID or seq
 * field, so code that needs a server-assigned message ID or a sequence number cannot be exercised
 * against this stub.
 */
public class Message {
    private String clientMsgID;
    private long createTime;
    private long sendTime;
    private int sessionType;
    private String sendID;
    private String recvID;
    private int contentType;
    private String senderNickname;
    private String senderFaceUrl;
    private String groupID;
    private int status;
    private boolean isRead;
    private String ex;
    private TextElem textElem;
    private AtTextElem atTextElem;
    private CustomElem customElem;
    private FaceElem faceElem;
    private FileElem fileElem;
    private PictureElem pictureElem;
    private SoundElem soundElem;
    private VideoElem videoElem;
    private LocationElem locationElem;
    private NotificationElem notificationElem;
    private QuoteElem quoteElem;
    private MergeElem mergeElem;
    private CardElem cardElem;

    public String getClientMsgID() { return clientMsgID; }
    public void setClientMsgID(String clientMsgID) { this.clientMsgID = clientMsgID; }

    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }

    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }

    public String getSendID() { return sendID; }
    public void setSendID(String sendID) { this.sendID = sendID; }

    public String getRecvID() { return recvID; }
    public void setRecvID(String recvID) { this.recvID = recvID; }

    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }

    public String getSenderNickname() { return senderNickname; }
    public void setSenderNickname(String senderNickname) { this.senderNickname = senderNickname; }

    public String getSenderFaceUrl() { return senderFaceUrl; }
    public void setSenderFaceUrl(String senderFaceUrl) { this.senderFaceUrl = senderFaceUrl; }

    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public String getEx() { return ex; }
    public void setEx(String ex) { this.ex = ex; }

    public TextElem getTextElem() { return textElem; }
    public void setTextElem(TextElem textElem) { this.textElem = textElem; }

    public AtTextElem getAtTextElem() { return atTextElem; }
    public void setAtTextElem(AtTextElem atTextElem) { this.atTextElem = atTextElem; }

    public CustomElem getCustomElem() { return customElem; }
    public void setCustomElem(CustomElem customElem) { this.customElem = customElem; }

    public FaceElem getFaceElem() { return faceElem; }
    public void setFaceElem(FaceElem faceElem) { this.faceElem = faceElem; }

    public FileElem getFileElem() { return fileElem; }
    public void setFileElem(FileElem fileElem) { this.fileElem = fileElem; }

    public PictureElem getPictureElem() { return pictureElem; }
    public void setPictureElem(PictureElem pictureElem) { this.pictureElem = pictureElem; }

    public SoundElem getSoundElem() { return soundElem; }
    public void setSoundElem(SoundElem soundElem) { this.soundElem = soundElem; }

    public VideoElem getVideoElem() { return videoElem; }
    public void setVideoElem(VideoElem videoElem) { this.videoElem = videoElem; }

    public LocationElem getLocationElem() { return locationElem; }
    public void setLocationElem(LocationElem locationElem) { this.locationElem = locationElem; }

    public NotificationElem getNotificationElem() { return notificationElem; }
    public void setNotificationElem(NotificationElem notificationElem) { this.notificationElem = notificationElem; }

    public QuoteElem getQuoteElem() { return quoteElem; }
    public void setQuoteElem(QuoteElem quoteElem) { this.quoteElem = quoteElem; }

    public MergeElem getMergeElem() { return mergeElem; }
    public void setMergeElem(MergeElem mergeElem) { this.mergeElem = mergeElem; }

    public CardElem getCardElem() { return cardElem; }

    public boolean isRead() { return isRead; }
    public void setRead(boolean read) { isRead = read; }
    public void setCardElem(CardElem cardElem) { this.cardElem = cardElem; }
}
