// Stand-in for Baidu's game SDK (a sign-in and billing service, not rebuilt): only what Baidu.java calls.
// Sign-in answers with the account that a test set (setAccount), and fails when none is set; pay answers
// unpaid unless a test's own call set it paid (setPaid); logout and a session end (endSession) reach the
// session listener, an account switch from the float window (switchAccount) the switch listener.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BDGameSDK {
    public static final Map<Activity, ActivityAnalytics> analytics = new HashMap<>();
    public static final Map<Activity, ActivityAdPage> adPages = new HashMap<>();
    /** The activities that show the float view. */
    public static final Set<Activity> floatViews = new HashSet<>();
    public static PayOrderInfo lastOrder;
    public static String lastNotifyUrl;

    private static String accountUid;
    private static String accountToken;
    private static boolean paid;
    private static String loginUid;
    private static String loginToken;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;

    /** A test's own call: the account that the next sign-in answers with, or none (null). */
    public static void setAccount(String uid, String token) {
        accountUid = uid;
        accountToken = token;
    }

    /** A test's own call: whether pay answers paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** A test's own call: the player switches to this account (null: the switch fails) from the float window. */
    public static void switchAccount(String uid, String token) {
        setAccount(uid, token);
        login(changeAccountListener);
    }

    /** A test's own call: the session ends with this code; code 0 signs the player out. */
    public static void endSession(int code) {
        if (code == 0) {
            loginUid = null;
            loginToken = null;
        }
        sessionInvalidListener.onResponse(code, code == 0 ? "会话已失效" : "会话校验异常", null);
    }

    public static void initApplication(Application application) {
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> callback) {
        if (setting.appId <= 0 || setting.appKey.isEmpty()) {
            callback.onResponse(-10, "appId或appKey无效", null);
        } else {
            callback.onResponse(0, "初始化成功", null);
        }
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void login(IResponse<Void> callback) {
        if (accountUid == null) {
            callback.onResponse(-20, "登录失败：没有可用的账号", null);
        } else {
            loginUid = accountUid;
            loginToken = accountToken;
            callback.onResponse(0, "登录成功", null);
        }
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginToken;
    }

    public static void logout() {
        endSession(0);
    }

    public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> callback) {
        lastOrder = order;
        lastNotifyUrl = notifyUrl;
        if (paid) {
            callback.onResponse(0, "支付成功", order);
        } else {
            callback.onResponse(-30, "未支付", order);
        }
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void showFloatView(Activity activity) {
        floatViews.add(activity);
    }

    public static void closeFloatView(Activity activity) {
        floatViews.remove(activity);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
