/*
 * Ends the picker activity with an OK result carrying the point's WGS-84 latitude, longitude and
 * POI name under fixed "result_*" extra keys, plus an optional snapshot URL.
 */
package com.quasatro.youbo.ui.location

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent

import com.quasatro.youbo.utils.GeoCoordConverter

/** 关闭对话框，回传所选位置（WGS-84 坐标）后结束页面。 */
internal fun LocationPickerActivity.finishWithPickedLocation(
    dialog: AlertDialog,
    wgs: GeoCoordConverter.Coord,
    poi: LocationPickerActivity.PoiUi,
    snapshotUrl: String?,
) {
    dialog.dismiss()
    setResult(
        Activity.RESULT_OK,
        Intent().apply {
            putExtra("result_lat", wgs.latitude)
            putExtra("result_lng", wgs.longitude)
            putExtra("result_name", poi.name)
            // The snapshot extra is left out when there is no URL, so callers must treat a missing
            // "result_snapshot" key as "no snapshot".
            if (snapshotUrl != null) {
                putExtra("result_snapshot", snapshotUrl)
            }
        },
    )
    finish()
}
