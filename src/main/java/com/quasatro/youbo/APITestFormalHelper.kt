package com.quasatro.youbo

import android.content.Context
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.mPreferenceDelegates

/**
 * The older app's switch between its formal and its test server (shown where BaseApplication.isApiORTest):
 * the choice is kept in its preferences, and setUrl points HttpMethods at the chosen server before the
 * first request.
 */
class APITestFormalHelper {
    private val formalUrl = FORMAL_BASE_URL
    private val testUrl = "https://test.m.shop.example/"

    fun getIsTestAPI(context: Context): Boolean {
        val isTest by mPreferenceDelegates.preference(context, KEY_TEST_API, false)
        return isTest
    }

    fun setchageAPI(isTest: Boolean) {
        var saved by mPreferenceDelegates.preference(BaseApplication.conText!!, KEY_TEST_API, false)
        saved = isTest
    }

    fun setUrl(context: Context) {
        HttpMethods.BASE_URL = if (getIsTestAPI(context)) testUrl else formalUrl
    }

    private companion object {
        const val KEY_TEST_API = "is_test_api"
        // Captured once, when the class is first loaded and before any helper has switched the address.
        val FORMAL_BASE_URL = HttpMethods.BASE_URL
    }
}
