/*
 * A single text field with a title, Cancel and OK: setData may prefill the title and text, and OK
 * hands a non-empty entry to the TextListener and closes. The soft keyboard is requested for the
 * field 300 ms after initView posts it, which happens during construction.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.screen.ScreenCallback;
import com.ixmevex.intelligence.utils.KeyboardUtils;

import java.util.HashMap;

public class InputDialog extends BaseDialog {
    private TextView input;
    private EditText inputContent;
    private TextListener listener;

    public InputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Null or empty titles keep the layout's default text; setContent follows the same rule for
     * the field.
     */
    private void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            input.setText(title);
        }
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.edittext_dialog, null);
        setContentView(view);
        input = view.findViewById(R.id.title);
        inputContent = view.findViewById(R.id.content);
        Button cancel = view.findViewById(R.id.cancel);
        Button ok = view.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputContent.getText().toString();
                // Empty input does nothing: no callback, and the dialog stays open.
                // Whitespace-only input counts as non-empty and is submitted.
                if (!TextUtils.isEmpty(content)) {
                    if (listener != null) {
                        listener.onTextSubmit(content);
                    }
                    // Dismisses after the callback, and also when no listener is set.
                    dismiss();
                }
            }
        });
        inputContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(inputContent, context);
            }
        }, 300);
    }

    @Override
    public BaseDialog setData(Object data) {
        // Expects a HashMap whose title and content keys hold Strings; a missing key gives null,
        // which both setters ignore.
        HashMap map = (HashMap) data;
        setTitle((String) map.get("title"));
        setContent((String) map.get("content"));
        return this;
    }

    @Override
    public BaseDialog setListener(ScreenCallback listener) {
        // Only a TextListener is accepted; any other ScreenCallback throws ClassCastException.
        this.listener = (TextListener) listener;
        return this;
    }

    private void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            inputContent.setText(content);
            // Puts the cursor after the prefilled text.
            inputContent.setSelection(content.length());
        }
    }
}
