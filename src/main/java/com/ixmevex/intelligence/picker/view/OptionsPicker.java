package com.ixmevex.intelligence.picker.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixmevex.intelligence.contrarywind.view.WheelView;
import com.ixmevex.intelligence.picker.listener.OnOptionsSelectListener;
import com.ixmevex.intelligence.wheel.data.WheelAdapter;

import java.util.List;

/**
 * One-column option picker. Items are shown by their label (LabelProvider) or toString().
 */
public class OptionsPicker<T> extends BasePicker {
    private final OnOptionsSelectListener listener;
    private final WheelView wheel;
    private List<T> items;

    public OptionsPicker(Context context, OnOptionsSelectListener listener, String title,
                         int dividerColor, int textColorCenter, int textSize) {
        super(context, title);
        this.listener = listener;
        wheel = new WheelView(context);
        wheel.setDividerColor(dividerColor);
        wheel.setTextColorCenter(textColorCenter);
        wheel.setTextSize(textSize);
        wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setPicker(final List<T> items) {
        this.items = items;
        wheel.setAdapter(new WheelAdapter<T>() {
            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public T getItem(int i) {
                return items.get(i);
            }
        });
        wheel.setCurrentItem(0);
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null && items != null && !items.isEmpty()) {
            listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, v);
        }
    }
}
