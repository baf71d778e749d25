/*
 * Shows the activity_test layout and does nothing else.
 */
package com.ixmevex.intelligence.mvp.ui.activity.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.ixmevex.intelligence.R

class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }
}
