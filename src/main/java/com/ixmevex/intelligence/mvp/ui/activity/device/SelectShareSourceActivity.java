/*
 * Screen where the user picks resources from a tree fetched by organisation and returns the chosen
 * ones to the caller. Each fetch response is walked twice. First, markSelected checks every node
 * found in the "source" extra and records it in checkedResources. Then addAllChildren flattens the
 * tree into allResources, which initTree hands to a TreeNodeAdapter. After that, tree check
 * changes add or remove beans in checkedResources, and confirm returns that list with result code
 * 2.
 */
package com.ixmevex.intelligence.mvp.ui.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.adapter.TreeNodeAdapter;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.entity.SelectResource;
import com.ixmevex.intelligence.helper.Node;
import com.ixmevex.intelligence.helper.TreeListViewAdapter;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity;
import com.ixmevex.intelligence.utils.ClickUtils;
import com.ixmevex.intelligence.utils.LoginStorage;
import com.ixmevex.intelligence.utils.NetworkUtils;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class SelectShareSourceActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv)
    ListView mListView;
    @BindView(R.id.tv_none)
    TextView mTvNone;
    @BindView(R.id.tv_head)
    TextView mTvHead;

    /**
     * Flat list of every node, roots first. It is rebuilt on each successful response and fed to
     * the tree adapter.
     */
    private ArrayList<SelectResource.InfoBean> allResources = new ArrayList<>();
    /**
     * Beans currently chosen. Contains checks keep it free of duplicates, and it is returned on
     * confirm.
     */
    private ArrayList<SelectResource.InfoBean> checkedResources = new ArrayList<>();
    /**
     * Login info whose token is replaced when the request reports a refreshed token.
     */
    private LoginBean loginBean3;
    /**
     * Beans the caller marked as already shared. It is null when the "source" extra is absent,
     * because onCreate overwrites the initial empty list.
     */
    private ArrayList<SelectResource.InfoBean> sourceList = new ArrayList<>();
    @BindView(R.id.sr)
    SwipeRefreshLayout mSr;

    /**
     * Appends descendants one subtree at a time. For roots R1 (children a and b, where a has child
     * x) and R2 (child c), a list starting R1, R2 grows to R1, R2, a, b, x, c.
     */
    private void addAllChildren(List<SelectResource.InfoBean> list) {

        for (SelectResource.InfoBean infoBean : list) {
            List<SelectResource.InfoBean> children = infoBean.getChildren();
            if (children != null && list.size() != 0) {
                allResources.addAll(children);
                addAllChildren(children);
            }
        }
    }

    /**
     * Puts checkedResources under "select_input" with result code 2; an empty list is still
     * returned.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("select_input", checkedResources);
        setResult(2, intent);
    }

    private void loadResources() {
        // The spinner starts on each attempt, including the retry after a token refresh, and stops
        // in onSuccessComplete.
        mSr.setRefreshing(true);
        HttpUtil.INSTANCE.getResourceByOrg(this, new JsonCall<HttpComResult<SelectResource>>() {
            @Override
            public void onCacheSuccess(Response<HttpComResult<SelectResource>> response) {
                if (response.body() != null) {
                    // A cached body goes through the same handling as a network response, so each
                    // delivery rebuilds the list from scratch.
                    onSuccessComplete(response.body());
                }
            }

            @Override
            public void getTokenSucceed(String accessToken) {
                // The new token is stored and the request is sent again.
                loginBean3.setToken(accessToken);
                loadResources();
            }

            @Override
            public void onSuccessComplete(HttpComResult<SelectResource> response) {
                mSr.setRefreshing(false);
                if (response != null) {
                    if (response.isStatus()) {
                        mTvNone.setVisibility(View.GONE);
                        // Clearing first keeps a second delivery, such as cache followed by
                        // network, from doubling the roots. checkedResources is not cleared, but
                        // its contains check prevents repeats.
                        allResources.clear();
                        allResources.addAll(response.getData().getInfo());
                        List<SelectResource.InfoBean> infoBeans = response.getData().getInfo();
                        for (SelectResource.InfoBean infoBean : infoBeans) {
                            // Marking runs before flattening, so every child already has its
                            // parent id when the tree adapter sees it.
                            markSelected(infoBean);
                        }
                        List<SelectResource.InfoBean> info = response.getData().getInfo();
                        addAllChildren(info);
                        // The list gets a new tree adapter built from the fresh flat list.
                        initTree();
                    } else {
                        // A failed status shows the empty view with a fixed text. A null response
                        // only stops the spinner.
                        mTvNone.setText("没有资源");
                        mTvNone.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void loadResourcesIfOnline() {
        // Offline, no request is made and the list stays empty with no message.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            loadResources();
        }
    }

    private void initTree() {
        try {
            // The adapter constructor may throw IllegalAccessException. In that case the stack
            // trace is printed and the list keeps its previous adapter, or none.
            TreeListViewAdapter adapter = new TreeNodeAdapter<>(mListView, this, allResources, 10, false);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    node.isLeaf();
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> nodes, boolean checked) {
                    // The node's own state, not the checked argument, decides whether every bean
                    // in nodes is added or removed. For example, checking a node with nodes [p, q]
                    // adds p and q unless they are already present.
                    boolean nodeChecked = node.isChecked();
                    for (Node node1 : nodes) {
                        if (nodeChecked) {
                            if (!checkedResources.contains(node1.getInfoBean())) {
                                checkedResources.add(node1.getInfoBean());
                            }
                        } else {
                            checkedResources.remove(node1.getInfoBean());
                        }
                    }
                }
            });
            mListView.setAdapter(adapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDataReady() {
        // Pull-to-refresh is enabled only while the first row sits at the top, and the child-count
        // check avoids calling getChildAt on an empty list.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only while the list is scrolled to the very top
                if (mListView.getChildCount() > 0) {
                    boolean enablePullRefresh = firstVisibleItem == 0 &&
                            view.getChildAt(firstVisibleItem).getTop() == 0;
                    mSr.setEnabled(enablePullRefresh);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        mSr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only clears the spinner; resources are not refetched.
                mSr.setRefreshing(false);
            }
        });
    }

    /**
     * Sets the title and spinner colours. The header row ends up hidden because the last
     * visibility call wins.
     */
    protected void initView() {
        mTvTitle.setText(2131689542);
        mTvHead.setVisibility(View.VISIBLE);
        mSr.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_dark);
        mTvHead.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492947);
        ButterKnife.bind(this);
        loginBean3 = (LoginBean) LoginStorage.loadLoginInfo(getApplicationContext(), "UserInfo");
        sourceList = getIntent().getParcelableArrayListExtra("source");
        initView();
        loadResourcesIfOnline();
        onDataReady();
    }

    @OnClick({R.id.btn_back, R.id.btn_confirm})
    public void onViewClicked(View view) {
        // Repeated fast taps on the same view id are ignored.
        if (ClickUtils.isFastClickKey(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_back:
                // Back finishes without setting any result.
                finish();
                break;
            case R.id.btn_confirm:
                returnResult();
                finish();
                break;
        }
    }

    /**
     * Walks one subtree depth first. Each child gets its parent's id, and any node that sourceList
     * contains (by equals) is checked and recorded once in checkedResources.
     */
    private void markSelected(SelectResource.InfoBean infoBean) {
        if (sourceList != null && sourceList.contains(infoBean)) {
            infoBean.setCheck(true);
            if (!checkedResources.contains(infoBean)) {
                checkedResources.add(infoBean);
            }
        }
        List<SelectResource.InfoBean> children = infoBean.getChildren();
        if (children != null && children.size() != 0) {
            for (SelectResource.InfoBean child : children) {
                child.setParent(infoBean.getId());
                markSelected(child);
            }
        }
    }
}
