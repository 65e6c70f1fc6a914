/*
 * Lets the user edit either the shop name or the shop description on one screen, with the mode
 * chosen by the integer extra under STR_FLAG. initView sets the title and creates the presenter,
 * then showView hides one of the two input groups and setEdt attaches the text watchers. Tapping
 * the right title button runs setSave, which sends a field/value map through the presenter. The
 * presenter answers through onMsgResult, which on success hands the edited text back to the caller
 * as an OK result and closes the screen.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.presenter.ShopNamePresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnItemView

/**
 * 店铺名称（店铺介绍）
 */

class ShopNameActivity : BaseActivity(), IReturnItemView {
    var presenter: ShopNamePresenter? = null
    /**
     * Holds the editing mode; initView overwrites it from the intent before any other method reads
     * it.
     */
    var flag = int_ZREO

    override fun initView() {
        // A missing extra falls back to int_ONE, the shop-name mode.
        flag = intent.getIntExtra(STR_FLAG, int_ONE)
        findViewById<RelativeLayout>(R.id.titleBar_rightTvRelativeId).visibility = View.VISIBLE
        if (flag == int_ONE) {
            findViewById<TextView>(R.id.titleBar_titleId).text = "店名"
        } else {
            findViewById<TextView>(R.id.titleBar_titleId).text = "店铺介绍"
        }
        // Must run before setSave can be reached, because setSave dereferences presenter with !!.
        presenter = ShopNamePresenter(this, this)
        showView()
        setEdt()
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_shop_name

    override fun onClick(v: View?) {
        // The !! throws if a null view is passed in.
        when (v!!.id) {
            R.id.titleBar_leftId// 左上角图标
            -> finish()
            R.id.titleBar_rightTvRelativeId// 保存
            -> setSave()
        }
    }

    private fun showView() {
        // Compares against the literals 1 and 2; any other flag value leaves both input groups
        // with their layout-defined visibility.
        when (flag) {
            1 -> {
                findViewById<LinearLayout>(R.id.shopName_introduceLinearId).visibility = View.GONE
                findViewById<LinearLayout>(R.id.shopName_nameLinearId).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<LinearLayout>(R.id.shopName_introduceLinearId).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.shopName_nameLinearId).visibility = View.GONE
            }
        }
    }

    fun setEdt() {
        findViewById<EditText>(R.id.shopName_nameEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val tooString=findViewById<EditText>(R.id.shopName_nameEt).text.toString()
                // The trim lambda strips every character whose code is at or below the space, so a
                // name made only of spaces or control characters counts as empty and hides
                // shopName_cancelRelative.
                if (tooString.trim({ it <= ' ' }).length<1){
                    findViewById<RelativeLayout>(R.id.shopName_cancelRelative).visibility=View.INVISIBLE
                }else{
                    findViewById<RelativeLayout>(R.id.shopName_cancelRelative).visibility=View.VISIBLE
                }
            }
        })

        // Moves the cursor to the end of any prefilled description and shows its starting count;
        // for example, 12 characters gives "12/48".
        findViewById<EditText>(R.id.shopName_introduceEtId).setSelection(findViewById<EditText>(R.id.shopName_introduceEtId).text.length)
        findViewById<TextView>(R.id.shopName_leftTvId).text = findViewById<EditText>(R.id.shopName_introduceEtId).text.toString().length.toString()+"/48"
        findViewById<EditText>(R.id.shopName_introduceEtId).maxLines = 48
        findViewById<EditText>(R.id.shopName_introduceEtId).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The counter uses the untrimmed length read back from the field rather than the
                // Editable argument.
                val length = findViewById<EditText>(R.id.shopName_introduceEtId).text.toString().length
                // At exactly 48 characters the toast is shown and the counter is updated as well.
                if (length == 48) {
                    findViewById<TextView>(R.id.shopName_leftTvId).text = length.toString()+"/48"
                    ToastCommonUtils.showCommonToast(this@ShopNameActivity, "已达到最大数")
                } else {
                    findViewById<TextView>(R.id.shopName_leftTvId).text = length.toString()+"/48"
                }
            }
        })
    }

    /**
     * 保存
     */
    fun setSave() {
        // For either mode, STR_FIELD carries STR_SHOP_NAME or STR_SHOP_DESC, and STR_VALUE carries
        // the text.
        val httpMap: MutableMap<String, String> = HashMap()
        if (flag==int_ONE){
            // When StringUtils.isEmpty reports the text empty, nothing is sent and no message is
            // shown.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.shopName_nameEt).text.toString())){
                return
            }
            httpMap.put(STR_VALUE,findViewById<EditText>(R.id.shopName_nameEt).text.toString())
            httpMap.put(STR_FIELD,STR_SHOP_NAME)
            // int_ZREO is passed as the request code; onMsgResult does not read its item argument.
            presenter!!.doHttp(this,httpMap,int_ZREO)
        }else if (flag==int_TWO){
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.shopName_introduceEtId).text.toString())){
                return
            }
            httpMap.put(STR_FIELD,STR_SHOP_DESC)
            httpMap.put(STR_VALUE,findViewById<EditText>(R.id.shopName_introduceEtId).text.toString())
            presenter!!.doHttp(this,httpMap,int_ZREO)
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        val mainData = gson!!.fromJson(result, ReturnBean.MainData::class.java)
        // For any other status value, the screen stays open without feedback.
        if (mainData.status.succeed == int_ONE) {
            val intent=Intent()
            if (flag==int_ONE){
                // The field is read again when the response arrives, so the caller receives
                // whatever text is in the field at that moment.
                intent.putExtra(STR_DATA,findViewById<EditText>(R.id.shopName_nameEt).text.toString())
            }else if (flag==int_TWO){
                intent.putExtra(STR_DATA,findViewById<EditText>(R.id.shopName_introduceEtId).text.toString())
            }
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
}
