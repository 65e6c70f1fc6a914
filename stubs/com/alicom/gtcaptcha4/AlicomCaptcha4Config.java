// Stand-in for the Aliyun captcha 4 configuration (not served by Maven Central): only the members the
// app calls. The stand-in client shows no challenge, so the settings are accepted and not used.
package com.alicom.gtcaptcha4;

import java.util.Map;

public class AlicomCaptcha4Config {

    public static class Builder {

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            return this;
        }

        public Builder setResourcePath(String path) {
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            return this;
        }

        public Builder setStaticServers(String[] servers) {
            return this;
        }

        public Builder setApiServers(String[] servers) {
            return this;
        }

        public Builder setDialogShowListener(AlicomCaptcha4Client.OnDialogShowListener listener) {
            return this;
        }

        public AlicomCaptcha4Config build() {
            return new AlicomCaptcha4Config();
        }
    }
}
