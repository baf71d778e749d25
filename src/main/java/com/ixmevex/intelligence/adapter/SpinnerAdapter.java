/*
 * Fills item_spinner_list rows with the strings from an array, binding each new row's views once
 * into a holder that is kept on the view's tag.
 */
package com.ixmevex.intelligence.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Spinner adapter over a String array, one text row per entry. A null array gives an empty list.
 */
public class SpinnerAdapter extends BaseListAdapter<String> {

    public SpinnerAdapter(String[] items) {
        // Arrays.asList is backed by the caller's array, so the entries are copied into a new
        // ArrayList and the adapter never writes through to that array.
        super(items == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(items)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerListAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_list, parent, false);
            holder = new SpinnerListAdapter$ViewHolder();
            // ButterKnife fills the holder's view fields, including mTextView, from the freshly
            // inflated row; recycled rows get the same holder back through the tag.
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerListAdapter$ViewHolder) convertView.getTag();
        }
        holder.mTextView.setText(data.get(position));
        return convertView;
    }
}
