/*
 * Acts as a three-tab host: each tab click maps to position int_ZREO, int_ONE or int_TWO, and
 * checkItem restyles the bottom labels and icons through setView, then in one transaction hides
 * every fragment already created and adds or shows the chosen one in layoutFrame. Fragments are
 * created lazily on first selection and kept in the three fields, so later switches only toggle
 * visibility and each fragment keeps its state. initView opens position int_ZREO first.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.os.Build
import androidx.fragment.app.FragmentTransaction
import android.view.View
import android.view.WindowManager
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.storeshop.fragment.OAFinanceFragment
import com.quasatro.youbo.ui.storeshop.fragment.OAMainFragment
import com.quasatro.youbo.ui.storeshop.fragment.OATeamFragment
import kotlinx.android.synthetic.main.activity_oa_main.*

/**
 * OA 主页
 */
class OAMainActivity : BaseActivity() {
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_oa_main
    }

    override fun initView() {
        // FLAG_TRANSLUCENT_STATUS is only set on API level 19 and newer.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        checkItem(int_ZREO)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layoutMain -> {
                checkItem(int_ZREO)
            }
            R.id.layoutTeam -> {
                checkItem(int_ONE)
            }
            R.id.layoutFinance -> {
                checkItem(int_TWO)
            }
            else -> {
            }

        }
    }

    // Each field stays null until its tab is first chosen; once non-null the fragment has already
    // been added to layoutFrame, so later selections show it rather than add it again.
    var OAMainFrm: OAMainFragment? = null
    var OATeamFrm: OATeamFragment? = null
    var OAFinanceFrm: OAFinanceFragment? = null

    fun checkItem(Pos: Int) {
        setView(Pos)
        val ft = supportFragmentManager.beginTransaction()
        // Hiding all existing fragments first means at most one is visible after commit; a Pos
        // other than the three constants leaves all of them hidden.
        hintFragment(ft)
        if (Pos == int_ZREO) {
            // 如果OAMainFrm为空，则创建一个并添加到界面上
            if (OAMainFrm == null) {
                OAMainFrm = OAMainFragment()
                ft.add(R.id.layoutFrame, OAMainFrm!!)
            } else {
                // 如果 OAMainFrm 已经存在则将其显示出来
                ft.show(OAMainFrm!!)
            }
        } else if (Pos == int_ONE) {
            if (OATeamFrm == null) {
                OATeamFrm = OATeamFragment()
                ft.add(R.id.layoutFrame, OATeamFrm!!)
            } else {
                ft.show(OATeamFrm!!)
            }
        } else if (Pos == int_TWO) {
            if (OAFinanceFrm == null) {
                OAFinanceFrm = OAFinanceFragment()
                ft.add(R.id.layoutFrame, OAFinanceFrm!!)
            } else {
                ft.show(OAFinanceFrm!!)
            }
        }
        // commit schedules the transaction to run later on the main thread rather than applying it
        // immediately.
        ft.commit()
    }

    /*隐藏所有Fragment*/
    fun hintFragment(transaction: FragmentTransaction) {
        if (OAMainFrm != null) {
            transaction.hide(OAMainFrm!!)
        }
        if (OATeamFrm != null) {
            transaction.hide(OATeamFrm!!)
        }
        if (OAFinanceFrm != null) {
            transaction.hide(OAFinanceFrm!!)
        }
    }

    /*设置切换按钮颜色切换*/
    fun setView(Pos: Int) {
        // All three tabs are reset to the default colour and icon first, so only the selected tab
        // ends up highlighted; an unknown Pos leaves none highlighted.
        tv_main.setTextColor(resources.getColor(R.color.textcolor_nor))
        tv_team.setTextColor(resources.getColor(R.color.textcolor_nor))
        tv_finance.setTextColor(resources.getColor(R.color.textcolor_nor))
        iv_main.setImageResource(R.mipmap.ic_shouye_default)
        iv_team.setImageResource(R.mipmap.ic_tuandui_default)
        iv_finance.setImageResource(R.mipmap.ic_caiwu_default)
        if (Pos == int_ZREO) {
            iv_main.setImageResource(R.mipmap.ic_shouye)
            tv_main.setTextColor(resources.getColor(R.color.mainColor))
        } else if (Pos == int_ONE) {

            tv_team.setTextColor(resources.getColor(R.color.mainColor))
            iv_team.setImageResource(R.mipmap.ic_tuandui)
        } else if (Pos == int_TWO) {

            tv_finance.setTextColor(resources.getColor(R.color.mainColor))
            iv_finance.setImageResource(R.mipmap.ic_caiwu)
        }


    }
}
