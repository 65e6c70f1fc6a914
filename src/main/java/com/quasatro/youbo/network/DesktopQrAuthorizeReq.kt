/*
 * Carries the QR code string for a desktop authorization request.
 */
package com.quasatro.youbo.network

data class DesktopQrAuthorizeReq(
    val qrCode: String
)
