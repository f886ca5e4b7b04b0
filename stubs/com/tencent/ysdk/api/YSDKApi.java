// Stand-in for Tencent's YSDK (a sign-in and billing service, not rebuilt): only what Tencent.java calls.
// Sign-in answers with the login record that a test set (setAccount; a record whose flag is not 0 is that
// failure), and with a failure flag when none is set; a platform is installed only when a test says so; a
// recharge answers unpaid unless a test's own call set its result (setPayResult). An intent with the
// extra "wakeupFlag" is a wakeup from QQ or WeChat. The lifecycle calls only note the last one.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.EnumSet;
import java.util.Set;

public class YSDKApi {
    public static final String WAKEUP_FLAG = "wakeupFlag";

    public static String lastLifecycleCall;
    public static String rechargeZoneId;
    public static String rechargeValue;

    private static final Set<ePlatform> installed = EnumSet.noneOf(ePlatform.class);
    private static UserLoginRet account;
    private static PayRet payResult;
    private static UserLoginRet loginRecord;
    private static UserListener userListener;

    /** A test's own call: the answer to the next sign-in, or none (null). */
    public static void setAccount(UserLoginRet ret) {
        account = ret;
    }

    /** A test's own call: whether QQ or WeChat is installed on this phone. */
    public static void setInstalled(ePlatform platform, boolean value) {
        if (value) {
            installed.add(platform);
        } else {
            installed.remove(platform);
        }
    }

    /** A test's own call: the answer to the next recharge; null answers unpaid. */
    public static void setPayResult(PayRet ret) {
        payResult = ret;
    }

    /** A test's own call: the login record that a previous start left behind. */
    public static void setLoginRecord(UserLoginRet ret) {
        loginRecord = ret;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    /** Fills ret from the login record and gives its platform, 0 when there is none. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            return 0;
        }
        loginRecord.copyTo(ret);
        return loginRecord.platform;
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return installed.contains(platform);
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        if (account == null) {
            ret.flag = platform == ePlatform.QQ ? 1002 : 2004;
        } else if (account.flag != 0) {
            ret.flag = account.flag;
        } else {
            account.platform = platform.value;
            loginRecord = account;
            loginRecord.copyTo(ret);
        }
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        loginRecord = null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
            String ysdkExt, PayListener listener) {
        rechargeZoneId = zoneId;
        rechargeValue = saveValue;
        PayRet ret = payResult;
        if (ret == null) {
            ret = new PayRet();
            ret.ret = 0;
            ret.payState = 1;
        }
        listener.OnPayNotify(ret);
    }

    public static void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(WAKEUP_FLAG) && userListener != null) {
            WakeupRet ret = new WakeupRet();
            ret.flag = intent.getIntExtra(WAKEUP_FLAG, 0);
            userListener.OnWakeupNotify(ret);
        }
    }

    public static void onCreate(Activity activity) {
        lastLifecycleCall = "onCreate";
    }

    public static void onResume(Activity activity) {
        lastLifecycleCall = "onResume";
    }

    public static void onPause(Activity activity) {
        lastLifecycleCall = "onPause";
    }

    public static void onStop(Activity activity) {
        lastLifecycleCall = "onStop";
    }

    public static void onDestroy(Activity activity) {
        lastLifecycleCall = "onDestroy";
    }

    public static void onRestart(Activity activity) {
        lastLifecycleCall = "onRestart";
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastLifecycleCall = "onActivityResult";
    }
}
