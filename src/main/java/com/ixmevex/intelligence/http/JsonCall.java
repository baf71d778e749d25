/*
 * Parses OkGo HTTP responses into typed objects with Gson and passes them to subclass callbacks,
 * starting a re-login when the server returns code 1. convertResponse reads the concrete type
 * argument from the subclass's generic superclass, so callers must create an anonymous subclass
 * such as new JsonCall<HttpComResult<User>>(){}. onSuccess then hands the body to
 * onSuccessComplete, except for an HttpComResult with code 1, which goes to getToken; the new
 * token is saved and reported through getTokenSucceed.
 */
package com.ixmevex.intelligence.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.LoginStorage;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public abstract class JsonCall<T> extends AbsCallback<T> {

    /**
     * Receives the parsed body from onSuccess or onCacheSuccess; both check for null first, so
     * body is never null here.
     */
    public abstract void onSuccessComplete(T body);

    /**
     * Called with the new token after a re-login started by a code-1 response returns data, in
     * place of onSuccessComplete for that response.
     */
    public abstract void getTokenSucceed(String token);

    /**
     * Logs in again with the mobile and password stored under "UserInfo", so a LoginBean must
     * already be saved there; the inner callback is itself a parameterized anonymous JsonCall, so
     * convertResponse can resolve its type.
     */
    private void getToken() {
        LoginBean userInfo = (LoginBean) LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo");
        HttpUtil.INSTANCE.login(this, userInfo.getInfo().getMobile(), userInfo.getInfo().getPassword(), new JsonCall<HttpComResult<LoginBean>>() {
            @Override
            public void onSuccessComplete(HttpComResult<LoginBean> body) {
                if (body != null && body.getData() != null) {
                    String token = body.getData().getToken();
                    // The token is written into the stored bean before the outer callback hears of
                    // it, so later loads of "UserInfo" see the new value.
                    userInfo.setToken(token);
                    LoginStorage.saveLoginBean(CommonUtils.getAppContext(), "UserInfo", userInfo);
                    // 通知外层回调token已刷新
                    JsonCall.this.getTokenSucceed(token);
                }
            }

            @Override
            public void getTokenSucceed(String token) {
            }
        }, 1);
    }

    @Override
    public T convertResponse(okhttp3.Response response) {
        T data = null;
        ResponseBody body = response.body();
        if (body == null) return null;

        try {
            Gson gsonHelper = new Gson();    //convertResponse 完成泛型自动解析
            JsonReader jsonReader = new JsonReader(body.charStream());    //这里可以选择直接得到Reader,也可以选择得到String
            // For new JsonCall<HttpComResult<User>>(){} this yields HttpComResult<User>; a type
            // argument that is not itself generic, such as String, is rejected below.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            if (!(type instanceof ParameterizedType))
                throw new IllegalStateException("没有填写泛型类型");

            Type rawType = ((ParameterizedType) type).getRawType();     // 无参是：类名 外面的<>，如：HttpResult<User> --> HttpResult
            Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];     // 无参是：泛型名 <>里面的，如：HttpResult<User> --> User
            if (rawType != HttpComResult.class) {
                data = gsonHelper.fromJson(jsonReader, type);
                response.close();
                return data;
            } else {
                // HttpComResult<Void> responses are read as SimpleNewResponse and converted with
                // toLzyResponse instead of being parsed into the generic type.
                if (typeArgument == Void.class) {
                    SimpleNewResponse simpleNewResponse = gsonHelper.fromJson(jsonReader, SimpleNewResponse.class);
                    response.close();
                    return (T) simpleNewResponse.toLzyResponse();
                } else {
                    HttpComResult result = gsonHelper.fromJson(jsonReader, type);
                    response.close();
                    return (T) result;
                }
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is reported through onError with an empty Response, and the body
            // becomes null.
            e.printStackTrace();
            response.close();
            onError(new com.lzy.okgo.model.Response<T>());
            return null;
        }
    }

    @Override
    public void onCacheSuccess(com.lzy.okgo.model.Response<T> response) {
        super.onCacheSuccess(response);
        // Cached bodies go straight to onSuccessComplete, without the code-1 check that onSuccess
        // applies.
        if (response.body() != null) {
            onSuccessComplete(response.body());
        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        if (response != null) {
            // Bodies other than HttpComResult skip the code check; a null body also lands in this
            // branch and is dropped.
            if (!(response.body() instanceof HttpComResult)) {
                if (response.body() != null) onSuccessComplete(response.body());
                return;
            }
            HttpComResult result = (HttpComResult) response.body();
            if (result != null) {
                // Code 1 holds the body back and starts a token refresh instead.
                if (result.getCode() == 1) {
                    getToken();
                } else {
                    onSuccessComplete(response.body());
                }
            }
        }
    }
}
