/*
 * Lists the files that LitePal has stored for the logged-in user, lets the user filter them by
 * type and optionally sort them by size on disk, and opens a tapped entry in an outside viewer
 * app. onCreate sets up the views, then onLayoutReady either loads at once or asks for
 * read-storage permission, and onRequestPermissionsResult loads once that permission is granted.
 * Every reload goes back through onLayoutReady, whether it comes from the two spinners or from
 * pull-to-refresh, so each one repeats the permission check. Loading refills mFileList in place,
 * and the adapter is built over that same list.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.orhanobut.logger.Logger

import butterknife.ButterKnife

import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.FileListAdapter
import com.ixmevex.intelligence.entity.FileSaveBean
import com.ixmevex.intelligence.entity.LoginBean
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import com.ixmevex.intelligence.utils.CommonUtils
import com.ixmevex.intelligence.utils.LoginStorage
import com.ixmevex.intelligence.widget.DividerItemDecoration

import java.io.File
import java.util.Comparator
import java.util.LinkedList

import kotlinx.android.synthetic.main.user_my_file.*

import org.litepal.LitePal

class MyFileActivity : BaseActivity() {

    private lateinit var mAdapter: FileListAdapter


    /**
     * Holds the sp_type position. loadFiles maps 1 to bean.type 0 and 2 to bean.type 1. A value
     * outside 0..2 matches no branch, so the list is cleared and nothing is added back.
     */
    private var typeFilter = 0 //0 all, 1 video, 2 picture

    /**
     * Holds the sp_sort position. Only 1 sorts the results; any other value keeps the order the
     * query returned.
     */
    private var sortMode = 0 //1 size first



    /**
     * Loaded once, on first use in loadFiles. The cast throws if the stored object is null or is
     * not a LoginBean.
     */
    private val mUser: LoginBean by lazy {
        LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo") as LoginBean
    }

    /**
     * Serves as the adapter's backing list. It must be cleared and refilled, never replaced, or
     * the adapter built in initViews would keep showing the old object.
     */
    private val mFileList = ArrayList<FileSaveBean>()



    /**
     * initViews() must run first: it creates mAdapter, which loadFiles() and onDataReady() use, so
     * calling either earlier would fail on the uninitialized lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_my_file)
        ButterKnife.bind(this)
        initViews()
        onLayoutReady()
        onDataReady()
    }


    private fun loadFiles() {
        sr.isRefreshing = true
        // The uuid is bound with no wildcard, so LIKE acts as an equality test here.
        val result = LitePal.where("owner like ?", mUser.info?.uuid)
                .find(FileSaveBean::class.java)
        // An empty query clears the list, shows the empty view and returns.
        if (result.size == 0) {
            mFileList.clear()
            mAdapter.notifyDataSetChanged()
            mAdapter.emptyView.visibility = View.VISIBLE
            sr.isRefreshing = false
            return
        } else {
            for (bean in result) {
                Logger.d(bean.path)
            }

            // The empty view is hidden first and is shown again below only if the type filter
            // leaves nothing.
            mAdapter.emptyView.visibility = View.GONE
        }
        // Sorting comes before filtering, so the filtered lists keep largest-first order.
        if (sortMode == 1) {
            result.sortWith(SizeComparator)
        }
        mFileList.clear()
        when (typeFilter) {
            0 -> {
                mFileList.addAll(result)
                mAdapter.notifyDataSetChanged()
            }
            1 -> {
                for (bean in result) {
                    if (bean.type == 0) {
                        mFileList.add(bean)
                    }
                }
                mAdapter.notifyDataSetChanged()
                // For example, three pictures and no videos with typeFilter 1 give an empty list,
                // so the empty view is shown.
                if (mFileList.isEmpty()) {
                    mAdapter.emptyView.visibility = View.VISIBLE
                }
            }
            2 -> {
                for (bean in result) {
                    if (bean.type == 1) {
                        mFileList.add(bean)
                    }
                }
                mAdapter.notifyDataSetChanged()
                if (mFileList.isEmpty()) {
                    mAdapter.emptyView.visibility = View.VISIBLE
                }
            }
        }
        sr.isRefreshing = false
    }

    override fun onLayoutReady() {
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFiles()
        } else {
            // The answer comes back in onRequestPermissionsResult. If the permission is denied,
            // nothing is loaded.
            ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only one permission is requested, so checking just index 0 is enough.
        if (requestCode == PERMISSION_REQUEST_CODE && permissions.isNotEmpty()
                && permissions[0] == Manifest.permission.READ_EXTERNAL_STORAGE
                && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFiles()
        }
    }



    override fun onDataReady() {
        fl_back.setOnClickListener {
            finish()
        }
        // The position indexes mFileList directly, because that is the list the adapter shows.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val video = mFileList[position]
            val path = video.path
            val fileAudio = File(path)
            val intent = Intent(Intent.ACTION_VIEW)
            val absolutePath = fileAudio.absolutePath
            if (video.type == 0) {
                val videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    FileProvider.getUriForFile(this@MyFileActivity,
                            applicationContext.packageName+".provider", fileAudio)
                } else {
                    Uri.fromFile(fileAudio)
                }
                intent.setDataAndType(videoUri, "video/*")
                startActivity(intent)
            } else {
                val contentUri: Uri
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(this@MyFileActivity,
                            applicationContext.packageName+".provider", File(path))
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    contentUri = Uri.fromFile(File(path))
                }
                intent.setDataAndType(contentUri, "image/*")
                startActivity(intent)
            }

        }

        sr.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark)
        // 为SwipeRefreshLayout下拉显示设置监听
        sr.setOnRefreshListener { onLayoutReady() }

        sp_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position is stored directly as the filter, and a reload follows.
                typeFilter = position
                onLayoutReady()
            }
        }
        sp_sort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sortMode = position
                onLayoutReady()
            }
        }


    }



    companion object {

        /**
         * onRequestPermissionsResult matches against this code to recognise its own request.
         */
        private var PERMISSION_REQUEST_CODE = 2
    }

    /**
     * Orders files largest first. For 5 MB against 2 MB it returns -1, so the 5 MB file comes
     * first. A missing file has length 0 and sorts to the end.
     */
    private object SizeComparator : Comparator<FileSaveBean> {
        override fun compare(lhs: FileSaveBean, rhs: FileSaveBean): Int {
            val lhsLength = File(lhs.path).length()
            val rhsLength = File(rhs.path).length()
            return if (lhsLength > rhsLength) {
                -1
            } else if (lhsLength == rhsLength) {
                0
            } else 1
        }
    }

    protected fun initViews() {
        tv_title.setText(R.string.my_file)
        mAdapter = FileListAdapter(R.layout.user_my_file_item, mFileList)
        listView.adapter = mAdapter
        // sp_type takes the R.array.sort entries and sp_sort takes sort_time; their positions
        // become typeFilter and sortMode.
        var list = resources.getStringArray(R.array.sort).toList()
        var dataset = LinkedList(list)
        sp_type.attachDataSource(dataset)
        list = resources.getStringArray(R.array.sort_time).toList()
        dataset = LinkedList(list)
        sp_sort.attachDataSource(dataset)

        val mLayoutManager = LinearLayoutManager(applicationContext)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        listView.layoutManager = mLayoutManager
        listView.addItemDecoration(DividerItemDecoration(applicationContext, RecyclerView.VERTICAL, 32,
                Color.parseColor("#f0f0f0")))
        // The parent is passed only so the inflated view gets layout params; false keeps it
        // unattached so that the adapter can manage it.
        val emptyView = layoutInflater.inflate(R.layout.blank, listView.parent as ViewGroup, false)
        listView.adapter = mAdapter
        mAdapter.setEmptyView(emptyView)


    }

}
