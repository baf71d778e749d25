/*
 * Filter dialog where the user picks a source, a child of that source and a start and end time,
 * then hands the choice to a ChannelConfirmListener. setData stores a resource id and requests its
 * sources. Filling the source spinner selects its first entry, and the selection listener parses a
 * source id and requests that source's children for the second spinner. Two time pickers write
 * formatted text into the start and end fields through StartTimeListener and EndTimeListener, and
 * each picker bounds its range by the other field. Confirming requires both times on the same day.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.adapter.SpinnerAdapter;
import com.ixmevex.intelligence.entity.EquipmentListBean;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.entity.SourceBean;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.picker.builder.TimePickerBuilder;
import com.ixmevex.intelligence.screen.ScreenCallback;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.LoginStorage;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResourceFilterDialog extends BaseDialog {
    private Spinner sourceSpinner;
    private Spinner childSpinner;

    /**
     * Package-private so StartTimeListener and EndTimeListener can write the picked times into
     * these fields; the confirm button reads them back as "yyyy-MM-dd HH:mm:ss" text.
     */
    TextView startTime;
    TextView endTime;

    /**
     * Receives the confirmed filter; it stays null until setListener is given a
     * ChannelConfirmListener.
     */
    private ChannelConfirmListener listener;

    public ResourceFilterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    /**
     * Holds every request callback created by loadSources and loadChildren so dismiss can call
     * onFinish on each; a token refresh repeats a request and adds a new entry.
     */
    private List<JsonCall> pendingCalls = new ArrayList<>();

    /**
     * Every way of closing the dialog, including the close icon and a confirmed selection,
     * cancels the requests tagged with this dialog and finishes the pending calls.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        OkGo.getInstance().cancelTag(this);
        for (JsonCall call : pendingCalls) {
            call.onFinish();
        }
    }

    private List<SourceBean> sourceList;
    private List<SourceBean> childList;

    private LoginBean loginUser;
    private String resourceId;
    /**
     * Parsed from underscore-separated source ids: for an id "12_34" sourceId becomes 34. Both ids
     * stay 0 until a selection sets them.
     */
    private int sourceId;
    private int childId;

    /**
     * A non-null array gets position 0 selected so the source listener can load that entry's
     * children; null gives an adapter with no data and no selection.
     */
    private void populateSources(String[] datas) {
        if (datas != null) {
            SpinnerAdapter adapter = new SpinnerAdapter(datas);
            sourceSpinner.setAdapter(adapter);
            sourceSpinner.setSelection(0);
        } else {
            SpinnerAdapter adapter = new SpinnerAdapter(null);
            sourceSpinner.setAdapter(adapter);
        }
    }

    private void populateChildren(String[] datas) {
        SpinnerAdapter adapter = new SpinnerAdapter(datas);
        childSpinner.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.dialog_filter_history_video, null);
        setContentView(view);

        // The token callbacks in loadSources and loadChildren write a refreshed token into this
        // stored login object.
        loginUser = (LoginBean) LoginStorage.loadLoginInfo(context.getApplicationContext(), "UserInfo");

        sourceSpinner = (Spinner) view.findViewById(R.id.spinner_filter_video_device);
        childSpinner = (Spinner) view.findViewById(R.id.spinner_filter_video_channel);
        Spinner bitstreamSpinner = (Spinner) view.findViewById(R.id.spinner_filter_bitstream);

        startTime = (TextView) view.findViewById(R.id.tv_filter_video_start_time);
        endTime = (TextView) view.findViewById(R.id.tv_filter_video_end_time);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        AppCompatButton pos = (AppCompatButton) view.findViewById(R.id.btn_set);

        iv_close.setOnClickListener(v -> dismiss());
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // sourceList is null until the first successful source response, so selections
                // before then are ignored.
                if (ResourceFilterDialog.this.sourceList != null) {
                    SourceBean sourceBean = ResourceFilterDialog.this.sourceList.get(position);
                    // The second underscore segment is the numeric source id, so "12_34" gives 34;
                    // the full bean is then passed on to request its children.
                    sourceId = Integer.valueOf(sourceBean.getId().split("_")[1]);
                    loadChildren(sourceBean);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        childSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (ResourceFilterDialog.this.childList != null) {
                    SourceBean sourceBean = ResourceFilterDialog.this.childList.get(position);
                    // A child id carries three segments, so "12_34_5" gives childId 5.
                    childId = Integer.valueOf(sourceBean.getId().split("_")[2]);
                } else {
                    // Without a loaded child list the raw spinner position is used as the id.
                    childId = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
        * 开始时间选择器
        * */
        startTime.setOnClickListener(view1 -> {
            TimePickerBuilder builder = new TimePickerBuilder(context, new StartTimeListener(ResourceFilterDialog.this));
            // The earliest selectable start is a fixed date, parsed with the same pattern the time
            // listeners write.
            Date startDate = CommonUtils.parseDate("2017-01-01 00:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            // The upper bound is the chosen end time if one exists, otherwise now, so a start
            // later than the selected end cannot be picked; the picker also opens at that bound.
            String text = ResourceFilterDialog.this.endTime.getText().toString();
            Calendar endCal = Calendar.getInstance();
            if (!TextUtils.isEmpty(text)) {
                endCal.setTime(CommonUtils.parseDate(text, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())));
            } else {
                endCal.setTime(new Date());
            }
            builder.setRangeDate(startCal, endCal);
            builder.setDate(endCal);
            // All six columns are enabled, and the six labels match them one to one, with no label
            // on the first column.
            builder.setType(new boolean[]{true, true, true, true, true, true});
            builder.setLabel("", "月", "日", "时", "分", "秒");
            builder.setCenterLabel(true);
            builder.build().show();


        });
        pos.setOnClickListener(view1 -> {

            // The end time is checked first, so with both fields empty only the end-time hint is
            // shown.
            String endTimeText = getEndTimeText();
            String startTimeText = getStartTimeText();
            if (TextUtils.isEmpty(endTimeText)) {
                CommonUtils.showToast(context.getString(R.string.tip_select_end_time));
                return;
            }
            if (TextUtils.isEmpty(startTimeText)) {
                CommonUtils.showToast(context.getString(R.string.tip_select_start_time));
                return;
            }
            Date dateS = CommonUtils.parseDateTime(startTimeText);
            Date dateE = CommonUtils.parseDateTime(endTimeText);
            // Only a same-day pair is accepted; otherwise a hint is shown and the dialog stays
            // open for another choice.
            if (CommonUtils.isSameDay(dateS, dateE)) {
                // Arguments go in the order end time, start time, source id, child id.
                ResourceFilterDialog.this.listener.onConfirm(endTimeText, startTimeText, sourceId, childId);
                dismiss();
            } else {
                CommonUtils.showToast(context.getString(R.string.tip_select_time_is_not_same_day));
            }

        });
        /*
        * 结束时间选择器
        * */
        endTime.setOnClickListener(view1 -> {
            TimePickerBuilder builder = new TimePickerBuilder(context, new EndTimeListener(ResourceFilterDialog.this));
            // Only when a start time exists is the range set, from that start up to now; otherwise
            // the picker keeps its own default range.
            String text = ResourceFilterDialog.this.startTime.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                Date startDate = CommonUtils.parseDate(text, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(new Date());
                builder.setRangeDate(startCal, endCal);
            }

            builder.setType(new boolean[]{true, true, true, true, true, true});
            builder.setLabel("", "月", "日", "时", "分", "秒");
            builder.setCenterLabel(true);
            builder.build().show();
        });
        String[] datas = new String[]{"所有录像"};
        bitstreamSpinner.setAdapter(new SpinnerAdapter(datas));
    }

    private void loadSources() {
        // getTokenSucceed stores the new token and issues the whole request again, which registers
        // a fresh callback.
        JsonCall jsonCall = new JsonCall<HttpComResult<EquipmentListBean>>() {
            @Override
            public void getTokenSucceed(String token) {
                loginUser.setToken(token);
                loadSources();
            }

            @Override
            public void onSuccessComplete(HttpComResult<EquipmentListBean> result) {
                // Names are copied in list order so a spinner position indexes the matching entry
                // of sourceList.
                if (result != null && result.isStatus()) {
                    ResourceFilterDialog.this.sourceList = result.getData().getInfo();


                    String[] datas = new String[sourceList.size()];

                    for (int i = 0; i < ResourceFilterDialog.this.sourceList.size(); i++) {
                        datas[i] = sourceList.get(i).getName();
                    }
                    populateSources(datas);
                }
            }
        };
        pendingCalls.add(jsonCall);
        // Only the parent resource id is sent; the second identifier is null, unlike loadChildren.
        HttpUtil.INSTANCE.getChildResource(this, resourceId, null, jsonCall, null);
    }

    @NonNull
    private String getStartTimeText() {
        return startTime.getText().toString();
    }

    @NonNull
    private String getEndTimeText() {
        return endTime.getText().toString();
    }

    private void loadChildren(SourceBean sourceBean) {
        // The first two id segments are sent as the parent identifiers: "12_34" requests with "12"
        // and "34".
        String[] split = sourceBean.getId().split("_");
        JsonCall jsonCall = new JsonCall<HttpComResult<EquipmentListBean>>() {
            @Override
            public void getTokenSucceed(String token) {
                loginUser.setToken(token);
                loadChildren(sourceBean);
            }

            @Override
            public void onSuccessComplete(HttpComResult<EquipmentListBean> result) {
                // A failed status resets childId to 0 and gives the child spinner an adapter with
                // null data.
                if (result.isStatus()) {
                    childList = result.getData().getInfo();
                    String[] data = new String[childList.size()];
                    for (int i = 0; i < childList.size(); i++) {
                        data[i] = childList.get(i).getName();
                    }
                    populateChildren(data);
                } else {
                    childId = 0;
                    populateChildren((String[]) null);
                }
            }
        };

        pendingCalls.add(jsonCall);
        HttpUtil.INSTANCE.getChildResource(this, split[0], split[1], jsonCall, null);
    }

    @Override
    public BaseDialog setData(Object data) {
        try {
            resourceId = (String) data;
            loadSources();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public BaseDialog setListener(ScreenCallback listener) {
        try {
            this.listener = (ChannelConfirmListener) listener;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return this;
    }
}
