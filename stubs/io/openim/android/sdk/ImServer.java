// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// the IM server and every user's local database in one process-wide in-memory store. Each
// OpenIMClient is one logged-in user; what one client does reaches the others through the
// listeners they registered. A test acts as another user with ImServer.as("bob"), a client logged
// in as bob (e.g. ImServer.as("bob").messageManager.sendMessage(null, msg, "alice", null)).
package io.openim.android.sdk;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.BlacklistInfo;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.FriendApplicationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.NotificationElem;
import io.openim.android.sdk.models.UserInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public final class ImServer {
    public static final int ROLE_OWNER = 100, ROLE_ADMIN = 60, ROLE_MEMBER = 20;

    static final Gson GSON = new Gson();
    static final Map<String, UserInfo> users = new HashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    /** Per user: friend to the time the friendship was made. */
    static final Map<String, Map<String, Long>> friendSince = new HashMap<>();
    static final List<FriendApplicationInfo> applications = new ArrayList<>();
    static final Map<String, Map<String, BlacklistInfo>> blacklists = new HashMap<>();
    static final Map<String, GroupInfo> groups = new LinkedHashMap<>();
    static final Map<String, List<GroupMembersInfo>> members = new HashMap<>();
    /** Per user: conversationID to that user's conversation. */
    static final Map<String, Map<String, ConversationInfo>> conversations = new HashMap<>();
    /** Per user: the conversations hidden from the list until a new message comes. */
    static final Map<String, Set<String>> hidden = new HashMap<>();
    /** Per user: conversationID to that user's copies of the messages, oldest first. */
    static final Map<String, Map<String, List<Message>>> messages = new HashMap<>();
    static final List<OpenIMClient> clients = new ArrayList<>();
    private static final List<Runnable> pending = new ArrayList<>();
    private static long lastTime;
    private static long nextGroupID = 1;

    private ImServer() {}

    /** A client logged in as userID, for a test acting as that user. */
    public static OpenIMClient as(String userID) {
        OpenIMClient client = new OpenIMClient();
        client.userID = userID;
        synchronized (ImServer.class) {
            user(userID);
            clients.add(client);
        }
        return client;
    }

    /** Registers or renames a user. */
    public static synchronized UserInfo addUser(String userID, String nickname, String faceURL) {
        UserInfo u = user(userID);
        u.setNickname(nickname);
        u.setFaceURL(faceURL);
        return u;
    }

    /** Per user: the login tokens the server issued (the app's backend asks for one at each sign-in). */
    static final Map<String, Set<String>> tokens = new HashMap<>();

    /** The backend's token request (the real server's get_user_token): [token] may log [userID] in. */
    public static synchronized void issueToken(String userID, String token) {
        user(userID);
        tokens.computeIfAbsent(userID, k -> new HashSet<>()).add(token);
    }

    /** The server's sensitive-word list (server configuration): a text containing one is refused. */
    static final Set<String> sensitiveWords = new HashSet<>();

    public static synchronized void setSensitiveWords(String... words) {
        sensitiveWords.clear();
        sensitiveWords.addAll(Arrays.asList(words));
    }

    /** Forgets everything and logs the app's client out, for a test's start. */
    public static synchronized void reset() {
        OpenIMClient.getInstance().userID = "";
        OpenIMClient.getInstance().token = null;
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(users, friends, friendSince, blacklists, groups, members,
                conversations, hidden, messages, tokens)) {
            m.clear();
        }
        applications.clear();
        sensitiveWords.clear();
        clients.clear();
        pending.clear();
    }

    static final class ImError extends RuntimeException {
        final int code;

        ImError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Runs op under the store's lock, answers cb, then hands out the events op queued. */
    static <T> void call(OnBase<T> cb, Callable<T> op) {
        T result;
        List<Runnable> events;
        int code = 0;
        String error = null;
        synchronized (ImServer.class) {
            try {
                result = op.call();
            } catch (ImError e) {
                result = null;
                code = e.code;
                error = e.getMessage();
            } catch (Exception e) {
                result = null;
                code = 10000;
                error = String.valueOf(e.getMessage());
            }
            events = new ArrayList<>(pending);
            pending.clear();
        }
        final T r = result;
        final int c = code;
        final String err = error;
        onMain(() -> {
            if (cb != null) {
                if (err == null) cb.onSuccess(r); else cb.onError(c, err);
            }
            for (Runnable e : events) e.run();
        });
    }

    /** On the main thread the callback comes at once; from other threads it is posted there. */
    static void onMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) r.run(); else new Handler(main).post(r);
    }

    /** Queues an event for every client logged in as userID. */
    static void emit(String userID, Consumer<OpenIMClient> event) {
        for (OpenIMClient c : new ArrayList<>(clients)) {
            if (userID.equals(c.userID)) pending.add(() -> event.accept(c));
        }
    }

    /** Queues an event, handed out when the current call answers. */
    static void queue(Runnable event) {
        pending.add(event);
    }

    static ImError error(int code, String msg) {
        return new ImError(code, msg);
    }

    static <T> T copy(T o, Class<T> type) {
        return o == null ? null : GSON.fromJson(GSON.toJson(o), type);
    }

    static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static String newGroupID() {
        String id;
        do {
            id = String.valueOf(1000000000L + nextGroupID++);
        } while (groups.containsKey(id));
        return id;
    }

    static UserInfo user(String userID) {
        UserInfo u = users.get(userID);
        if (u == null) {
            u = new UserInfo();
            u.setUserID(userID);
            u.setNickname(userID);
            u.setFaceURL("");
            users.put(userID, u);
        }
        return u;
    }

    static Set<String> friendsOf(String userID) {
        return friends.computeIfAbsent(userID, k -> new HashSet<>());
    }

    /** Makes a and b friends from now on; true when they already were. */
    static boolean befriend(String a, String b) {
        if (friendsOf(a).contains(b)) return true;
        long t = now();
        friendsOf(a).add(b);
        friendsOf(b).add(a);
        friendSince.computeIfAbsent(a, k -> new HashMap<>()).put(b, t);
        friendSince.computeIfAbsent(b, k -> new HashMap<>()).put(a, t);
        return false;
    }

    static Map<String, BlacklistInfo> blacklistOf(String userID) {
        return blacklists.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    static Map<String, ConversationInfo> conversationsOf(String userID) {
        return conversations.computeIfAbsent(userID, k -> new LinkedHashMap<>());
    }

    static Set<String> hiddenOf(String userID) {
        return hidden.computeIfAbsent(userID, k -> new HashSet<>());
    }

    static List<Message> messagesOf(String userID, String conversationID) {
        return messages.computeIfAbsent(userID, k -> new HashMap<>())
                .computeIfAbsent(conversationID, k -> new ArrayList<>());
    }

    static String conversationID(int sessionType, String sourceID, String me) {
        if (sessionType == 1) {
            return me.compareTo(sourceID) <= 0 ? "si_" + me + "_" + sourceID : "si_" + sourceID + "_" + me;
        }
        return "sg_" + sourceID;
    }

    /** The user's conversation, made (without an event) when there is none yet. */
    static ConversationInfo conversation(String me, int sessionType, String sourceID) {
        String id = conversationID(sessionType, sourceID, me);
        ConversationInfo c = conversationsOf(me).get(id);
        if (c == null) {
            c = new ConversationInfo();
            c.setConversationID(id);
            c.setConversationType(sessionType == 1 ? 1 : 3);
            c.setUserID(sessionType == 1 ? sourceID : "");
            c.setGroupID(sessionType == 1 ? "" : sourceID);
            c.setLatestMsg("");
            c.setDraftText("");
            c.setEx("");
            conversationsOf(me).put(id, c);
        }
        if (sessionType == 1) {
            UserInfo peer = user(sourceID);
            c.setShowName(peer.getNickname());
            c.setFaceURL(peer.getFaceURL());
        } else {
            GroupInfo g = groups.get(sourceID);
            c.setShowName(g == null ? sourceID : g.getGroupName());
            c.setFaceURL(g == null ? "" : g.getFaceURL());
        }
        return c;
    }

    static ConversationInfo existingConversation(String me, String conversationID) {
        ConversationInfo c = conversationsOf(me).get(conversationID);
        if (c == null) throw error(1004, "conversation not found: " + conversationID);
        return c;
    }

    /** Whether the conversation shows in the user's list. */
    static boolean listed(String me, ConversationInfo c) {
        return !hiddenOf(me).contains(c.getConversationID())
                && (!c.getLatestMsg().isEmpty() || !c.getDraftText().isEmpty() || c.isPinned());
    }

    static int totalUnread(String me) {
        int total = 0;
        for (ConversationInfo c : conversationsOf(me).values()) {
            if (c.getRecvMsgOpt() == 0 && listed(me, c)) total += c.getUnreadCount();
        }
        return total;
    }

    /** The listeners get the conversation and total as they are when the event is handed out. */
    static void conversationChanged(String me, ConversationInfo c, boolean isNew) {
        emit(me, client -> {
            if (client.conversationListener == null) return;
            List<ConversationInfo> list = new ArrayList<>();
            int total;
            synchronized (ImServer.class) {
                list.add(copy(c, ConversationInfo.class));
                total = totalUnread(me);
            }
            if (isNew) client.conversationListener.onNewConversation(list);
            else client.conversationListener.onConversationChanged(list);
            client.conversationListener.onTotalUnreadMessageCountChanged(total);
        });
    }

    /** Sets the conversation's latest message from its stored messages. */
    static void refreshLatest(String me, ConversationInfo c) {
        List<Message> list = messagesOf(me, c.getConversationID());
        Message last = list.isEmpty() ? null : list.get(list.size() - 1);
        c.setLatestMsg(last == null ? "" : GSON.toJson(last));
        c.setLatestMsgSendTime(last == null ? 0 : last.getSendTime());
    }

    /** Stores a copy of a sent message for owner and updates owner's conversation and listeners. */
    static void deliver(String owner, Message sent, String sourceID) {
        Message m = copy(sent, Message.class);
        ConversationInfo c = conversation(owner, m.getSessionType(), sourceID);
        boolean isNew = !listed(owner, c);
        hiddenOf(owner).remove(c.getConversationID());
        messagesOf(owner, c.getConversationID()).add(m);
        c.setLatestMsg(GSON.toJson(m));
        c.setLatestMsgSendTime(m.getSendTime());
        if (!owner.equals(m.getSendID())) {
            if (m.getContentType() < 1000 && c.getRecvMsgOpt() != 1) c.setUnreadCount(c.getUnreadCount() + 1);
            if (m.getAtTextElem() != null && m.getAtTextElem().getAtUserList() != null) {
                List<String> at = m.getAtTextElem().getAtUserList();
                boolean atAll = at.contains("AtAllTag"), atMe = at.contains(owner);
                if (atAll || atMe) c.setGroupAtType(atAll && atMe ? 3 : atAll ? 2 : 1);
            }
            Message received = copy(m, Message.class);
            emit(owner, client -> {
                if (client.advancedMsgListener != null) client.advancedMsgListener.onRecvNewMessage(received);
            });
        }
        conversationChanged(owner, c, isNew);
    }

    /** A group notification (contentType 1500+) from opUser to all members, detail as JSON. */
    static void groupNotification(String groupID, String opUserID, int contentType, Map<String, Object> detail,
                                  List<String> alsoTo) {
        GroupInfo g = groups.get(groupID);
        Map<String, Object> d = new LinkedHashMap<>(detail);
        d.put("group", g);
        d.put("opUser", member(groupID, opUserID));
        Message m = new Message();
        m.setClientMsgID(java.util.UUID.randomUUID().toString().replace("-", ""));
        m.setContentType(contentType);
        m.setSessionType(3);
        m.setGroupID(groupID);
        m.setRecvID("");
        m.setSendID(opUserID);
        m.setSenderNickname(user(opUserID).getNickname());
        m.setSenderFaceUrl(user(opUserID).getFaceURL());
        m.setCreateTime(now());
        m.setSendTime(m.getCreateTime());
        m.setStatus(2);
        NotificationElem n = new NotificationElem();
        n.setDetail(GSON.toJson(d));
        m.setNotificationElem(n);
        Set<String> to = new java.util.LinkedHashSet<>(memberIDs(groupID));
        if (alsoTo != null) to.addAll(alsoTo);
        for (String uid : to) deliver(uid, m, groupID);
    }

    static List<GroupMembersInfo> membersOf(String groupID) {
        return members.computeIfAbsent(groupID, k -> new ArrayList<>());
    }

    static List<String> memberIDs(String groupID) {
        List<String> ids = new ArrayList<>();
        for (GroupMembersInfo m : membersOf(groupID)) ids.add(m.getUserID());
        return ids;
    }

    static GroupMembersInfo member(String groupID, String userID) {
        for (GroupMembersInfo m : membersOf(groupID)) {
            if (m.getUserID().equals(userID)) return m;
        }
        return null;
    }

    static GroupInfo existingGroup(String groupID) {
        GroupInfo g = groups.get(groupID);
        if (g == null) throw error(1004, "group not found: " + groupID);
        if (g.getStatus() == 2) throw error(1204, "group dismissed");
        return g;
    }

    /** The caller's membership, or error 1203 when the caller is not in the group. */
    static GroupMembersInfo memberOrFail(String groupID, String userID) {
        existingGroup(groupID);
        GroupMembersInfo m = member(groupID, userID);
        if (m == null) throw error(1203, "not in group");
        return m;
    }

    static void requireRole(GroupMembersInfo me, int role) {
        if (me.getRoleLevel() < role) throw error(1002, "no permission");
    }

    /** Tells every member's clients (and extra users') group listeners. */
    static void emitGroup(String groupID, List<String> alsoTo, Consumer<OpenIMClient> event) {
        Set<String> to = new java.util.LinkedHashSet<>(memberIDs(groupID));
        if (alsoTo != null) to.addAll(alsoTo);
        for (String uid : to) emit(uid, c -> {
            if (c.groupListener != null) event.accept(c);
        });
    }
}
