package com.quasatro.youbo.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Image/Video Pick Permission Helper
 *
 * Provides unified media and file picking permission management
 * Handles version differences:
 * - Android 13+ (API 33): no READ_EXTERNAL_STORAGE needed
 * - Android 12 and below: Need READ_EXTERNAL_STORAGE for file access
 */
object MediaPickPermissionHelper {

    /**
     * Get the legacy storage permission required for <= Android 12
     */
    val legacyReadPermission: String = Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Check if legacy read permission is needed
     * (Android 12 and below need it, Android 13+ doesn't)
     */
    fun requiresLegacyReadPermission(): Boolean {
        // TIRAMISU is API 33. Below it, reading picked media or files needs READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Check if legacy read permission is granted
     * For Android 13+: returns true
     * For Android 12-: checks READ_EXTERNAL_STORAGE
     */
    fun hasLegacyReadPermission(context: Context): Boolean {
        // On API 33 and above this returns true without checking, so callers never request
        // READ_EXTERNAL_STORAGE there.
        if (!requiresLegacyReadPermission()) {
            return true // Android 13+ doesn't need this permission
        }
        return ContextCompat.checkSelfPermission(
            context,
            legacyReadPermission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Open picker with legacy permission fallback
     * If legacy permission is missing (Android 12-), request it
     * If permission exists or Android 13+, open picker directly
     */
    fun openPickerWithLegacyPermissionFallback(
        context: Context,
        onOpenPicker: () -> Unit,
        onRequestLegacyPermission: () -> Unit
    ) {
        // Exactly one callback runs, synchronously. The picker is not opened after the request
        // callback, so reopening after a grant is left to the caller.
        if (requiresLegacyReadPermission() && !hasLegacyReadPermission(context)) {
            // Android 12 and below without permission: request it first
            onRequestLegacyPermission()
        } else {
            // Permission exists or Android 13+: open picker directly
            onOpenPicker()
        }
    }

    /**
     * Show permission purpose disclaimer before accessing images/videos
     */
    fun showMediaPickPurposeIfNeeded(
        context: Context,
        feature: String?,
        onProceed: () -> Unit
    ) {
        // Whether a dialog appears is decided by PermissionPurposeDialog. onProceed is passed
        // through unchanged.
        PermissionPurposeDialog.showIfNeeded(
            context = context,
            type = PermissionPurposeDialog.PermissionType.MEDIA,
            feature = feature,
            onAgree = onProceed
        )
    }

    /**
     * Show permission purpose disclaimer before accessing files
     */
    fun showFilePickPurposeIfNeeded(
        context: Context,
        onProceed: () -> Unit
    ) {
        // File picking uses the STORAGE type with the fixed feature "chat_file". The media variant
        // passes the caller's feature, which may be null.
        PermissionPurposeDialog.showIfNeeded(
            context = context,
            type = PermissionPurposeDialog.PermissionType.STORAGE,
            feature = "chat_file",
            onAgree = onProceed
        )
    }
}
