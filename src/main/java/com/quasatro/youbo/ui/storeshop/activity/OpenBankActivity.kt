/*
 * Lets the user pick a bank from a list loaded from the "tbb/bank-card/bank-list" endpoint and
 * hands the choice back to the screen that opened it. initView sends the request through
 * APINewPresenter, which reports back to this activity through onMsgResult or onFail. onMsgResult
 * parses the reply and fills OpenBankAdapter. Tapping a row puts the bank's name and id into a
 * result intent and closes the screen.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.OpenBankAdapter
import com.quasatro.youbo.model.BankCardBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_toplist.*
import java.util.HashMap

class OpenBankActivity : BaseActivity() ,IReturnFailHttpView {


   lateinit var adapter :OpenBankAdapter
   lateinit var presenter: APINewPresenter
    override fun onMsgResult(item: Int, result: String) {
        // The tag is not checked, so every reply is parsed as a bank list; a null data list leaves
        // the rows already shown in place.
        var bean = this.gson.fromJson(result,BankCardBean.MainData::class.java)
        if (bean.data != null)
            adapter!!.setNewData(bean.data)
    }

    override fun onFail(item: Int, result: String) {
    }

    override fun initView() {
        titleBar_titleId.text = "选择开户银行"

        presenter = APINewPresenter(this,this)
        presenter.doHttp(this,"tbb/bank-card/bank-list",HashMap<String , String>(),int_ZREO)
        adapter = OpenBankAdapter()
        openBank_recyclerview.layoutManager = LinearLayoutManager(this )
        openBank_recyclerview.adapter = adapter
        adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                var bean = adapter!!.getItem(i) as BankCardBean.Data
                var intent = Intent()
                intent.putExtra(STR_NAME,bean.name)
                intent.putExtra(STR_BANK_ID,bean.bank_id.toString())
                // -1 is Activity.RESULT_OK; the id goes out as a String, so the receiver must read
                // it with getStringExtra.
                setResult(-1,intent)
                finish()
            }

        })

    }


    override fun onClick(p0: View?) {
        when(p0!!.id){
            R.id.titleBar_leftId -> finish()
        }



    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_toplist
    }

}
