/*
 * Shows the members of one group in a paged list with pull-to-refresh and load-more. onCreate
 * binds views, reads the Group from the "group" extra, loads the stored login info, builds the
 * list in initViews and registers the refresh listener in onDataReady; the first request is sent
 * only from onResume. Every load goes through loadMembers, which asks HttpUtil for 20 members of
 * the group at currentPage and either replaces or extends the members list that the adapter
 * displays. The swipe gesture is switched off while a load-more runs and switched back on when a
 * non-null response or a failure arrives.
 */
package com.ixmevex.intelligence.mvp.ui.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.Group;
import com.ixmevex.intelligence.entity.GroupMember;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity;
import com.ixmevex.intelligence.utils.ClickUtils;
import com.ixmevex.intelligence.utils.DensityUtils;
import com.ixmevex.intelligence.utils.LoginStorage;
import com.ixmevex.intelligence.utils.NetworkUtils;
import com.ixmevex.intelligence.widget.DividerItemDecoration;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class DepartmentMemberActivity extends BaseActivity {

    /**
     * The same list object is handed to the adapter, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<GroupMember.InfoBean> members = new ArrayList<>();
    private Group group;
    private MemberAdapter adapter;
    /**
     * Its token is replaced when the HTTP layer reports a renewed token.
     */
    private LoginBean loginUser;
    /**
     * Page to request next, starting at 1; advanced after every non-null response and reset to 1
     * by pull-to-refresh and by each return to the screen.
     */
    private Integer currentPage = 1;
    @BindView(R.id.tv_none) TextView mTvNone;
    @BindView(R.id.lv_base) RecyclerView mListView;
    @BindView(R.id.sr_base) SwipeRefreshLayout mSr;
    @BindView(R.id.tv_base_title) TextView mTvTitle;

    /**
     * 获取部门成员
     */
    private void loadMembers() {
        // Offline: the spinner stops, the empty view shows the offline text and a load-more fails;
        // currentPage stays the same.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            // Page size is fixed at 20, and the group id and page are sent as strings. Example:
            // after page 1 succeeds, currentPage is 2 and the next load-more asks for the second
            // block of 20 members.
            HttpUtil.INSTANCE.getUserByGroup(this, group.getId() + "", "20", currentPage + "", new JsonCall<HttpComResult<GroupMember>>() {
                @Override
                public void onSuccessComplete(HttpComResult<GroupMember> result) {
                    // Stopped on every success callback, including one with a null result.
                    mSr.setRefreshing(false);
                    // A null result leaves currentPage unchanged.
                    if (result != null) {
                        if (result.isStatus()) {
                            mTvNone.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            List<GroupMember.InfoBean> info = result.getData().getInfo();
                            // The first page replaces the list contents; later pages are appended.
                            if (currentPage == 1) {
                                members.clear();
                            }
                            members.addAll(info);
                            adapter.notifyDataSetChanged();
                            // Lets the adapter ask for the next page once the list scrolls to its
                            // end again.
                            adapter.loadMoreComplete();
                        } else {
                            // A false status is taken as no more data: on page 1 the empty view
                            // replaces the list, and on later pages the list stays as it is.
                            if (currentPage == 1) {
                                mListView.setVisibility(View.GONE);
                                mTvNone.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setVisibility(View.VISIBLE);
                                mTvNone.setVisibility(View.GONE);
                            }
                            adapter.loadMoreEnd();
                        }
                        // Advanced even when status was false, so a later load-more requests the
                        // page after it.
                        currentPage++;
                        // Turns the swipe back on after onLoadMoreRequested switched it off.
                        mSr.setEnabled(true);
                    }
                }

                @Override
                public void onError(Response<HttpComResult<GroupMember>> response) {
                    endFailedLoad();
                }

                @Override
                public void getTokenSucceed(String token) {
                    // After a token renewal the same page is requested again, because currentPage
                    // was not advanced.
                    loginUser.setToken(token);
                    loadMembers();
                }
            });
        } else {
            endFailedLoad();
            mTvNone.setText(R.string.app_network_invalid);
            mTvNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A load that failed, or was not sent offline, ends the spinner and the load-more, and turns the
     * swipe back on.
     */
    private void endFailedLoad() {
        mSr.setRefreshing(false);
        mSr.setEnabled(true);
        adapter.loadMoreFail();
    }

    /**
     * 刷新数据
     */
    private void reload() {
        // Runs on every onResume, so coming back to the screen starts again at page 1.
        currentPage = 1;
        loadMembers();
    }

    @Override
    protected void onDataReady() {
        // Clears the list at once, so the screen is empty until page 1 arrives.
        mSr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                members.clear();
                adapter.notifyDataSetChanged();
                loadMembers();
            }
        });
    }

    protected void initViews() {
        // A missing or empty group name keeps whatever title the layout already has.
        String name = group.getName();
        if (!TextUtils.isEmpty(name)) {
            mTvTitle.setText(name);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1, DensityUtils.dp2px(getApplicationContext(), 1.0F), Color.parseColor("#f0f0f0"));
        mListView.addItemDecoration(dividerItemDecoration);
        adapter = new MemberAdapter(R.layout.item_department_member, members);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Switched off so that a pull-to-refresh cannot reset currentPage while this page
                // is loading; a non-null response or a failure turns it back on.
                mSr.setEnabled(false);
                loadMembers();
            }
        }, mListView);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_member);
        ButterKnife.bind(this);
        // Must be set before initViews() and the first load, both of which use group.
        group = getIntent().getParcelableExtra("group");
        loginUser = (LoginBean) LoginStorage.loadLoginInfo(getApplicationContext(), "UserInfo");
        initViews();
        // Called after initViews because the refresh listener it installs uses adapter.
        onDataReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The only place the first load starts, since onCreate sends no request.
        reload();
    }

    @OnClick(R.id.iv_base_back)
    public void onViewClicked(View view) {
        // Repeated fast taps on the back view are ignored.
        if (ClickUtils.isFastClickKey(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
        }
    }

    private class MemberAdapter extends BaseQuickAdapter<GroupMember.InfoBean, BaseViewHolder> {

        MemberAdapter(int layoutResId, @Nullable List<GroupMember.InfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupMember.InfoBean item) {
            String avatar = item.getAvatar();
            ImageView headIcon = (ImageView) helper.getView(R.id.iv_user);
            if (!TextUtils.isEmpty(avatar)) {
                // The avatar is loaded through Glide at 98 by 98 pixels, center-cropped, falling
                // back to R.drawable.head if loading fails.
                com.bumptech.glide.DrawableRequestBuilder<String> request = com.bumptech.glide.Glide.with(getApplicationContext()).load(avatar);
                request.error(R.drawable.head);
                request.override(98, 98);
                request.centerCrop();
                request.into(headIcon);
            } else {
                // Set explicitly because row views are reused; without it, a member with no avatar
                // could show the previous row's picture.
                headIcon.setImageResource(R.drawable.head);
            }
            String nickname = item.getUsername();
            // An empty username leaves tv_name blank.
            if (!TextUtils.isEmpty(nickname)) {
                helper.setText(R.id.tv_name, nickname);
            } else {
                // Cleared for the same reason: a reused row would otherwise keep another member's
                // name.
                helper.setText(R.id.tv_name, "");
            }
        }
    }
}
