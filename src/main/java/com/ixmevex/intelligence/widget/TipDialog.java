/*
 * Dialog built on BaseDialog whose rows come from a network request. setData stores the device and
 * starts the request, and the response rebuilds the rows. Confirm then copies the edit fields back
 * into the same DeviceSetting objects. The settings and rows lists are filled together, so index i
 * in one always matches index i in the other.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.DetecDevice;
import com.ixmevex.intelligence.entity.DeviceSetting;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.screen.ScreenCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm thresholds of one sensor. setData(DetecDevice) loads the device's settings, one row per
 * small type with its lower and upper limit. Confirm writes the edited limits back into the
 * settings and hands them with the device to the DetectionListener.
 */
public class TipDialog extends BaseDialog {
    private TextView title;
    private LinearLayout settingRows;
    /**
     * Set only by setData. Confirm notifies nobody while it is null.
     */
    private DetecDevice device;
    /**
     * Kept index-aligned with rows. Both are cleared and filled only in showSettings.
     */
    private final List<DeviceSetting> settings = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();
    private DetectionListener listener;

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.dialog_tip, null);
        setContentView(view);
        title = view.findViewById(R.id.tv_tip_title);
        settingRows = view.findViewById(R.id.ll_tip_settings);
        Button cancel = view.findViewById(R.id.btn_tip_cancel);
        Button ok = view.findViewById(R.id.btn_tip_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads each row's fields into the setting at the same index. If confirm is tapped
                // before the response, both lists are empty and the listener gets an empty list.
                for (int i = 0; i < settings.size(); i++) {
                    View row = rows.get(i);
                    // Trimmed text is stored as-is. An empty field becomes an empty string, with
                    // no range check.
                    settings.get(i).setMin(((EditText) row.findViewById(R.id.et_tip_min)).getText().toString().trim());
                    settings.get(i).setMax(((EditText) row.findViewById(R.id.et_tip_max)).getText().toString().trim());
                }
                if (listener != null && device != null) {
                    // The list is copied, but its DeviceSetting objects are the ones just edited.
                    listener.onDetectionSettings(new ArrayList<>(settings), device);
                }
                dismiss();
            }
        });
    }

    @Override
    public BaseDialog setData(Object data) {
        // Any other type of data is ignored, leaving the title and rows unchanged.
        if (data instanceof DetecDevice) {
            device = (DetecDevice) data;
            title.setText(device.getFullname());
            // The request is asynchronous, so rows appear only after the response comes back.
            loadSettings();
        }
        return this;
    }

    private void loadSettings() {
        // Requests the settings by the device's flag. The result is shown only on success with
        // non-null data, so a failed call leaves the previous rows in place.
        HttpUtil.INSTANCE.getDeviceSetting(this, device.getFlag(), new JsonCall<HttpComResult<List<DeviceSetting>>>() {
            @Override
            public void onSuccessComplete(HttpComResult<List<DeviceSetting>> result) {
                if (result != null && result.isStatus() && result.getData() != null) {
                    showSettings(result.getData());
                }
            }

            // When this callback fires, the same request is sent again.
            @Override
            public void getTokenSucceed(String token) {
                loadSettings();
            }
        });
    }

    /**
     * All three collections are reset together before refilling, so stale rows never pair with new
     * settings.
     */
    private void showSettings(List<DeviceSetting> list) {
        settings.clear();
        rows.clear();
        settingRows.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (DeviceSetting setting : list) {
            // Inflated against the container for its layout params but not attached (false), then
            // added once below.
            View row = inflater.inflate(R.layout.item_tip_setting, settingRows, false);
            ((TextView) row.findViewById(R.id.tv_tip_type)).setText(setting.getTypename());
            ((EditText) row.findViewById(R.id.et_tip_min)).setText(setting.getMin());
            ((EditText) row.findViewById(R.id.et_tip_max)).setText(setting.getMax());
            settingRows.addView(row);
            settings.add(setting);
            rows.add(row);
        }
    }

    @Override
    public BaseDialog setListener(ScreenCallback listener) {
        // Must be a DetectionListener or null; any other ScreenCallback throws ClassCastException.
        this.listener = (DetectionListener) listener;
        // Returns this so calls can be chained.
        return this;
    }
}
