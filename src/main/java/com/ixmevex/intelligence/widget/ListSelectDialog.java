package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.screen.ScreenCallback;

/**
 * Waiting dialog: a spinner with the tip text passed to setData and a cancel button. Cancel tells
 * the ViewClickListener and closes the dialog.
 */
public class ListSelectDialog extends BaseDialog {
    private TextView tip;
    private ViewClickListener listener;

    public ListSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.dialog_list_select, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        tip = view.findViewById(R.id.tv_list_select_tip);
        Button cancel = view.findViewById(R.id.btn_list_select_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public BaseDialog setData(Object data) {
        if (data instanceof CharSequence) {
            tip.setText((CharSequence) data);
        }
        return this;
    }

    @Override
    public BaseDialog setListener(ScreenCallback listener) {
        // Must be a ViewClickListener or null; any other ScreenCallback throws ClassCastException.
        this.listener = (ViewClickListener) listener;
        return this;
    }
}
