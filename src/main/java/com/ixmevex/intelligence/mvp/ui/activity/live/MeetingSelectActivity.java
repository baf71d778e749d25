/*
 * A meeting entry screen with a title bar and three buttons. Create opens MeetingActivity
 * directly. Invite first asks for the chair's phone number in a dialog and passes it as the
 * "phone" extra. Settings opens LiveSettingActivity. onCreate inflates the layout and binds views
 * with ButterKnife before it calls initViews, and every bound click goes through onViewClicked,
 * which drops rapid repeats per view id before switching on the id.
 */
package com.ixmevex.intelligence.mvp.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.mvp.ui.activity.base.BaseActivity;
import com.ixmevex.intelligence.utils.ClickUtils;
import com.ixmevex.intelligence.utils.DialogFactory;
import com.ixmevex.intelligence.widget.BaseDialog;

import java.util.HashMap;

public class MeetingSelectActivity extends BaseActivity {

    @BindView(R.id.tv_base_title) TextView mTvTitle;
    @BindView(R.id.iv_base_more) ImageView mIvWrite;

    /**
     * Needs the views bound first; onCreate calls it right after ButterKnife.bind, when mTvTitle
     * and mIvWrite are no longer null.
     */
    protected void initViews() {
        mTvTitle.setText("视频会议");
        mIvWrite.setImageResource(R.drawable.app_base_write_selector);
        mIvWrite.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_select);
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick({R.id.iv_base_back, R.id.btn_meeting_create, R.id.btn_meeting_invite, R.id.btn_meeting_setting})
    public void onViewClicked(View view) {
        // A click that ClickUtils reports as too fast for this view id is ignored, so a double tap
        // does not start two screens.
        if (ClickUtils.isFastClickKey(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.btn_meeting_create:
                Intent intent = new Intent(this, MeetingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_meeting_invite:
                // The dialog comes from DialogFactory for the code 6 and receives its prompt under
                // the "title" key of the map.
                final BaseDialog dialog = DialogFactory.createDialog(6, this);
                HashMap<String, String> map = new HashMap<>();
                map.put("title", "请输入会议主席的手机号码");
                dialog.setData(map);
                dialog.setListener(new BaseDialog.TextListener() {
                    @Override
                    public void onTextSubmit(String text) {
                        // Empty input leaves the dialog open and starts nothing; the dialog is
                        // dismissed only after the meeting screen has been launched with the
                        // number.
                        if (!TextUtils.isEmpty(text)) {
                            Intent intent1 = new Intent(MeetingSelectActivity.this, MeetingActivity.class);
                            intent1.putExtra("phone", text);
                            startActivity(intent1);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();

                break;
            case R.id.btn_meeting_setting:
                Intent intent1 = new Intent(this, LiveSettingActivity.class);
                startActivity(intent1);
                break;
        }
    }

}
