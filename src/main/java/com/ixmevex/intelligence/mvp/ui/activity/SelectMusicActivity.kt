/*
 * Lists audio files from the device's external media store, sorted by display name, and returns
 * the chosen file's path to the caller. onLayoutReady() reads each cursor row into a map keyed by
 * column name and passes the maps to MusicListAdapter. onDataReady() then takes the tapped row's
 * "_data" value, which is the MediaStore DATA column holding the file path. onCreate() must call
 * them in that order, because the item listener reads musicList.
 */
package com.ixmevex.intelligence.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import com.ixmevex.intelligence.R
import com.ixmevex.intelligence.adapter.MusicListAdapter
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_select_music.*

class SelectMusicActivity : BaseActivity(), View.OnClickListener {
    private lateinit var musicList: MutableList<HashMap<String, String>>

    companion object {
        // Result code sent back with a chosen path.
        private var resultCode = 9
    }

    override fun onLayoutReady() {
        val musics = ArrayList<HashMap<String, String>>()
        musicList = musics
        // 指定要查询的字段
        val projection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE)
        // 查询音乐库
        val cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.DISPLAY_NAME)
        // A null cursor leaves the list empty and sets no adapter.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val map = HashMap<String, String>()
                for (i in projection.indices) {
                    // getString(i) reads column i in projection order, so each map key names the
                    // value it holds.
                    map[projection[i]] = cursor.getString(i)
                }
                musics.add(map)
            }
            cursor.close()
            listview.adapter = MusicListAdapter(musics)
        }
    }

    override fun onDataReady() {
        listview.setOnItemClickListener { _, _, position, _ ->
            val list = musicList
            val data = list[position]["_data"]
            val intent = Intent()
            intent.putExtra("data", data)
            // With an empty path no result is set, so the caller gets the default cancelled result
            // when this finishes.
            if (!TextUtils.isEmpty(data)) {
                setResult(resultCode, intent)
            }
            finish()
        }

        fl_back.setOnClickListener(this)
    }

    protected fun initViews() {
        tv_title.setText(R.string.selectmusic)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_music)
        onLayoutReady()
        initViews()
        onDataReady()
    }

    // Only fl_back is registered with this listener, so any click here means back.
    override fun onClick(v: View?) {
        finish()
    }

}
