/*
 * Sets up the application once, only in the main process: registers lifecycle callbacks that keep
 * ActivityStack.activities in step with created and destroyed activities, then initializes logging
 * gated on the debug flag, the LitePal database, Bugly and OkGo's HTTP client. The static logout
 * uses that tracked list to finish every open activity after ending the P2P session, closing the
 * socket and clearing stored preferences.
 */
package com.ixmevex.intelligence.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.orhanobut.logger.Logger;

import com.ixmevex.intelligence.common.ActivityStack;
import com.ixmevex.intelligence.http.HttpLoggingInterceptor;
import com.ixmevex.intelligence.http.ServerHostInterceptor;
import com.ixmevex.intelligence.http.SocketFactory;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.SpUtils;
import com.lzy.okgo.OkGo;
import com.tencent.bugly.Bugly;

import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

import sdk.P2PSdk;

public class IntelligenceApp extends MultiDexApplication {

    /**
     * 跟踪Activity生命周期
     */
    public void trackActivity(Activity activity) {
        ActivityStack.activities.add(activity);
    }

    /**
     * 获取进程号对应的进程名
     *
     * @return 进程名
     */
    private String getCurrentProcessName() {
        // Scans running processes for this pid; if none matches, the empty name never equals the
        // package name, so isMainProcess returns false and onCreate skips all setup.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * 判断当前进程是否是应用的主进程
     *
     * @return 结果
     */
    public boolean isMainProcess() {
        String packageName = getApplicationContext().getPackageName();
        String processName = getCurrentProcessName();
        // The main process is named after the package; a process declared with its own name, such
        // as package:remote, fails this test.
        return packageName.equals(processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 只在主进程里初始化
        if (isMainProcess()) {
            // Registered first so activities created afterwards are tracked for logout.
            registerActivityCallbacks();

            b.f.a.a_2.a(this);
            CommonUtils.setAppContext(getApplicationContext());
            Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter() {
                @Override
                public boolean isLoggable(int level, String message) {
                    // Checked on every log call, so the flag set by initDebugFlag below takes
                    // effect for later messages without re-adding the adapter.
                    return CommonUtils.isDebuggable();
                }
            });
            LitePal.initialize(this);
            CommonUtils.initDebugFlag(getApplicationContext());
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", CommonUtils.isDebuggable());
            // A failure here is only printed, so the configured client may not be installed while
            // startup carries on.
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // OkHttp runs application interceptors in the order added, so the logging
                // interceptor sees each request after ServerHostInterceptor has handled it.
                builder.addInterceptor(new ServerHostInterceptor());

                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
                //log打印级别，决定了log显示的详细程度
                loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
                //log颜色级别，决定了log在控制台显示的颜色
                loggingInterceptor.setColorLevel(Level.WARNING);
                builder.addInterceptor(loggingInterceptor);
                OkGo.getInstance().init(this).setOkHttpClient(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 注册生命周期回调函数
     */
    private void registerActivityCallbacks() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (ActivityStack.activities != null && !ActivityStack.activities.isEmpty()) {
                    // Only activities still in the list are removed; logout clears it before these
                    // callbacks arrive.
                    if (ActivityStack.activities.contains(activity)) {
                        untrackActivity(activity);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                trackActivity(activity);
            }
        });
    }

    /**
     * 清屏，强制退出
     */
    public static void logout() {
        P2PSdk.getInstance().p2pLogout();
        SocketFactory.closeSocket();
        SpUtils.clear(CommonUtils.getAppContext());

        if (ActivityStack.activities == null) return;
        // finish only schedules destruction, so the loop doesn't change the list it walks; the
        // later onActivityDestroyed calls find the list cleared and skip removal.
        for (Activity activity : ActivityStack.activities) {
            activity.finish();
        }
        ActivityStack.activities.clear();
    }

    /**
     * 取消Activity生命周期的跟踪
     */
    public void untrackActivity(Activity activity) {
        ActivityStack.activities.remove(activity);
    }
}
