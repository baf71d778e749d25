/*
 * Sends an invitation asking a user name to join an organization and reports the result to a
 * ReadyView; login info is loaded once so refreshed tokens can be stored.
 */
package com.ixmevex.intelligence.presenter;

import android.content.Context;

import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.view.ReadyView;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.LoginStorage;

public class OrgInvitePresenter extends BasePresenter<ReadyView> {
    private final LoginBean loginBean;

    public OrgInvitePresenter(ReadyView view, Context context){
        attachView(view);
        loginBean = (LoginBean) LoginStorage.loadLoginInfo(context, "UserInfo");
    }

    public void inviteUser(final String userName){
        // Status true notifies the view that it is ready, status false shows the server message,
        // and a null result only calls showLoading. A refreshed token is stored and the same
        // invite retried.
        HttpUtil.INSTANCE.inviteUserJoinOrg(this, userName, new JsonCall<HttpComResult<Void>>(){
            @Override
            public void onSuccessComplete(HttpComResult<Void> result) {
                view.showLoading();
                if (result!=null){
                    if (result.isStatus()){
                        view.notifyReady();
                    } else {
                        CommonUtils.showToast(result.getMsg());
                    }
                }
            }

            @Override
            public void getTokenSucceed(String newToken) {
                loginBean.setToken(newToken);
                inviteUser(userName);
            }
        });

    }

    @Override
    public void detachView(){
        super.detachView();
    }
}
