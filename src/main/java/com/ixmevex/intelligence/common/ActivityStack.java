/*
 * Process-wide list of activities, wrapped so that single calls on it are synchronized across
 * threads.
 */
package com.ixmevex.intelligence.common;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    /**
     * Iterating still needs a synchronized block on the list itself.
     */
    public  static List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());
}
