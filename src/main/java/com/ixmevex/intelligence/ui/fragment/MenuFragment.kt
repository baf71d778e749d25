/*
 * Shows a work-station menu of six text entries, each of which opens HomeActivity with a "token"
 * extra naming the entry. The fragment itself is the single click listener, and onClick picks the
 * token by view id.
 */
package com.ixmevex.intelligence.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.mvp.ui.activity.HomeActivity
import kotlinx.android.synthetic.main.fragment_category.*

class MenuFragment : Fragment(), View.OnClickListener {

    // Runs after onCreateView, so the synthetic view references used by both calls are available.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initTitleBar()
        bindMenuClicks()
    }

    // All six entries share this fragment's onClick, so a new entry needs both a binding here and
    // a branch there.
    private fun bindMenuClicks() {
        tvJk.setOnClickListener(this)
        tvMap.setOnClickListener(this)
        tvJc.setOnClickListener(this)
        tvDevice.setOnClickListener(this)
        tvAlarm.setOnClickListener(this)
        tvData.setOnClickListener(this)
    }

    private fun initTitleBar() {
        tv_title.text = getString(R.string.work_station)
        fl_back.visibility = View.GONE
    }

    // A view id outside the six cases still starts HomeActivity, only without a "token" extra.
    override fun onClick(view: View?) {
        val intent = Intent(activity,HomeActivity::class.java)
        when(view?.id) {
            R.id.tvData -> {
                intent.putExtra("token","data")
            }
            R.id.tvMap -> {
                intent.putExtra("token","map")
            }
            R.id.tvDevice -> {
                intent.putExtra("token","device")
            }
            R.id.tvAlarm -> {
                intent.putExtra("token","alarm")
            }
            R.id.tvJk -> {
                intent.putExtra("token","jk")
            }
            R.id.tvJc -> {
                intent.putExtra("token","jc")
            }
            else -> {

            }
        }
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
