package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.SelectMimeType as PictureMimeType

class IdentityCardPictureHelpte {
    val REQUEST_CODE_SELECT = 100
    val REQUEST_CODE_OK = 200

    /**
     * Single-image pick with a fixed 8:5 crop box; the result comes back to activity under
     * requestcode.
     */
    fun choosePicture(activity: Activity, requestcode: Int) {
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩
                .withAspectRatio(8, 5)
                .enableCrop(true)// 是否裁剪
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)//隐藏下面bar
                .forResult(requestcode)
    }

    /**
     * Same as choosePicture but with an 8:4 (2:1) ratio and a crop box the user can resize freely.
     */
    fun chooseAutoPicture(activity: Activity, requestcode: Int) {
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩
                .enableCrop(true)// 是否裁剪

                .withAspectRatio(8, 4)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)
                .forResult(requestcode)
    }


}
