/*
 * Shows live sensor readings for one device channel, identified by uuid, input and channel.
 * initView inflates the header and starts a timer that calls getSenseData every 30 seconds. Each
 * successful response is grouped by sensor type and handed to one SensorTextView per type; rows
 * from earlier refreshes are reused and new types get new rows. The layout swallows all touches
 * and, while touch handling is enabled, reports double taps to its listener; detaching cancels the
 * timer.
 */
package com.ixmevex.intelligence.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.DataS;
import com.ixmevex.intelligence.entity.InfoObj;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.entity.Sense;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.utils.DensityUtils;
import com.ixmevex.intelligence.utils.LoginStorage;
import com.ixmevex.intelligence.utils.SensorTypeRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控设备传感器数据
 * 动态创建view装载传感器数据
 */

@SuppressLint("ViewConstructor")
public class SensorDataLayout extends RelativeLayout {
    @BindView(R.id.tv_name) TextView mTvName;
    @BindView(R.id.tv_data) TextView mTvData;
    @BindView(R.id.ll_group) LinearLayout mLlGroup;
    @BindView(R.id.rl_group) RelativeLayout mRlGroup;

    private final String uuid;
    private Activity activity;

    private final int channel;
    private int input;
    private int viewId;
    /**
     * When false, onTouchEvent falls back to RelativeLayout handling and double taps are not
     * reported.
     */
    private boolean touchEnabled = true;
    private OnDoubleTapListener listener;
    private List<SensorTextView> sensorViews;
    private LoginBean loginBean;
    private CountDownTimer refreshTimer;

    /**
     * Latest time from a successful load; 0 means there has been none yet, which decides whether a
     * failed response shows the no-data text.
     */
    private long latestTime = 0;

    public interface OnDoubleTapListener {
        void onDoubleTap2();
    }


    public SensorDataLayout(Activity activity, String uuid, int input, int channel) {
        super(activity);
        this.activity = activity;
        this.uuid = uuid;
        this.input = input;
        this.channel = channel;
        sensorViews = new ArrayList<>();

        initView();
    }


    private void getSenseData() {
        JsonCall<HttpComResult<InfoObj>> call = new JsonCall<HttpComResult<InfoObj>>() {
            @Override
            public void getTokenSucceed(String newToken) {
                loginBean.setToken(newToken);
                // Repeats the same request once the refreshed token is stored.
                getSenseData();
            }

            @Override
            public void onSuccessComplete(HttpComResult<InfoObj> result) {
                if (result.isStatus()) {
                    latestTime = result.getData().getInfo().getLatest();

                    Map<String, ArrayList<Sense>> resultSenses = new HashMap<>();

                    // Groups every reading by sensor type and copies each one with the time of its
                    // enclosing record, so a type found in 5 records gets a 5-item list.
                    for (DataS dataS : result.getData().getInfo().getData()) {
                        for (Sense sense : dataS.getSense()) {

                            if (resultSenses.containsKey(sense.getT())) {
                                ArrayList<Sense> senses = resultSenses.get(sense.getT());
                                senses.add(new Sense(sense.getT(), sense.getV(), dataS.getTime(), sense.getN()));
                                resultSenses.put(sense.getT(), senses);

                            } else {
                                ArrayList<Sense> senses = new ArrayList<>();
                                senses.add(new Sense(sense.getT(), sense.getV(), dataS.getTime(), sense.getN()));
                                resultSenses.put(sense.getT(), senses);
                            }
                        }
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(70));

                    // The label lets a match on an existing view skip straight to the next type.
                    nextType:
                    for (String t : resultSenses.keySet()) {
                        // Types the repository does not know get no row.
                        if (SensorTypeRepository.INSTANCE.findSmallType(t) == null) {
                            continue;
                        }

                        for (SensorTextView stv : sensorViews) {
                            if (stv.getType().equals(t)) {
                                // Spreads one 30 s refresh over cnt readings; for example, cnt 10
                                // gives 3000 ms each. cnt must not be 0, since this is int
                                // division. Only views that already exist get this call.
                                stv.setDelayTime(30 * 1000 / result.getData().getInfo().getCnt());
                                stv.setSenses(resultSenses.get(t));
                                continue nextType;
                            }
                        }

                        // The first time a type appears, it gets a new full-width 70 dp row, which
                        // is kept for later refreshes.
                        SensorTextView stv = new SensorTextView(activity.getApplicationContext());
                        stv.setType(t);
                        stv.setBackgroundColor(Color.TRANSPARENT);
                        stv.setSenses(resultSenses.get(t));
                        sensorViews.add(stv);

                        mLlGroup.addView(stv, params);
                    }

                    mTvData.setVisibility(GONE);
                    mLlGroup.setVisibility(VISIBLE);

                } else {
                    // After any successful load, a failed refresh leaves the earlier rows showing.
                    if (latestTime == 0) {
                        mTvData.setText("暂无数据");
                        mTvData.setVisibility(VISIBLE);
                        mLlGroup.setVisibility(GONE);
                    }
                }
            }
        };

        // The channel key joins uuid, input and channel with underscores, for example "abc_1_2".
        HttpUtil.INSTANCE.getSenseData(this, uuid + "_" + input + "_" + channel, null, call);
    }


    public int getChannel() {
        return channel;
    }

    public String getDeviceName() {
        return mTvName.getText().toString();
    }

    /**
     * setId and getId keep the id in viewId instead of View's own id, so findViewById does not
     * match this value.
     */
    @Override
    public int getId() {
        return viewId;
    }

    public int getInput() {
        return input;
    }

    public String getMUuid() {
        return uuid;
    }

    public String getName() {
        return mTvName.getText().toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    /**
     * Field initializers run before the constructor body assigns activity, so the detector is
     * built with a null context.
     */
    final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (null != listener)
                listener.onDoubleTap2();
            return true;
        }
    });

    /**
     * Claims every touch sequence, so children never receive touches and all events reach
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            gestureDetector.onTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setDeviceName(String name) {
        if (!TextUtils.isEmpty(name))
            mTvName.setText(name);
    }

    public void setHandler(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public void setId(int id) {
        viewId = id;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public void setOnDoubleListener(OnDoubleTapListener listener) {
        this.listener = listener;
    }

    /**
     * TextView sizes are in sp, and the name is 2 sp larger; for example, 14 gives a 16 sp name
     * and 14 sp data.
     */
    public void setTextSize(int size) {
        mTvName.setTextSize(size + 2);
        mTvData.setTextSize(size);
        requestLayout();
        invalidate();
    }

    private void initView() {
        // Read once; getTokenSucceed writes refreshed tokens into this object.
        loginBean = (LoginBean) LoginStorage.loadLoginInfo(activity.getApplicationContext(), "UserInfo");

        LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(R.layout.grid_layout_head, this);
        ButterKnife.bind(this);

        // 999999999 ms is about 11.6 days, so the 30 s ticks, the first of which comes right after
        // start, run for as long as the view is attached.
        refreshTimer = new CountDownTimer(999999999, 30 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSenseData();
            }

            @Override
            public void onFinish() {
                cancelTimer();
            }
        }.start();
    }

    /**
     * Once cancelled, the timer is not restarted on reattach, because only initView starts it.
     */
    private void cancelTimer() {
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    public void setGroupBackground() {
        mRlGroup.setBackground(activity.getDrawable(R.drawable.bg_round_request_blue));
    }
}
