/*
 * Holds identifiers for the push and messaging SDKs, one group per vendor with a business id, an
 * app id and, for some vendors, an app key. Three entries also have a test variant.
 */
package com.quasatro.youbo.utils.tool

class ConstantPush {
    companion object {
        var TX_SDK_APP_ID = 1400102804

        var TX_SDK_APP_ID_TEST = 1400241899

        @JvmField
        var HW_PUSH_BUZID = 6818L

        @JvmField
        var HW_PUSH_BUZID_TEST = 6816L

        val HW_PUSH_APPID = "YOUR_HW_PUSH_APPID"

        @JvmField
        val XM_PUSH_BUZID = 6817L

        @JvmField
        val XM_PUSH_BUZID_TEST = 6815L

        val XM_PUSH_APPID = "YOUR_XM_PUSH_APPID"
        val XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY"

        val MZ_PUSH_BUZID = 5223L
        val MZ_PUSH_APPID = "YOUR_MZ_PUSH_APPID"
        val MZ_PUSH_APPKEY = "YOUR_MZ_PUSH_APPKEY"

        val VIVO_PUSH_BUZID = 5224L
        val VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID"
        val VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY"

    }
}
