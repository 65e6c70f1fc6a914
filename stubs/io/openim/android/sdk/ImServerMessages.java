// Stand-in of the OpenIM Android SDK for this project: what the IM server tells the app's backend
// about the messages it carried between two users (the real backend hears of them from the IM
// server). Used by the backend stand-in's call billing; not part of the SDK's client API.
package io.openim.android.sdk;

import io.openim.android.sdk.models.CustomElem;
import io.openim.android.sdk.models.Message;
import java.util.ArrayList;
import java.util.List;

public final class ImServerMessages {
    private ImServerMessages() {}

    /** The data of the custom messages with this description that a and b sent each other, oldest first. */
    public static List<String> customData(String a, String b, String description) {
        synchronized (ImServer.class) {
            List<String> data = new ArrayList<>();
            for (Message m : ImServer.messagesOf(a, ImServer.conversationID(1, b, a))) {
                CustomElem e = m.getCustomElem();
                if (e != null && description.equals(e.getDescription())) data.add(e.getData());
            }
            return data;
        }
    }
}
