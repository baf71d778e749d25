/*
 * Shows pushed text messages as a single "name:content" string, coloring parts of it by the
 * colorMode chosen at construction. A message with no name shows only its content, with no color
 * spans.
 */
package com.ixmevex.intelligence.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.entity.TextInfoPush;

import java.util.List;

public class TextPushAdapter extends BaseQuickAdapter<TextInfoPush, BaseViewHolder> {

    private int colorMode;//0为黑色1为红色

    public TextPushAdapter(@LayoutRes int layoutResId, @Nullable List<TextInfoPush> data, int colorMode) {
        super(layoutResId, data);
        this.colorMode = colorMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, TextInfoPush item) {
        String content = item.getContent();
        String name = item.getName();
        SpannableStringBuilder builder;
        if (TextUtils.isEmpty(name)) {
            builder = new SpannableStringBuilder(content);
        } else {
            String key = name + ":" + content;
            builder = new SpannableStringBuilder(key);
            // Mode 0 colors the name and colon #333333. Mode 1 colors them #e36429 and the content
            // white. Any other mode adds no spans.
            if (colorMode == 0) {
                ForegroundColorSpan this_appointed_name_color_span = new ForegroundColorSpan(Color.parseColor("#333333"));
                // The span ends at name.length() + 1 so the colon is included; for name "ab" it
                // covers indexes 0 to 3, that is "ab:".
                builder.setSpan(this_appointed_name_color_span, 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (colorMode == 1) {
                ForegroundColorSpan appointed_name_color_span = new ForegroundColorSpan(Color.parseColor("#e36429"));
                ForegroundColorSpan this_all_content_color_span = new ForegroundColorSpan(Color.WHITE);
                builder.setSpan(appointed_name_color_span, 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The white span starts at name.length(), so it also covers the colon and runs to
                // the end of the key.
                builder.setSpan(this_all_content_color_span, name.length(), key.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        helper.setText(2131297013, builder);
    }
}
