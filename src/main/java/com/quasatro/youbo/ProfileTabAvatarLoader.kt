package com.quasatro.youbo

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.CircleCropTransformation

import com.google.android.material.bottomnavigation.BottomNavigationView

internal suspend fun MainActivity.loadProfileTabAvatar(faceUrl: String, bottomNav: BottomNavigationView) {
    // Circle-cropped and decoded at 96 px, so it fits a tab icon.
    val request = ImageRequest.Builder(this)
        .data(faceUrl)
        .transformations(CircleCropTransformation())
        .size(96)
        .build()
    val loader = Coil.imageLoader(this)
    val result = loader.execute(request)
    // On failure the current icon and profileAvatarLoaded stay as they were.
    if (result is SuccessResult) {
        val drawable = result.drawable
        profileAvatarLoaded = true
        bottomNav.menu.findItem(R.id.navigation_profile)?.icon = drawable
        applyProfileAvatarToIcon(bottomNav, drawable, 0)
    }
}
