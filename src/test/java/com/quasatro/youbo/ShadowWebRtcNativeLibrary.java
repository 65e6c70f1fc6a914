package com.quasatro.youbo;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * WebRTC's native library (an Android .so) can't load on the JVM. With org.webrtc instrumented, its
 * native calls do nothing, and this shadow reports the library as loaded, so the call screens run
 * their signalling and screen flow with no media.
 */
@Implements(className = "org.webrtc.NativeLibrary")
public class ShadowWebRtcNativeLibrary {
    @Implementation
    protected static void initialize(@ClassName("org.webrtc.NativeLibraryLoader") Object loader, String libraryName) {}

    @Implementation
    protected static boolean isLoaded() {
        return true;
    }
}
