/*
 * Base for ListView adapters that are backed by a list. A subclass supplies only getView and reads
 * rows from the protected data list; the base reports that list's size, its items and ids equal to
 * the positions.
 */
package com.ixmevex.intelligence.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<ITEMBEANTYPE> extends BaseAdapter {
    protected List<ITEMBEANTYPE> data = new ArrayList<ITEMBEANTYPE>();

    public BaseListAdapter(List<ITEMBEANTYPE> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing, so the list view simply shows
        // nothing.
        if(null!=data){
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
