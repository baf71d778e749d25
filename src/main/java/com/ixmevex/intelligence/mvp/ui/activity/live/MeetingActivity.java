/*
 * An activity with no code of its own; the meeting select screen launches it.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live;

import android.support.v7.app.AppCompatActivity;

public class MeetingActivity extends AppCompatActivity {
}
