/*
 * Opens the PictureSelector gallery or camera with preset crop, compression and selection
 * settings, and hands the pick back to the calling activity under a request code. setUserHead,
 * EdtTopicImageVideo and chooseImage first ask for storage and camera permissions through Acp, and
 * they open a picker only from onGranted. The other entry points open the picker at once. The
 * presets differ mainly in crop: a round crop for the avatar, 865x540 for cover and poster images,
 * and 800x800 for the square and live images. Every fixed preset reports under request code 188,
 * so the receiver cannot tell them apart by code.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.Manifest
import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.SelectMimeType as PictureMimeType
import com.lzy.imagepicker.ImagePicker
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions

class ImageVideoHelper {

    /**
     * 设置用户头像
     */
    fun setUserHead(activity: Activity) {
        // Permission granting is asynchronous, and setImage runs only from onGranted, so the
        // picker opens only once all three permissions are held.
        Acp.getInstance(activity)
                .request(AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .build(), object : AcpListener {
                    override fun onGranted() {
                        setImage(activity)
                    }

                    // On denial nothing opens and no message is shown.
                    override fun onDenied(permissions: List<String>) {

                    }
                })
    }

    //相机
    fun setImage(activity: Activity) {
        // A circle-dimmed crop with the frame and grid hidden gives a round avatar crop; the
        // result arrives under request code 188.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩
                .enableCrop(true)// 是否裁剪
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)//隐藏下面bar
                .forResult(188)
    }

    /**
     * 填充封面图片
     */
    fun getImagePickerSquare(activity: Activity) {
        // cropWH fixes the crop output at 865 by 540 pixels, about 1.6 to 1, and
        // freeStyleCropEnabled(false) keeps the box from being resized.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩
                .enableCrop(true)// 是否裁剪
                .cropWH(865, 540)
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)//隐藏下面bar
                .forResult(188)
    }

    /**
     * 生成海报图片
     */
    fun getImagePickerSquareH(activity: Activity) {
        // Same 865 by 540 crop as getImagePickerSquare, except that freeStyleCropEnabled(true)
        // lets the user resize the crop box.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩
                .enableCrop(true)// 是否裁剪
                .cropWH(865, 540)
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)//隐藏下面bar
                .forResult(188)
    }

    /**
     * 填充封面图片
     */
    fun getImagePickerQcode(activity: Activity) {
        // Square 800 by 800 crop with a resizable box; its settings are the same as
        // getImagePickerLive.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩
                .enableCrop(true)// 是否裁剪
                .cropWH(800, 800)
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)//隐藏下面bar
                .forResult(188)
    }

    /**
     * 直播间
     */
    fun getImagePickerLive(activity: Activity) {
        // Same settings as getImagePickerQcode, and it is also reported under 188, so the result
        // handler must know which one was opened.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩
                .enableCrop(true)// 是否裁剪
                .cropWH(800, 800)
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)//隐藏下面bar
                .forResult(188)
    }

    /**
     * 直播间用户背景
     */
    fun getImagePickerLiveIV(activity: Activity) {
        // Differs from getImagePickerLive only in compress(false), so the cropped image comes back
        // without compression.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(true)// 是否显示拍照按钮 true or false
                .compress(false)// 是否压缩
                .enableCrop(true)// 是否裁剪
                .cropWH(800, 800)
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)//隐藏下面bar
                .forResult(188)
    }

    /**
     * 发布话题图文video
     */
    fun EdtTopicImageVideo(activity: Activity, limit: Int, item: Int, result: Int) {
        // The limit is stored on the shared ImagePicker singleton before permissions are
        // requested; the PictureSelector branches below set their own counts through maxSelectNum.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setSelectLimit(limit)
        Acp.getInstance(activity)
                .request(AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .build(), object : AcpListener {
                    override fun onGranted() {
                        // item picks the mode: 0 takes one photo with the camera, 1 opens the
                        // video gallery, 2 opens the image gallery, and any other value opens
                        // nothing. Each mode delivers under request code result.
                        when (item) {
                            0 -> PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                                    .compress(true).forResult(result)

                            // At most one video, and only videos of 15 seconds or less are listed.
                            1 ->
                                PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo())
                                        .isCamera(false)// 是否显示拍照按钮 true or false
                                        .compress(true)// 是否压缩
                                        .maxSelectNum(1)// 最大图片选择数量
                                        .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用
                                        .forResult(result)
                            2 -> {

                                // Caps the pick at nine images regardless of limit, so with limit
                                // 3 the user can still pick 9.
                                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(false)// 是否显示拍照按钮 true or false
                                        .compress(true)// 是否压缩
                                        .maxSelectNum(9)// 最大图片选择数量
                                        .forResult(result)
                            }
                        }
                    }

                    // A denial ends the flow with no picker opened.
                    override fun onDenied(permissions: List<String>?) {}
                })
    }

    /**
     * 选择图片单选，多选, selectCode
     */
    fun chooseImage(activity: Activity, limit: Int, item: Int, result: Int) {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setSelectLimit(limit)
        Acp.getInstance(activity)
                .request(AcpOptions.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .build(), object : AcpListener {
                    override fun onGranted() {
                        // Only 0 (camera) and 1 (gallery) are handled, so for item 2 onGranted
                        // opens nothing.
                        when (item) {
                            0 -> //拍照
                                PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                                        .compress(true).forResult(result)

                            // Here limit caps the gallery directly: limit 4 allows up to four
                            // images.
                            1 -> //多选
                                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                                        .isCamera(false)// 是否显示拍照按钮 true or false
                                        .compress(true)// 是否压缩
                                        .maxSelectNum(limit)// 最大图片选择数量
                                        .forResult(result)

                        }
                    }

                    override fun onDenied(permissions: List<String>?) {}
                })
    }

    //相册或相机
    fun setImageHtmal(activity: Activity) {
        // A single image from the gallery or camera; enableCrop is not called, and the result
        // arrives under 188.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)// 是否压缩
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMode(1)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .synOrAsy(true)//同步or异步压缩
                .hideBottomControls(true)//隐藏下面bar
                .forResult(188)
    }
}
