// Stand-in for the Aliyun captcha 4 client, which Maven Central does not serve: only the members the
// app calls. Without the vendor's service no challenge can be shown or passed, so every
// verifyWithCaptcha() answers "not verified" (failure listeners get an error, success listeners a
// false status) unless a test's own call to answerNextWith() sets the next answer.
package com.alicom.gtcaptcha4;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class AlicomCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }

    public interface OnDialogShowListener {
        void actionBeforeDialogShow(Dialog dialog);

        void actionAfterDialogShow(Dialog dialog);

        void onDialogFocusChanged(Dialog dialog, boolean hasFocus);
    }

    private static Boolean nextStatus;
    private static String nextResponse;

    private final List<OnSuccessListener> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AlicomCaptcha4Client() {
    }

    public static AlicomCaptcha4Client getClient(Context context) {
        return new AlicomCaptcha4Client();
    }

    /** For tests only: the next verifyWithCaptcha() reports this status and response to success listeners. */
    public static void answerNextWith(boolean status, String response) {
        nextStatus = status;
        nextResponse = response;
    }

    public void setLogEnable(boolean enable) {
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListeners.add(listener);
        return this;
    }

    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public AlicomCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        return this;
    }

    /** Answers on the main thread, as the real client's callbacks arrive after the call returns. */
    public void verifyWithCaptcha() {
        final Boolean status = nextStatus;
        final String response = nextResponse;
        nextStatus = null;
        nextResponse = null;
        mainHandler.post(() -> {
            if (status != null) {
                for (OnSuccessListener l : successListeners) l.onSuccess(status, response);
            } else if (!failureListeners.isEmpty()) {
                for (OnFailureListener l : failureListeners) l.onFailure("图形验证服务不可用");
            } else {
                for (OnSuccessListener l : successListeners) l.onSuccess(false, "{}");
            }
        });
    }
}
