/*
 * Lets the user type a search keyword for one of several modes, offers a dropdown of that mode's
 * past keywords, then hands the keyword back over EventBus and closes. The mode arrives as the
 * "para" intent extra and picks a SharedPreferences key of the form <mode>_history. Past keywords
 * are kept under that key as one comma-separated string. initViews() loads that string into a
 * FilterableArrayAdapter on the auto-complete field. submitSearch() appends the new keyword to
 * both the stored string and the adapter, posts a "search_keywords" MessageEvent carrying keyword
 * and mode, and finishes with a fade.
 */
package com.ixmevex.intelligence.mvp.ui.activity

import android.os.Bundle
import android.support.v7.widget.AppCompatAutoCompleteTextView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.transition.Fade
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FilterableArrayAdapter
import com.ixmevex.intelligence.entity.MessageEvent
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.ClickUtils
import com.ixmevex.intelligence.utils.SpUtils
import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mode: String
    /**
     * Holds the last submitted keyword; the clear button resets it to null.
     */
    private var keyword: String? = null
    /**
     * Backs the dropdown; openImageFile() adds each new keyword here so it shows without reloading
     * preferences.
     */
    private lateinit var searchAdapter: FilterableArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // The window fades in and out over 500 ms.
        window.enterTransition = Fade().setDuration(500)
        window.exitTransition = Fade().setDuration(500)
        // mode must be read before initViews(), because getHistoryList() reads it to pick the history
        // key.
        mode = intent.getStringExtra("para")
        // initViews() sets up searchAdapter, so it has to run before onDataReady() wires the
        // listeners that can reach submitSearch(), which adds to the adapter.
        initViews()
        onDataReady()
    }

    /**
     * Maps each mode to its preference key. Any other mode returns null, and initViews() then starts
     * with an empty list.
     */
    private fun getHistoryList(): List<String>? {
        return when (mode) {
            "detect" -> {
                showAlarmDialog("detect_history")
            }
            "device" -> {
                showAlarmDialog("device_history")
            }
            "address" -> {
                showAlarmDialog("address_history")
            }
            "dian" -> {
                showAlarmDialog("dian_history")
            }
            "alarm" -> {
                showAlarmDialog("alarm_history")
            }
            else -> {
                null
            }
        }
    }

    private fun submitSearch() {
        val et_search = findViewById<AppCompatAutoCompleteTextView>(R.id.et_search)

        // toString() never yields null, so keyword is always non-null here and openImageFile()
        // always takes its history branch, even for an empty field.
        keyword = et_search!!.text.toString()
        // The history is saved before the event is posted and the activity finishes, so the new
        // entry persists even though this screen closes right after.
        openImageFile(keyword)
        // Subscribers get the keyword as sObj and the mode as sParam, so they can tell which
        // search the keyword belongs to.
        var event = MessageEvent("search_keywords")
        event.setsObj(keyword)
        event.setsParam(mode)
        EventBus.getDefault().post(event)
        finish()
        // The fade pair replaces the default close animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // The search history is stored as a comma-separated string
    private fun showAlarmDialog(para: String): List<String>? {
        // A missing key yields the empty default, and that case returns null rather than a list.
        val str = SpUtils.getString(applicationContext, para, "")
        var strList: List<String>? = null
        if (TextUtils.isEmpty(str)) {
            strList = null
        } else {
            // Values written by openImageFile() end with a comma, so "a,b," splits to ["a", "b",
            // ""], with the trailing empty entry kept.
            strList = str!!.split(",")
        }
        return strList
    }


    /**
     * Records para in this mode's history unless it is already there. Example: stored "a,b," and
     * para "c" give sb "a,b,c,"; that is written back and "c" is added to the adapter. With para
     * "a", "a" is among the split parts, so nothing is written.
     */
    private fun openImageFile(para: String?) {
        if (para != null) {
            var sp: String? = null
            // Unlisted modes leave sp null, so the code below treats them as having no history
            // yet.
            when (mode) {
                "detect" -> {
                    sp = SpUtils.getString(applicationContext, "detect_history", "")
                }
                "device" -> {
                    sp = SpUtils.getString(applicationContext, "device_history", "")
                }
                "address" -> {
                    sp = SpUtils.getString(applicationContext, "address_history", "")
                }
                "dian" -> {
                    sp = SpUtils.getString(applicationContext, "dian_history", "")
                }
                "alarm" -> {
                    sp = SpUtils.getString(applicationContext, "alarm_history", "")
                }
                else -> {

                }
            }
            val sb: StringBuilder
            if (sp.isNullOrEmpty()) {
                sb = StringBuilder()
            } else {
                sb = StringBuilder(sp)
            }
            sb.append(para + ",")

            if (!sp.isNullOrEmpty()) {
                if (!sp!!.split(",").contains(para)) {
                    // The key is built from mode and matches the key read above for the five
                    // listed modes; any other mode writes its own <mode>_history key, which
                    // getHistoryList() does not read.
                    SpUtils.putString(applicationContext, mode + "_history", sb.toString())
                    searchAdapter.add(para)
                }
            } else {
                // With no stored history the keyword is written unchecked, so the stored value
                // becomes just the keyword plus a comma.
                SpUtils.putString(applicationContext, mode + "_history", sb.toString())
                searchAdapter.add(para)
            }

        }
    }


    /**
     * Wires every click and editor listener; the back icon and the background area both act as
     * back.
     */
    override fun onDataReady() {
        val mIvBack = findViewById<ImageView>(R.id.mIvBack)
        mIvBack.setOnClickListener(this)
        val iv1 = findViewById<ImageView>(R.id.iv1)
        iv1.setOnClickListener(this)
        val iv_clear = findViewById<ImageView>(R.id.iv_clear)
        iv_clear.setOnClickListener(this)

        val mRlBackgroud = findViewById<RelativeLayout>(R.id.mRlBackgroud)
        mRlBackgroud.setOnClickListener(this)
        val et_search = findViewById<AppCompatAutoCompleteTextView>(R.id.et_search)
        // Any editor action, whatever its actionId, submits the search and returns true to consume
        // the event.
        et_search.setOnEditorActionListener { v, actionId, event ->
            submitSearch()
            true
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown here and hidden again only in the iv_clear branch of
                // onClick().
                if (s != null && s.isNotEmpty()) {
                    val iv_clear = findViewById<ImageView>(R.id.iv_clear)
                    iv_clear.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    protected fun initViews() {
        var chaList = getHistoryList()
        if (null == chaList) {
            // A null history becomes an empty list so the adapter never receives null.
            chaList = ArrayList<String>()
        }
        searchAdapter = FilterableArrayAdapter<String>(applicationContext, android.R.layout.simple_dropdown_item_1line, chaList)
        val et_search = findViewById<AppCompatAutoCompleteTextView>(R.id.et_search)
        et_search.setAdapter(searchAdapter)
    }

    override fun onClick(v: View?) {
        // Clicks that ClickUtils.isFastClick() flags are dropped, so a rapid second tap does
        // nothing.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.iv1 -> {
                submitSearch()
            }
            R.id.iv_clear -> {
                val et_search = findViewById<AppCompatAutoCompleteTextView>(R.id.et_search)
                // Text and keyword are cleared together, and the icon stays hidden until new text
                // arrives.
                et_search.text.clear()
                keyword = null
                val iv_clear = findViewById<ImageView>(R.id.iv_clear)
                iv_clear.visibility = View.GONE
            }
            R.id.mIvBack, R.id.mRlBackgroud -> {
                onBackPressed()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }


}
