/*
 * Shows a bottom-sheet chooser that hands a destination to one of two map apps. The destination is
 * either a free-text address, which asks for a route, or a latitude/longitude pair, which shows a
 * marker. Each chooser item's click lambda calls a private opener. The opener builds a URI in that
 * app's own scheme, pins the intent to the app's package and passes it to tryStart. The openers
 * for PKG_AMAP try a second URI scheme when the first cannot start, and every opener ends in a
 * "not installed" toast when nothing starts. No state is kept between calls.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.quasatro.youbo.R
import com.quasatro.youbo.ui.profile.NoteProfileActionsBottomSheet

/**
 * 调起国内地图 App 进行导航（高德、百度）。
 */
object ChinaMapNavigationHelper {

    /**
     * Package names given to setPackage, so each intent can only resolve to that one app and fails
     * to resolve when it is not installed.
     */
    private const val PKG_AMAP = "com.autonavi.minimap"
    private const val PKG_BAIDU = "com.baidu.BaiduMap"

    fun showChooser(context: Context, address: String) {
        val trimmed = address.trim()
        // A blank address shows no chooser at all; for example, "   " trims to empty and returns
        // without any feedback.
        if (trimmed.isEmpty()) return
        NoteProfileActionsBottomSheet.show(
            context,
            "选择地图导航",
            listOf(
                NoteProfileActionsBottomSheet.Item("高德地图", null, R.drawable.ic_map) {
                    openAmap(context, trimmed)
                },
                NoteProfileActionsBottomSheet.Item("百度地图", null, R.drawable.ic_location_on) {
                    openBaidu(context, trimmed)
                }
            ),
            "将在所选地图 App 中打开路线导航"
        )
    }

    /**
     * 使用经纬度（WGS84）打开地图位置
     */
    fun showChooser(context: Context, latitude: Double, longitude: Double, name: String) {
        // Unlike the address overload, a blank name does not abort; it falls back to a default
        // label so the marker still has a title.
        val trimmed = name.trim().ifEmpty { "目标位置" }
        NoteProfileActionsBottomSheet.show(
            context,
            "选择地图导航",
            listOf(
                NoteProfileActionsBottomSheet.Item("高德地图", null, R.drawable.ic_map) {
                    openAmapLocation(context, latitude, longitude, trimmed)
                },
                NoteProfileActionsBottomSheet.Item("百度地图", null, R.drawable.ic_location_on) {
                    openBaiduLocation(context, latitude, longitude, trimmed)
                }
            ),
            "将在所选地图 App 中打开该位置"
        )
    }

    private fun openAmapLocation(context: Context, lat: Double, lon: Double, name: String) {
        // 先尝试 androidamap://
        val uri = Uri.parse("androidamap://viewMap?sourceApplication=DKChat&dev=1&poiname=${Uri.encode(name)}&lat=$lat&lon=$lon")
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(PKG_AMAP)
        // If the first scheme has no handler or throws, the same view request is retried with the
        // second scheme, and the toast appears only when both fail.
        if (!tryStart(context, intent)) {
            // 降级：使用 amapuri://
            val normalUri = Uri.parse("amapuri://viewMap?sourceApplication=DKChat&dev=1&poiname=${Uri.encode(name)}&lat=$lat&lon=$lon")
            val normalIntent = Intent(Intent.ACTION_VIEW, normalUri).setPackage(PKG_AMAP)
            if (!tryStart(context, normalIntent)) {
                ToastUtils.showToast(context, "未安装高德地图")
            }
        }
    }

    private fun openBaiduLocation(context: Context, lat: Double, lon: Double, name: String) {
        // usage: baidumap://map/marker?location=lat,lon&title=name&content=name&src=pkg
        val enc = Uri.encode(name)
        // coord_type=wgs84 matches the WGS84 input of this overload; the encoded name is reused as
        // both title and content.
        val uri = Uri.parse("baidumap://map/marker?location=$lat,$lon&coord_type=wgs84&title=$enc&content=$enc&src=${context.packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(PKG_BAIDU)
        if (tryStart(context, intent)) return
        ToastUtils.showToast(context, "未安装百度地图")
    }

    private fun openAmap(context: Context, address: String) {
        // Percent-encoding keeps spaces, & or = inside the address from splitting the query
        // string.
        val enc = Uri.encode(address)
        val uri = Uri.parse("androidamap://route?sourceApplication=DKChat&dev=0&t=0&dname=$enc")
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(PKG_AMAP)
        // Same two-step fallback as openAmapLocation, but for route planning; the fallback scheme
        // also uses a different path.
        if (!tryStart(context, intent)) {
            val fallbackUri = Uri.parse("amapuri://route/plan/?sourceApplication=DKChat&dev=0&t=0&dname=$enc")
            val fallbackIntent = Intent(Intent.ACTION_VIEW, fallbackUri).setPackage(PKG_AMAP)
            if (!tryStart(context, fallbackIntent)) {
                ToastUtils.showToast(context, "未安装高德地图")
            }
        }
    }

    private fun openBaidu(context: Context, address: String) {
        // This route request declares coord_type=gcj02, while the marker request in
        // openBaiduLocation declares wgs84.
        val uri = Uri.parse(
            "baidumap://map/direction?destination=${Uri.encode(address)}&mode=driving&coord_type=gcj02&src=${context.packageName}"
        )
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(PKG_BAIDU)
        if (!tryStart(context, intent)) {
            ToastUtils.showToast(context, "未安装百度地图")
        }
    }

    /**
     * Returns true only when an activity resolves for the intent and startActivity does not throw.
     * Any exception is swallowed as false, which lets callers fall through to the next scheme or
     * the toast.
     */
    private fun tryStart(context: Context, intent: Intent): Boolean {
        return try {
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                true
            } else {
                false
            }
        } catch (_: Exception) {
            false
        }
    }
}
