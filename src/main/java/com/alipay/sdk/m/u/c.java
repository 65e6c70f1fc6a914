/*
 * Produces fixed device-identity strings, the configuration locale and a network classification.
 * The instance methods return constant zero strings and are reached through a lazily created
 * shared instance, while the other static helpers read the Context directly.
 */
package com.alipay.sdk.m.u;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class c {
    public static final String a = "00:00:00:00:00:00";
    public static c b_3;

    public c(Context context) {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * constructor ignores the context.
     */
    public static c b(Context context) {
        if (b_3 == null) {
            b_3 = new c(context);
        }
        return b_3;
    }

    /**
     * Joins b() and c() with a pipe, giving "000000000000000|000000000000000"; if c() were empty,
     * fifteen zeros would be used in its place.
     */
    public String a() {
        String simId = new StringBuilder().append(b()).append("|").toString();
        String imsi = c();
        if (TextUtils.isEmpty(imsi)) {
            imsi = "000000000000000";
        }
        return simId + imsi;
    }

    public static String a(Context context) {
        // Keeps the first eight characters of a(), which here is "00000000".
        return b(context).a().substring(0, 8);
    }

    public String d() {
        return a;
    }

    public String b() {
        return "000000000000000";
    }

    public String c() {
        return "000000000000000";
    }

    public static String c(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getResources().getConfiguration().locale.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public static g d(Context context) {
        try {
            NetworkInfo info = com.alipay.sdk.m.w.b.a(null, context);
            // Type 0 maps its subtype through g.a and type 1 gives g.WIFI; a null info, any other
            // type or any exception gives g.NONE.
            if (info == null || info.getType() != 0) {
                return (info == null || info.getType() != 1) ? g.NONE : g.WIFI;
            }
            // mobile network: map the subtype
            return g.a(info.getSubtype());
        } catch (Exception e) {
            return g.NONE;
        }
    }
}
