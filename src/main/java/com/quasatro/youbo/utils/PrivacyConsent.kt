/*
 * Persists acceptance of the privacy terms in a private SharedPreferences file under the
 * application context. hasAgreed reads false until markAgreed stores true and also records both
 * clicks in UserManager.
 */
package com.quasatro.youbo.utils

import android.content.Context

object PrivacyConsent {
    private const val PREFS = "privacy_prefs"
    private const val KEY_AGREED = "has_agreed_privacy"

    fun hasAgreed(context: Context): Boolean {
        val sp = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return sp.getBoolean(KEY_AGREED, false)
    }

    fun markAgreed(context: Context) {
        val appContext = context.applicationContext
        val sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // an immediate hasAgreed call already returns true.
        sp.edit().putBoolean(KEY_AGREED, true).apply()
        UserManager.markUserAgreementClicked(appContext)
        UserManager.markPrivacyPolicyClicked(appContext)
    }
}
