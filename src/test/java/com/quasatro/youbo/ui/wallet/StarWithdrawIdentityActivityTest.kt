/*
 * Walks a user from the wallet's withdraw button through the three identity steps: real name, bank
 * card and face check. The face SDK's answer comes from ServiceFactory.response, which the test
 * sets and an @After method resets. With that reset, one test's answer never carries into the
 * next. The test ends by checking the screen's result code and the identity the wallet stored.
 */
package com.quasatro.youbo.ui.wallet

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.quasatro.youbo.R
import com.quasatro.youbo.backend.passFaceVerify
import com.quasatro.youbo.utils.PrivacyConsent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StarWithdrawIdentityActivityTest : WalletTestBase() {

    @After
    fun faceSdkAnswersAsWithoutTheVendor() {
        ServiceFactory.response = ServiceFactory.NOT_SUPPORTED
    }

    /**
     * Waits for the latest dialog to be showing, then presses the given button of it as an
     * AlertDialog.
     */
    private fun clickDialog(which: Int) {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    }

    /** From the wallet's withdraw button through real name, bank card and the face check. */
    @Test
    fun identityStepsMakeTheUserReadyToWithdraw() {
        // Consent and camera permission are granted before any screen is built, so the identity
        // screen does not stop on them.
        PrivacyConsent.markAgreed(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val overview = Robolectric.buildActivity(DkBeanWalletActivity::class.java).setup().get()
        overview.findViewById<View>(R.id.btnStarWithdraw).performClick()
        clickDialog(DialogInterface.BUTTON_POSITIVE) // 需先实名认证 -> 去认证
        val intent = shadowOf(overview).nextStartedActivity
        val screen = Robolectric.buildActivity(StarWithdrawIdentityActivity::class.java, intent).setup().get()
        clickDialog(DialogInterface.BUTTON_POSITIVE) // consent to collect identity data
        val step1 = screen.findViewById<TextView>(R.id.tvStep1Status)
        // The first status text shows the screen has loaded the identity state.
        waitUntil { step1.text.isNotEmpty() }

        screen.findViewById<EditText>(R.id.etRealName).setText("张三")
        // The ID number is entered with a lowercase x; the stored value checked at the end ends in
        // uppercase X.
        screen.findViewById<EditText>(R.id.etIdCard).setText("11010519491231002x")
        screen.findViewById<View>(R.id.btnSubmitId2).performClick()
        waitUntil { latestToast() == "实名认证成功" }
        assertEquals("步骤 1：实名认证 — 已完成", step1.text.toString())

        // The card number is typed with spaces, as a user might enter it.
        screen.findViewById<EditText>(R.id.etBankCardNo).setText("6222 0200 0000 0000 000")
        screen.findViewById<View>(R.id.btnSubmitBankCard).performClick()
        waitUntil { latestToast() == "收款银行卡绑定成功" }

        // Without the vendor's face engine the check can't run.
        screen.findViewById<View>(R.id.btnAlipayFace).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val failed = ShadowDialog.getLatestDialog() as AlertDialog
        // The message is matched on its start only, because text may follow the fixed prefix.
        assertTrue(failed.findViewById<TextView>(android.R.id.message)!!.text.startsWith("人脸认证初始化失败"))
        failed.dismiss()

        // A resultStatus of 9000 makes the face SDK answer with success on the next tap.
        ServiceFactory.response = mapOf("resultStatus" to "9000")
        // The backend also has to record the face check as passed for the step to complete.
        backend.passFaceVerify(me)
        screen.findViewById<View>(R.id.btnAlipayFace).performClick()
        waitUntil { latestToast() == "支付宝人脸认证成功" }

        assertEquals("步骤 3：支付宝人脸 — 已完成", screen.findViewById<TextView>(R.id.tvStep3Status).text.toString())
        // On finishing all steps the screen sets RESULT_OK for the wallet that started it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).resultCode)
        val id = wallet.account(me).identity
        assertEquals("11010519491231002X", id.idCardNo)
        assertEquals("工商银行", id.bankName)
    }
}
