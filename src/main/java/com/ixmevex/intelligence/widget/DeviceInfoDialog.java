/*
 * Shows a read-only card of one device's details: initView binds six text views and a close
 * button, and setData fills them from a String array through format strings. No listener is kept,
 * so the only action is closing.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.screen.ScreenCallback;

public class DeviceInfoDialog extends BaseDialog {
    private TextView serialNoText;
    private TextView addressText;
    private TextView deviceNameText;
    private TextView modelNameText;
    private TextView deviceTypeText;
    private TextView onlineText;

    public DeviceInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public BaseDialog setData(Object data) {
        // Expects a String[] of at least six entries; any other type throws ClassCastException and
        // a shorter array throws ArrayIndexOutOfBoundsException.
        fillTexts((String[]) data);
        return this;
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.dialog_device_info, null);
        setContentView(view);
        ImageView close = view.findViewById(R.id.close);
        deviceNameText = view.findViewById(R.id.deviceName);
        deviceTypeText = view.findViewById(R.id.deviceType);
        serialNoText = view.findViewById(R.id.serialNo);
        addressText = view.findViewById(R.id.address);
        onlineText = view.findViewById(R.id.online);
        modelNameText = view.findViewById(R.id.modelName);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public BaseDialog setListener(ScreenCallback listener) {
        // Ignores the listener, since this dialog has no events to report.
        return this;
    }

    /**
     * Fixed order: 0 name, 1 type, 2 serial number, 3 address, 4 online status, 5 model name; each
     * value is inserted into its own string resource with String.format.
     */
    private void fillTexts(String[] data) {
        deviceNameText.setText(String.format(context.getString(R.string.device_name_brackets), data[0]));
        deviceTypeText.setText(String.format(context.getString(R.string.device_type_brackets), data[1]));
        serialNoText.setText(String.format(context.getString(R.string.serial_no_brackets), data[2]));
        addressText.setText(String.format(context.getString(R.string.device_address), data[3]));
        onlineText.setText(String.format(context.getString(R.string.online_status), data[4]));
        modelNameText.setText(String.format(context.getString(R.string.model_name), data[5])

        );
    }
}
