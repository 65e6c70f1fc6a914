// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// the logged-in user's conversations in the in-memory ImServer.
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.models.C2CReadReceiptInfo;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class ConversationManager {
    private final OpenIMClient client;

    ConversationManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnConversationListener(OnConversationListener listener) {
        client.conversationListener = listener;
    }

    /** The listed conversations, pinned first, then the latest activity first. */
    public void getAllConversationList(OnBase<List<ConversationInfo>> callback) {
        getConversationListSplit(callback, 0, Integer.MAX_VALUE);
    }

    public void getConversationListSplit(OnBase<List<ConversationInfo>> callback, long offset, long count) {
        ImServer.call(callback, () -> {
            String me = client.me();
            List<ConversationInfo> list = new ArrayList<>();
            for (ConversationInfo c : ImServer.conversationsOf(me).values()) {
                if (ImServer.listed(me, c)) list.add(ImServer.copy(c, ConversationInfo.class));
            }
            list.sort((a, b) -> a.isPinned() != b.isPinned() ? (a.isPinned() ? -1 : 1)
                    : Long.compare(activity(b), activity(a)));
            int from = (int) Math.min(offset, list.size());
            return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + count)));
        });
    }

    private static long activity(ConversationInfo c) {
        return Math.max(c.getLatestMsgSendTime(), c.getDraftText().isEmpty() ? 0 : c.getDraftTextTime());
    }

    /** The conversation with a user (sessionType 1) or group (2, 3), made when there is none. */
    public void getOneConversation(OnBase<ConversationInfo> callback, String sourceID, int sessionType) {
        ImServer.call(callback, () -> {
            if (sourceID == null || sourceID.isEmpty()) throw ImServer.error(1001, "sourceID is empty");
            return ImServer.copy(ImServer.conversation(client.me(), sessionType, sourceID), ConversationInfo.class);
        });
    }

    /** Clears the unread count and @ mark; the peer of a single chat gets a read receipt. */
    public void markConversationMessageAsRead(OnBase<String> callback, String conversationID) {
        change(callback, conversationID, c -> {
            c.setUnreadCount(0);
            c.setGroupAtType(0);
            String me = client.me();
            if (c.getConversationType() != 1 || c.getUserID().equals(me)) return;
            C2CReadReceiptInfo receipt = new C2CReadReceiptInfo();
            receipt.setUserID(me);
            List<String> ids = new ArrayList<>();
            for (Message m : ImServer.messagesOf(me, conversationID)) {
                if (!me.equals(m.getSendID())) ids.add(m.getClientMsgID());
            }
            receipt.setMsgIDList(ids);
            for (Message m : ImServer.messagesOf(c.getUserID(), conversationID)) {
                if (ids.contains(m.getClientMsgID())) m.setRead(true);
            }
            receipt.setReadTime(ImServer.now());
            ImServer.emit(c.getUserID(), peer -> {
                if (peer.advancedMsgListener != null) {
                    peer.advancedMsgListener.onRecvC2CReadReceipt(Collections.singletonList(receipt));
                }
            });
        });
    }

    /** The user starts (focus) or stops typing in a conversation; the other side's listener hears of it. */
    public void changeInputStates(OnBase<String> callback, String conversationID, boolean focus) {
        ImServer.call(callback, () -> {
            String me = client.me();
            ConversationInfo c = ImServer.existingConversation(me, conversationID);
            java.util.Map<String, Object> change = new java.util.LinkedHashMap<>();
            change.put("conversationID", conversationID);
            change.put("userID", me);
            change.put("platformIDs", focus ? Collections.singletonList(2) : Collections.emptyList());
            String json = ImServer.GSON.toJson(change);
            List<String> to = c.getConversationType() == 1
                    ? Collections.singletonList(c.getUserID()) : ImServer.memberIDs(c.getGroupID());
            for (String uid : to) {
                if (uid.equals(me)) continue;
                ImServer.emit(uid, peer -> {
                    if (peer.conversationListener != null) peer.conversationListener.onConversationUserInputStatusChanged(json);
                });
            }
            return "";
        });
    }

    public void pinConversation(OnBase<String> callback, String conversationID, boolean isPinned) {
        change(callback, conversationID, c -> c.setPinned(isPinned));
    }

    /** 0 receives and notifies, 1 receives nothing, 2 receives without notice. */
    public void setConversationRecvMessageOpt(OnBase<String> callback, String conversationID, int opt) {
        change(callback, conversationID, c -> c.setRecvMsgOpt(opt));
    }

    public void setConversationDraft(OnBase<String> callback, String conversationID, String draft) {
        change(callback, conversationID, c -> {
            c.setDraftText(draft == null ? "" : draft);
            c.setDraftTextTime(ImServer.now());
        });
    }

    public void resetConversationGroupAtType(OnBase<String> callback, String conversationID) {
        change(callback, conversationID, c -> c.setGroupAtType(0));
    }

    public void setConversationEx(OnBase<String> callback, String conversationID, String ex) {
        change(callback, conversationID, c -> c.setEx(ex == null ? "" : ex));
    }

    /** Takes the conversation off the list until a new message comes. */
    public void hideConversation(OnBase<String> callback, String conversationID) {
        change(callback, conversationID, c -> ImServer.hiddenOf(client.me()).add(conversationID));
    }

    public void clearConversationAndDeleteAllMsg(OnBase<String> callback, String conversationID) {
        change(callback, conversationID, c -> {
            ImServer.messagesOf(client.me(), conversationID).clear();
            c.setUnreadCount(0);
            ImServer.refreshLatest(client.me(), c);
        });
    }

    public void deleteConversationAndDeleteAllMsg(OnBase<String> callback, String conversationID) {
        change(callback, conversationID, c -> {
            ImServer.messagesOf(client.me(), conversationID).clear();
            ImServer.conversationsOf(client.me()).remove(conversationID);
        });
    }

    private void change(OnBase<String> callback, String conversationID, Consumer<ConversationInfo> edit) {
        ImServer.call(callback, () -> {
            String me = client.me();
            ConversationInfo c = ImServer.existingConversation(me, conversationID);
            edit.accept(c);
            ImServer.conversationChanged(me, c, false);
            return "";
        });
    }
}
