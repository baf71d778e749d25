/*
 * Lists invitations, each showing an avatar, a message built from the user name, a string resource
 * and the organization name, and two buttons. The item's type, 0 or 1, picks the message text and
 * which listener method the buttons call. Both buttons pass the item id, with status "1" from the
 * first button and "2" from the second. A button acts only while the network is connected;
 * otherwise it shows a toast. The listener is set through setListener.
 */
package com.ixmevex.intelligence.adapter;

import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.InviteListBean;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.NetworkUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.List;

public class OrganMsgAdapter extends BaseListAdapter {

    public OrganMsgAdapter(List dataList) {
        super(dataList);
    }

    /**
     * Null until setListener is called.
     */
    private OnInviteActionListener listener;

    /**
     * Which method runs depends on the item type, not on the button pressed: type 0 items reach
     * onRefuse and type 1 items reach onAgree.
     */
    public interface OnInviteActionListener {
        void onAgree(int id, String status);

        void onRefuse(int id, String status);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131493058, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InviteListBean.InfoBean bean = (InviteListBean.InfoBean) data.get(i);
        final int type = bean.getType();
        String userName = bean.getUsername();
        String organName = bean.getOrgname();
        // A missing user or organization name blanks the text; for types other than 0 and 1 the
        // text stays as the recycled row last had it.
        if (TextUtils.isEmpty(organName) || TextUtils.isEmpty(userName)) {
            holder.mTvName.setText("");
        } else {
            if (type == 0) {
                // The user name, the resource string and the organization name are joined with no
                // separators added.
                holder.mTvName.setText(String.format("%s%s%s",
                        userName,
                        CommonUtils.getAppContext().getString(2131689780),
                        organName));
            } else if (type == 1) {
                holder.mTvName.setText(String.format("%s%s%s",
                        userName,
                        CommonUtils.getAppContext().getString(2131689576),
                        organName));
            }
        }
        // Kept final along with type so the click handlers below can capture them.
        final int id = bean.getId();

        String avatar = bean.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // load the avatar at 106x106, with fallback images
            DrawableRequestBuilder<String> request = Glide.with(CommonUtils.getAppContext()).load(avatar);
            // Shows one image while loading and another if the load fails; every avatar load,
            // including the fallback below, is 106x106 and center-cropped.
            request.placeholder(2131231136);
            request.error(2131231221);
            request.override(106, 106);
            request.centerCrop();
            request.into(holder.mIvLogo);
        } else {
            // Loading the fallback through Glide also replaces any earlier request into this
            // recycled view.
            DrawableRequestBuilder<Integer> request = Glide.with(CommonUtils.getAppContext()).load(Integer.valueOf(2131231221));
            request.override(106, 106);
            request.centerCrop();
            request.into(holder.mIvLogo);
        }

        // Listeners are reattached on each bind so they capture this item's id and type.
        holder.mBtnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection no action is sent and a toast shows a message resource
                // instead.
                if (NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
                    if (listener != null) {
                        if (type == 0) {
                            listener.onRefuse(id,"1");
                        } else if (type == 1) {
                            listener.onAgree(id,"1");
                        }
                    }
                } else {
                    CommonUtils.showToast(CommonUtils.getAppContext().getString(2131689888));
                }

            }
        });

        holder.mBtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
                    if (type == 0) {
                        listener.onRefuse(id,"2");
                    } else if (type == 1) {
                        listener.onAgree(id,"2");
                    }
                } else {
                    CommonUtils.showToast(CommonUtils.getAppContext().getString(2131689888));
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_logo)
        RoundedImageView mIvLogo;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.btn_1)
        AppCompatButton mBtnAgree;
        @BindView(R.id.btn_2)
        AppCompatButton mBtnRefuse;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setListener(OnInviteActionListener listener) {
        this.listener = listener;
    }

}
