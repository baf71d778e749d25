/*
 * Shows a custom data analysis screen in which a spinner chooses which of two statistic fragments
 * fills the organFragment container. onCreate sets the title, attaches the spinner listener, fills
 * the spinner from the dataOrg array and wires the back button. A spinner position passes through
 * switchTab to switchFragment, which adds each fragment once and later only hides and shows them.
 * currentFragment records the visible fragment.
 */
package com.ixmevex.intelligence.mvp.ui.activity.data

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.AdapterView
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.statistic.fragment.CustomStatisticFragment
import com.ixmevex.intelligence.statistic.fragment.SensorStatisticFragment
import kotlinx.android.synthetic.main.activity_custom.*

class CustomDataActivity : BaseActivity() {
    // The lookup tag matches the class-name tag used when adding, so a fragment the manager
    // already holds is reused instead of duplicated.
    private val mCustomDataFragment by lazy {
        supportFragmentManager.findFragmentByTag(CustomStatisticFragment::class.java.name) as? CustomStatisticFragment
                ?: CustomStatisticFragment()
    }
    private val mCustomDataFragmentTwo by lazy {
        supportFragmentManager.findFragmentByTag(SensorStatisticFragment::class.java.name) as? SensorStatisticFragment
                ?: SensorStatisticFragment()
    }
    // Stays null until the first spinner selection.
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom)
        initViews()
        onLayoutReady()
        onDataReady()
    }

    // Positions other than 0 and 1 leave the current fragment unchanged.
    private fun switchTab(tabId: Int) {
        when (tabId) {
            0 -> {
                this.switchFragment(currentFragment, mCustomDataFragment)
            }
            1 -> {
                this.switchFragment(currentFragment, mCustomDataFragmentTwo)
            }
            else -> {
            }
        }
    }

    override fun onLayoutReady() {
        val arrayAdapter = FilterableArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                resources.getStringArray(R.array.dataOrg)
        )
        // The closed spinner uses the platform item layout, and the open list uses item_spinner.
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner)
        mSpinner.adapter = arrayAdapter
    }

    override fun onDataReady() {
        fl_back.setOnClickListener {
            finish()
        }
    }

    private fun switchFragment(from: Fragment?, to: Fragment) {
        val transaction = this.supportFragmentManager.beginTransaction()
        // Selecting the fragment that is already shown changes nothing.
        if (currentFragment === to) return
        currentFragment = to
        if (!to.isAdded) {
            if (from == null) {
                // commitAllowingStateLoss avoids an exception when the commit happens after the
                // activity state is saved.
                transaction.add(R.id.organFragment, to, to.javaClass.name).commitAllowingStateLoss()
            } else {
                transaction.hide(from).add(R.id.organFragment, to, to.javaClass.name).commitAllowingStateLoss()
            }
        } else if (from == null) {
            transaction.show(to).commitAllowingStateLoss()
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss()
        }
    }

    protected fun initViews() {
        tv_title.text = getString(R.string.customDataAnalysis)
        // A Spinner reports its initial selection through this listener, which is how fragment 0
        // first appears.
        mSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parant: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        this@CustomDataActivity.switchTab(position)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }

    }
}
