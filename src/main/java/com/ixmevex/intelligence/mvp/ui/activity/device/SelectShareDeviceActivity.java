/*
 * Screen where the user ticks devices to share. It shows either the device list passed in the
 * "device" extra or, when that extra is absent, a list fetched by organisation, and it pre-checks
 * fetched entries whose uuid is in the "checked" extra. Every source feeds selectedDevices, the
 * one list that the adapter, row clicks, the header toggle and the confirm button all read and
 * change. Each item's check flag is therefore the only selection state. onCreate must bind views
 * and run initView, which creates the adapter, before onLayoutReady fills the list.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.adapter.BaseListAdapter;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.entity.SelectDevice;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity;
import com.ixmevex.intelligence.utils.ClickUtils;
import com.ixmevex.intelligence.utils.LoginStorage;
import com.ixmevex.intelligence.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectShareDeviceActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv)
    ListView mListView;
    @BindView(R.id.tv_none)
    TextView mTvNone;
    @BindView(R.id.sr)
    SwipeRefreshLayout mSr;
    private MyAdapter adapter;
    /**
     * Devices handed in by the caller. When non-null, they replace fetching entirely.
     */
    private List<SelectDevice.InfoBean> devices;
    /** Uuids of the devices that start checked when the list is fetched. */
    private List<String> checked;
    /**
     * Login info read in onCreate. A token refresh during the fetch writes the new token into it.
     */
    private LoginBean loginBean2;
    /**
     * Backing list for MyAdapter and for the result. It holds every shown device, checked or not,
     * and selection lives in each item's check flag.
     */
    private ArrayList<SelectDevice.InfoBean> selectedDevices = new ArrayList<>();
    @BindView(R.id.tv_head)
    TextView mTvHead;
    /**
     * Which way the header toggles next: false means the next tap checks everything.
     */
    private boolean allChecked = false;

    /**
     * Fetches devices only when connected. Offline, it shows the empty view with a resource
     * message and sends no request.
     */
    private void loadDevices() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {

            HttpUtil.INSTANCE.getDeviceByOrg(this, new JsonCall<HttpComResult<SelectDevice>>() {
                @Override
                public void getTokenSucceed(String accessToken) {
                    // After a token refresh, the new token is stored and the whole fetch, network
                    // check included, is repeated.
                    loginBean2.setToken(accessToken);
                    loadDevices();
                }

                @Override
                public void onSuccessComplete(HttpComResult<SelectDevice> response) {
                    // The spinner stops for any response, including null, which otherwise changes
                    // nothing on screen.
                    mSr.setRefreshing(false);
                    if (response != null) {
                        if (response.isStatus()) {
                            List<SelectDevice.InfoBean> infoBeans = response.getData().getInfo();
                            for (SelectDevice.InfoBean info : infoBeans) {
                                // Pre-checking happens only here, so uuids in "checked" have no
                                // effect when the list came from the "device" extra.
                                if (checked != null && checked.contains(info.getUuid())) info.setCheck(true);
                            }
                            // Fetched items are added to selectedDevices, the list the adapter
                            // renders, and then the adapter is told to redraw.
                            selectedDevices.addAll(infoBeans);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A failed status shows the empty view with a resource message.
                            mTvNone.setText(2131689892);
                            mTvNone.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            mTvNone.setText(2131689888);
            mTvNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLayoutReady() {
        // A null "device" extra means fetch. Otherwise selectedDevices is cleared and refilled
        // from the passed devices, nothing is fetched, and the spinner started in initView is
        // stopped here.
        if (devices == null) {
            loadDevices();
        } else {
            mSr.setRefreshing(false);
            selectedDevices.clear();
            selectedDevices.addAll(devices);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDataReady() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes selectedDevices because the adapter shows that list in order.
                // The tap flips both the item's flag and the visible checkbox directly, so no
                // adapter refresh is needed.
                SelectDevice.InfoBean item = selectedDevices.get(position);
                boolean check = item.isCheck();
                CheckBox checkbox = view.findViewById(R.id.checkbox);
                checkbox.setChecked(!check);
                item.setCheck(!check);

            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only while the list is scrolled to the very top
                if (mListView.getChildCount() > 0) {
                    // The child-count guard keeps getChildAt from returning null on an empty list.
                    // For example, a first row at top 0 enables pull, while top -12 or
                    // firstVisibleItem 3 disables it.
                    boolean enablePullRefresh = firstVisibleItem == 0 &&
                            view.getChildAt(firstVisibleItem).getTop() == 0;
                    mSr.setEnabled(enablePullRefresh);
                }
            }
        });

        mSr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only clears the spinner; it does not refetch.
                mSr.setRefreshing(false);
            }
        });
    }

    /**
     * Sets the flag on every shown item and redraws once; visible rows pick up the flag in
     * getView.
     */
    public void checkAll() {
        for (int i = 0; i < selectedDevices.size(); i++) {
            SelectDevice.InfoBean infoBean = selectedDevices.get(i);
            infoBean.setCheck(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Mirror of checkAll, clearing each flag.
     */
    public void uncheckAll() {
        for (int i = 0; i < selectedDevices.size(); i++) {
            SelectDevice.InfoBean infoBean = selectedDevices.get(i);
            infoBean.setCheck(false);
        }

        adapter.notifyDataSetChanged();
    }

    protected void initView() {
        mTvTitle.setText(2131689533);
        // The adapter wraps selectedDevices, the same list that getView and the click handlers
        // read. The spinner started below is stopped by the load paths.
        adapter = new MyAdapter(selectedDevices);
        mTvHead.setVisibility(View.VISIBLE);
        mListView.setAdapter(adapter);
        mSr.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark);
        mSr.setRefreshing(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492946);
        ButterKnife.bind(this);
        loginBean2 = (LoginBean) LoginStorage.loadLoginInfo(getApplicationContext(), "UserInfo");
        // Both extras may be absent and then stay null; onLayoutReady and the fetch both handle
        // null.
        devices = getIntent().getParcelableArrayListExtra("device");
        checked = getIntent().getStringArrayListExtra("checked");
        // initView must precede onLayoutReady, because both load paths call
        // adapter.notifyDataSetChanged.
        initView();
        onLayoutReady();
        onDataReady();
    }

    @OnClick({R.id.btn_back, R.id.tv_head, R.id.btn_confirm})
    public void onViewClicked(View view) {
        // Repeated fast taps on the same view id are dropped before any action.
        if (ClickUtils.isFastClickKey(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_head:
                // Each tap flips the header text between two resource strings, and allChecked
                // remembers which action ran last.
                if (allChecked) {
                    uncheckAll();
                    mTvHead.setText(2131689566);
                    allChecked = false;
                } else {
                    checkAll();
                    mTvHead.setText(2131689565);
                    allChecked = true;
                }
                break;
            case R.id.btn_confirm:
                // The result puts every shown device, each with its check flag, under "list" with
                // code 1. An empty list sets no result, and finish runs either way.
                if (selectedDevices.size() != 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("list", selectedDevices);
                    setResult(1, intent);
                }
                finish();
                break;

        }
    }

    /**
     * Row adapter for the device list. getView reads selectedDevices from the activity, the same
     * list passed to the constructor in initView.
     */
    class MyAdapter extends BaseListAdapter {
        public MyAdapter(List<SelectDevice.InfoBean> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so lookups happen only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(SelectShareDeviceActivity.this, 2131493081, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SelectDevice.InfoBean item = selectedDevices.get(position);
            String name = item.getName();
            // An empty or null name is set to "" so a recycled row does not keep the previous
            // device's name.
            if (!TextUtils.isEmpty(name)) {
                holder.mTvName.setText(name);
            } else {
                holder.mTvName.setText("");
            }
            boolean check = item.isCheck();
            // Checkbox state is rewritten on each bind, which is how checkAll and uncheckAll reach
            // visible rows.
            holder.mCheckbox.setChecked(check);
            return convertView;
        }

        /**
         * Holds the row's checkbox and name. ButterKnife.bind fills them from the row view through
         * the matching binding class.
         */
        class ViewHolder {

            @BindView(R.id.checkbox)
            CheckBox mCheckbox;
            @BindView(R.id.tv_name)
            TextView mTvName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
