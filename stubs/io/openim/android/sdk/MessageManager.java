// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// makes, sends and looks up the logged-in user's messages in the in-memory ImServer.
package io.openim.android.sdk;

import android.graphics.BitmapFactory;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.models.AdvancedMessage;
import io.openim.android.sdk.models.AtTextElem;
import io.openim.android.sdk.models.CardElem;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.CustomElem;
import io.openim.android.sdk.models.FaceElem;
import io.openim.android.sdk.models.LocationElem;
import io.openim.android.sdk.models.FileElem;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.MergeElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.NotificationElem;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.PictureInfo;
import io.openim.android.sdk.models.QuoteElem;
import io.openim.android.sdk.models.RevokedInfo;
import io.openim.android.sdk.models.SearchResult;
import io.openim.android.sdk.models.SearchResultItem;
import io.openim.android.sdk.models.SoundElem;
import io.openim.android.sdk.models.TextElem;
import io.openim.android.sdk.models.UserInfo;
import io.openim.android.sdk.models.VideoElem;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the logged-in user's messages and runs every send, history, search, revoke, delete and ex
 * change through the in-memory ImServer with ImServer.call, where the OpenIM SDK would use its
 * local database and the IM server over the network. sendMessage checks group membership, mute,
 * blacklist and sensitive words, then drops copies straight into each recipient's store. History
 * and search read that store, and revoke and delete change the stored copies at once.
 */
public class MessageManager {
    private final OpenIMClient client;

    MessageManager(OpenIMClient client) {
        this.client = client;
    }

    public void setAdvancedMsgListener(OnAdvanceMsgListener listener) {
        client.advancedMsgListener = listener;
    }

    private Message create(int contentType) {
        Message m = new Message();
        m.setClientMsgID(UUID.randomUUID().toString().replace("-", ""));
        m.setContentType(contentType);
        m.setCreateTime(System.currentTimeMillis());
        m.setStatus(1);
        String me = client.getLoginUserID();
        m.setSendID(me);
        synchronized (ImServer.class) {
            if (!me.isEmpty()) {
                UserInfo u = ImServer.user(me);
                m.setSenderNickname(u.getNickname());
                m.setSenderFaceUrl(u.getFaceURL());
            }
        }
        return m;
    }

    public Message createTextMessage(String text) {
        Message m = create(101);
        TextElem e = new TextElem();
        e.setContent(text);
        m.setTextElem(e);
        return m;
    }

    /** An @ message; "AtAllTag" in atUserIDList means everyone. */
    public Message createTextAtMessage(String text, List<String> atUserIDList) {
        Message m = create(106);
        AtTextElem e = new AtTextElem();
        e.setText(text);
        e.setAtUserList(atUserIDList == null ? new ArrayList<>() : new ArrayList<>(atUserIDList));
        m.setAtTextElem(e);
        return m;
    }

    public Message createImageMessageFromFullPath(String imagePath) {
        Message m = create(102);
        PictureElem e = new PictureElem();
        e.setSourcePath(imagePath);
        PictureInfo info = new PictureInfo();
        info.setUrl(fileUrl(imagePath));
        info.setSize(new File(imagePath).length());
        int[] size = imageSize(imagePath);
        info.setWidth(size[0]);
        info.setHeight(size[1]);
        e.setSourcePicture(info);
        e.setBigPicture(info);
        e.setSnapshotPicture(info);
        m.setPictureElem(e);
        return m;
    }

    public Message createSoundMessageFromFullPath(String soundPath, long duration) {
        Message m = create(103);
        SoundElem e = new SoundElem();
        e.setSoundPath(soundPath);
        e.setSourceUrl(fileUrl(soundPath));
        e.setDataSize(new File(soundPath).length());
        e.setDuration(duration);
        m.setSoundElem(e);
        return m;
    }

    public Message createVideoMessageFromFullPath(String videoPath, String videoType, long duration, String snapshotPath) {
        Message m = create(104);
        VideoElem e = new VideoElem();
        e.setVideoPath(videoPath);
        e.setVideoUrl(fileUrl(videoPath));
        e.setVideoType(videoType);
        e.setVideoSize(new File(videoPath).length());
        e.setDuration(duration);
        e.setSnapshotPath(snapshotPath);
        e.setSnapshotUrl(snapshotPath == null || snapshotPath.isEmpty() ? "" : fileUrl(snapshotPath));
        int[] size = imageSize(snapshotPath);
        e.setSnapshotWidth(size[0]);
        e.setSnapshotHeight(size[1]);
        m.setVideoElem(e);
        return m;
    }

    public Message createFileMessageFromFullPath(String filePath, String fileName) {
        Message m = create(105);
        FileElem e = new FileElem();
        e.setFilePath(filePath);
        e.setFileName(fileName);
        e.setSourceUrl(fileUrl(filePath));
        e.setFileSize(new File(filePath).length());
        m.setFileElem(e);
        return m;
    }

    /** Width and height of an image file, 0 when it can't be read. */
    private static int[] imageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (path != null && !path.isEmpty()) BitmapFactory.decodeFile(path, o);
        return new int[] {Math.max(0, o.outWidth), Math.max(0, o.outHeight)};
    }

    /** Files are not uploaded anywhere: their URL is the local file's. */
    private static String fileUrl(String path) {
        return path == null ? "" : new File(path).toURI().toString();
    }

    public Message createFaceMessage(long index, String data) {
        Message m = create(115);
        FaceElem e = new FaceElem();
        e.setIndex((int) index);
        e.setData(data);
        m.setFaceElem(e);
        return m;
    }

    public Message createCustomMessage(String data, String extension, String description) {
        Message m = create(110);
        CustomElem e = new CustomElem();
        e.setData(data);
        e.setExtension(extension);
        e.setDescription(description);
        m.setCustomElem(e);
        return m;
    }

    public Message createQuoteMessage(String text, Message quoteMessage) {
        Message m = create(114);
        QuoteElem e = new QuoteElem();
        e.setText(text);
        e.setQuoteMessage(quoteMessage);
        m.setQuoteElem(e);
        return m;
    }

    public Message createLocationMessage(double latitude, double longitude, String description) {
        Message m = create(109);
        LocationElem e = new LocationElem();
        e.setLatitude(latitude);
        e.setLongitude(longitude);
        e.setDescription(description);
        m.setLocationElem(e);
        return m;
    }

    public Message createCardMessage(CardElem card) {
        Message m = create(108);
        m.setCardElem(card);
        return m;
    }

    public Message createMergerMessage(List<Message> messageList, String title, List<String> summaryList) {
        Message m = create(107);
        MergeElem e = new MergeElem();
        e.setTitle(title);
        e.setAbstractList(summaryList == null ? new ArrayList<>() : new ArrayList<>(summaryList));
        e.setMultiMessage(messageList == null ? new ArrayList<>() : new ArrayList<>(messageList));
        m.setMergeElem(e);
        return m;
    }

    /** A new message with the same content as message, to be sent again by the logged-in user. */
    public Message createForwardMessage(Message message) {
        Message m = ImServer.copy(message, Message.class);
        Message fresh = create(message.getContentType());
        m.setClientMsgID(fresh.getClientMsgID());
        m.setCreateTime(fresh.getCreateTime());
        m.setSendTime(0);
        m.setStatus(1);
        m.setSendID(fresh.getSendID());
        m.setSenderNickname(fresh.getSenderNickname());
        m.setSenderFaceUrl(fresh.getSenderFaceUrl());
        m.setRecvID(null);
        m.setGroupID(null);
        m.setEx(null);
        return m;
    }

    /**
     * Sends to a user (recvID) or a group (groupID). Fails with 1302 when the user blacklisted the
     * sender, 1203 when the sender is not in the group, 1204 when it was dismissed and 1403 while
     * the sender is muted.
     */
    public void sendMessage(OnMsgSendCallback callback, Message message, String recvID, String groupID) {
        OnBase<Message> result = callback == null ? null : new OnBase<Message>() {
            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onSuccess(Message data) {
                // Progress is reported only once, at 100, right before success, because nothing is
                // uploaded; the SDK reports upload progress as a media message's files are sent.
                callback.onProgress(100);
                callback.onSuccess(data);
            }
        };
        ImServer.call(result, () -> {
            String me = client.me();
            boolean group = groupID != null && !groupID.isEmpty();
            if (group) {
                GroupMembersInfo self = ImServer.memberOrFail(groupID, me);
                boolean muted = ImServer.groups.get(groupID).getStatus() == 3
                        && self.getRoleLevel() < ImServer.ROLE_ADMIN;
                if (muted || self.getMuteEndTime() > System.currentTimeMillis()) {
                    throw ImServer.error(1403, "muted");
                }
            } else if (recvID == null || recvID.isEmpty()) {
                throw ImServer.error(1001, "recvID and groupID are both empty");
            } else if (ImServer.blacklistOf(recvID).containsKey(me)) {
                message.setStatus(3);
                throw ImServer.error(1302, "blocked by the receiver");
            }
            String text = searchText(message);
            for (String word : ImServer.sensitiveWords) {
                if (!word.isEmpty() && Arrays.asList(101, 106, 114).contains(message.getContentType()) && text.contains(word)) {
                    message.setStatus(3);
                    throw ImServer.error(5002, "message contains sensitive words");
                }
            }
            UserInfo u = ImServer.user(me);
            message.setSendID(me);
            message.setSenderNickname(u.getNickname());
            message.setSenderFaceUrl(u.getFaceURL());
            message.setSessionType(group ? 3 : 1);
            message.setRecvID(group ? "" : recvID);
            message.setGroupID(group ? groupID : "");
            message.setSendTime(ImServer.now());
            message.setStatus(2);
            if (group) {
                for (String uid : ImServer.memberIDs(groupID)) ImServer.deliver(uid, message, groupID);
            } else {
                ImServer.deliver(me, message, recvID);
                if (!recvID.equals(me)) ImServer.deliver(recvID, message, me);
            }
            return ImServer.copy(message, Message.class);
        });
    }

    /** Up to count messages older than startMsg (the newest when null), oldest first. */
    public void getAdvancedHistoryMessageList(OnBase<AdvancedMessage> callback, String conversationID,
                                              Message startMsg, int count) {
        ImServer.call(callback, () -> {
            List<Message> all = ImServer.messagesOf(client.me(), conversationID);
            int end = all.size();
            if (startMsg != null) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getClientMsgID().equals(startMsg.getClientMsgID())) end = i;
                }
            }
            int start = Math.max(0, end - count);
            AdvancedMessage page = new AdvancedMessage();
            List<Message> list = new ArrayList<>();
            for (Message m : all.subList(start, end)) list.add(ImServer.copy(m, Message.class));
            page.setMessageList(list);
            page.setEnd(start == 0);
            return page;
        });
    }

    /**
     * The stored messages of one conversation (all when conversationID is empty) whose text holds
     * every keyword (matchType 0) or any of them (1), from the given senders and content types
     * (empty lists take all), within searchTimePeriod seconds before searchTimePosition (0 takes
     * all), newest first, page pageIndex (from 1) of count.
     */
    public void searchLocalMessages(OnBase<SearchResult> callback, String conversationID, List<String> keywordList,
                                    int keywordListMatchType, List<String> senderUserIDList,
                                    List<Integer> messageTypeList, long searchTimePosition,
                                    long searchTimePeriod, int pageIndex, int count) {
        ImServer.call(callback, () -> {
            String me = client.me();
            Map<String, SearchResultItem> items = new LinkedHashMap<>();
            List<Message> found = new ArrayList<>();
            for (ConversationInfo c : ImServer.conversationsOf(me).values()) {
                if (conversationID != null && !conversationID.isEmpty() && !conversationID.equals(c.getConversationID())) {
                    continue;
                }
                for (Message m : ImServer.messagesOf(me, c.getConversationID())) {
                    if (matches(m, keywordList, keywordListMatchType, senderUserIDList, messageTypeList,
                            searchTimePosition, searchTimePeriod)) {
                        found.add(m);
                    }
                }
            }
            found.sort((a, b) -> Long.compare(b.getSendTime(), a.getSendTime()));
            int from = Math.min(found.size(), Math.max(0, pageIndex - 1) * count);
            for (Message m : found.subList(from, Math.min(found.size(), from + count))) {
                String cid = ImServer.conversationID(m.getSessionType(),
                        m.getSessionType() == 1 ? (me.equals(m.getSendID()) ? m.getRecvID() : m.getSendID()) : m.getGroupID(), me);
                SearchResultItem item = items.get(cid);
                if (item == null) {
                    ConversationInfo c = ImServer.conversationsOf(me).get(cid);
                    item = new SearchResultItem();
                    item.setConversationID(cid);
                    item.setShowName(c.getShowName());
                    item.setFaceURL(c.getFaceURL());
                    item.setMessageList(new ArrayList<>());
                    items.put(cid, item);
                }
                item.getMessageList().add(ImServer.copy(m, Message.class));
                item.setMessageCount(item.getMessageList().size());
            }
            SearchResult result = new SearchResult();
            result.setTotalCount(found.size());
            result.setSearchResultItems(new ArrayList<>(items.values()));
            return result;
        });
    }

    private static boolean matches(Message m, List<String> keywords, int matchType, List<String> senders,
                                   List<Integer> types, long position, long period) {
        if (types != null && !types.isEmpty() && !types.contains(m.getContentType())) return false;
        if (senders != null && !senders.isEmpty() && !senders.contains(m.getSendID())) return false;
        if (position > 0 && (m.getSendTime() > position * 1000
                || (period > 0 && m.getSendTime() < (position - period) * 1000))) {
            return false;
        }
        if (keywords == null || keywords.isEmpty()) return true;
        String text = searchText(m);
        boolean any = false, all = true;
        for (String k : keywords) {
            boolean has = text.contains(k);
            any |= has;
            all &= has;
        }
        return matchType == 1 ? any : all;
    }

    private static String searchText(Message m) {
        StringBuilder sb = new StringBuilder();
        if (m.getTextElem() != null) sb.append(m.getTextElem().getContent());
        if (m.getAtTextElem() != null) sb.append(m.getAtTextElem().getText());
        if (m.getQuoteElem() != null) sb.append(m.getQuoteElem().getText());
        if (m.getFileElem() != null) sb.append(m.getFileElem().getFileName());
        if (m.getCustomElem() != null) sb.append(m.getCustomElem().getData());
        return sb.toString();
    }

    /**
     * Revokes a message for everyone: each stored copy becomes a revoke notification (2101) and the
     * others' clients hear onRecvMessageRevokedV2. Only the sender or a group owner or admin may.
     */
    public void revokeMessage(OnBase<String> callback, String conversationID, String clientMsgID) {
        ImServer.call(callback, () -> {
            String me = client.me();
            Message m = find(me, conversationID, clientMsgID);
            if (!me.equals(m.getSendID())) {
                GroupMembersInfo self = m.getSessionType() == 1 ? null : ImServer.member(m.getGroupID(), me);
                if (self == null || self.getRoleLevel() < ImServer.ROLE_ADMIN) throw ImServer.error(1002, "no permission");
            }
            RevokedInfo info = new RevokedInfo();
            info.setRevokerID(me);
            info.setClientMsgID(clientMsgID);
            info.setRevokeTime(ImServer.now());
            info.setSourceMessageSendID(m.getSendID());
            info.setSessionType(m.getSessionType());
            List<String> owners = m.getSessionType() == 1 ? new ArrayList<>(new java.util.LinkedHashSet<>(
                    java.util.Arrays.asList(m.getSendID(), m.getRecvID()))) : ImServer.memberIDs(m.getGroupID());
            for (String owner : owners) {
                String peer = m.getSessionType() == 1 ? (owner.equals(m.getSendID()) ? m.getRecvID() : m.getSendID()) : m.getGroupID();
                String cid = ImServer.conversationID(m.getSessionType(), peer, owner);
                for (Message copy : ImServer.messagesOf(owner, cid)) {
                    if (!clientMsgID.equals(copy.getClientMsgID())) continue;
                    copy.setContentType(2101);
                    NotificationElem n = new NotificationElem();
                    n.setDetail(ImServer.GSON.toJson(info));
                    copy.setNotificationElem(n);
                    ConversationInfo c = ImServer.conversationsOf(owner).get(cid);
                    ImServer.refreshLatest(owner, c);
                    ImServer.conversationChanged(owner, c, false);
                    if (!owner.equals(me)) {
                        ImServer.emit(owner, cl -> {
                            if (cl.advancedMsgListener != null) cl.advancedMsgListener.onRecvMessageRevokedV2(info);
                        });
                    }
                }
            }
            return "";
        });
    }

    public void deleteMessageFromLocalStorage(OnBase<String> callback, String conversationID, String clientMsgID) {
        // The SDK removes only the local copy here, while its deleteMessage also deletes on the
        // server; in this stub both remove the same in-memory copy.
        deleteMessage(callback, conversationID, clientMsgID);
    }

    /** Deletes the logged-in user's copy; the other side keeps theirs. */
    public void deleteMessage(OnBase<String> callback, String conversationID, String clientMsgID) {
        ImServer.call(callback, () -> {
            String me = client.me();
            ImServer.messagesOf(me, conversationID).remove(find(me, conversationID, clientMsgID));
            ConversationInfo c = ImServer.existingConversation(me, conversationID);
            ImServer.refreshLatest(me, c);
            ImServer.conversationChanged(me, c, false);
            return "";
        });
    }

    /** Sets the ex of the logged-in user's copy only. */
    public void setMessageLocalEx(OnBase<String> callback, String conversationID, String clientMsgID, String localEx) {
        ImServer.call(callback, () -> {
            find(client.me(), conversationID, clientMsgID).setEx(localEx);
            return "";
        });
    }

    private static Message find(String me, String conversationID, String clientMsgID) {
        for (Message m : ImServer.messagesOf(me, conversationID)) {
            if (m.getClientMsgID().equals(clientMsgID)) return m;
        }
        throw ImServer.error(1004, "message not found: " + clientMsgID);
    }
}
