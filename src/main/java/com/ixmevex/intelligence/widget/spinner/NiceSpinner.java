/*
 * Text view acting as a drop-down. It holds its own copy of the entries and the selected index,
 * and builds a ListPopupWindow on the first tap. Selection comes in two ways: setSelectedIndex
 * from code, which only updates the text, and a tap on a popup row, which also notifies the
 * listener.
 */
package com.ixmevex.intelligence.widget.spinner;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Text that shows the chosen entry and opens the list below itself when tapped. The item listener
 * is told only when the user picks an entry, not when data is attached.
 */
public class NiceSpinner extends AppCompatTextView {
    /**
     * Holds its own copy of the entries, so later changes to the caller's list are not seen.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Stays 0 even when there are no entries.
     */
    private int selectedIndex = 0;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popupWindow;

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    /**
     * Replaces the entries and selects the first one. Each entry is shown by its toString().
     */
    public <T> void attachDataSource(List<T> list) {
        // Does not call the item listener. A null list throws NullPointerException from addAll.
        items.clear();
        items.addAll(list);
        selectedIndex = 0;
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Out-of-range positions are ignored, and the selection and text stay as they were.
     */
    public void setSelectedIndex(int position) {
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            setText(String.valueOf(items.get(position)));
        }
    }

    /**
     * With no entries, no popup is shown.
     */
    private void showList() {
        if (items.isEmpty()) {
            return;
        }
        // The popup is created once and reused on later taps.
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getContext());
            popupWindow.setAnchorView(this);
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selection and text are updated and the popup closed before the listener
                    // runs, so getSelectedIndex() already returns the tapped position inside the
                    // callback.
                    setSelectedIndex(position);
                    popupWindow.dismiss();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(parent, view, position, id);
                    }
                }
            });
        }
        // A new adapter is set each time the popup opens, so it shows the entries from the latest
        // attachDataSource.
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popupWindow.show();
    }
}
