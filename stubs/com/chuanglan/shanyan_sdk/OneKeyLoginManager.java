// Stand-in for the Chuanglan one-key (carrier) login SDK, which Maven Central does not serve: only the
// members the app calls. Without the vendor's carrier service no number can be fetched, so the
// authorisation page never opens (a code other than 1000 to the page listener) unless a test's own call to
// answerNextWith() sets the next login result (code 1000 + the token JSON).
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

public class OneKeyLoginManager {

    public interface AuthPageListener {
        void onAuthPage(int code, String result);
    }

    public interface LoginListener {
        void onLogin(int code, String result);
    }

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String nextResult;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests only: the next openLoginAuth() opens the page and reports this login result with code 1000. */
    public void answerNextWith(String result) {
        nextResult = result;
    }

    public void openLoginAuth(boolean fullScreen, int timeOutSeconds, AuthPageListener pageListener, LoginListener loginListener) {
        final String result = nextResult;
        nextResult = null;
        mainHandler.post(() -> {
            if (result == null) {
                pageListener.onAuthPage(-1, "{\"message\":\"一键登录不可用：未取到本机号码\"}");
            } else {
                pageListener.onAuthPage(1000, "{}");
                loginListener.onLogin(1000, result);
            }
        });
    }

    public void finishAuthActivity() {
    }

    /** The authorisation page's theme; the stand-in opens no page to apply it to. */
    public void setAuthThemeConfig(com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig config) {
    }

    /** The SDK starts without the carrier service too; only fetching a number fails later. */
    public void init(android.content.Context context, String appId, String appKey, com.chuanglan.shanyan_sdk.listener.InitListener listener) {
        mainHandler.post(() -> listener.getInitStatus(1022, "{}"));
    }
}
