/*
 * Connects the MangoPlugin flow to the Tencent YSDK. init registers the user and crash listeners.
 * login either reuses a stored YSDK login record or shows a platform-choice dialog and then waits
 * for userListener.OnLoginNotify. pay calls YSDKApi.recharge and, on success, posts the login
 * tokens to the pay callback server. The isLogining flag is shared between login and userListener,
 * so only a login this plugin started is reported back as succeeded or failed. Activity lifecycle
 * calls and intents are forwarded to YSDKApi.
 */
package com.syroro.mangosdk.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoHttp;
import com.syroro.mangosdk.MangoPlugin;
import com.syroro.mangosdk.MangoUtil;
import com.syroro.mangosdk.callback.HttpCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tencent SDK
 */
public class Tencent extends MangoPlugin {

    /**
     * Parallel to LOGIN_MESSAGE: the code at index i maps to the message at the same index, so
     * both arrays must keep the same order and length when entries are added.
     */
    private static final int[] LOGIN_CODE = {1001, 1002, 1003, 1004, 1005, 2000, 2001, 2002, 2003, 2004, 3100, 3101};

    private static final String[] LOGIN_MESSAGE = {"用户取消授权，请重试",
            "QQ登录失败，请重试",
            "QQ登录异常，请重试",
            "手机未安装手Q，请安装后重试",
            "手机手Q版本太低，请升级后重试",
            "手机未安装微信，请安装后重试",
            "手机微信版本太低，请升级后重试",
            "用户取消授权，请重试",
            "用户拒绝了授权，请重试",
            "微信登录失败，请重试",
            "您尚未登录或者之前的登录已过期，请重试",
            "您的账号没有进行实名认证，请实名认证后重试"};

    /**
     * Parallel to PAY_MESSAGE by index; getPayMessage takes the first match, so a code listed
     * twice resolves to its earliest position.
     */
    private static final int[] PAY_CODE = {1, -1, 2, 3100, 4001, 4002, -1};

    private static final String[] PAY_MESSAGE = {"用户取消支付",
            "用户支付结果未知，建议查询余额",
            "支付异常",
            "登陆态过期，请重新登陆",
            "用户取消支付",
            "支付失败，参数错误",
            "支付异常"};

    private static final String QUERY_FAILED = "查询余额失败";

    /**
     * Appended to getPayCallbackUrl() to form the address queryBalance posts to.
     */
    private static final String URL_PAY = "/pay";

    /**
     * JSON keys read from the pay server's reply in queryBalance.
     */
    private static final String CODE = "code";

    private static final String MESSAGE = "msg";

    /**
     * custom data
     */
    private String custom = "";

    /**
     * connect query url times
     */
    private int connectCount = 0;

    /**
     * 是否登录中
     */
    private boolean isLogining = false;

    /**
     * Multiplier applied to the total price in pay; it stays 1 when onGetParams cannot read a
     * value.
     */
    private int currencyRate = 1;

    @Override
    protected boolean onGetParams(JSONObject params) {

        // A missing or non-integer "currencyRate" makes this return false and leaves currencyRate
        // at its previous value.
        boolean succeed = true;
        try {
            currencyRate = params.getInt("currencyRate");

        } catch (JSONException e) {
            succeed = false;
            e.printStackTrace();
        }

        return succeed;
    }

    @Override
    protected void init(Activity activity) {

        // Registered before anything else so that login and wake-up notifications from YSDK reach
        // userListener.
        YSDKApi.setUserListener(userListener);
        YSDKApi.setBuglyListener(buglyListener);

        onPluginInitSucceed();

        // The ResUtils.getLayout and getId lookups in login depend on the package name set here.
        String pkgName = activity.getApplication().getPackageName();
        ResUtils.setPkgName(pkgName);
    }

    @Override
    protected void splash(Activity activity) {
        onSplashFinish();
    }

    @Override
    protected void login(final Activity activity) {

        // Fills a fresh UserLoginRet from YSDK's stored record, so a previous session can be
        // reused without showing any UI.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        String token = ret.getAccessToken();
        String userId = ret.open_id;
        String userName = ret.nick_name;
        JSONObject extra = new JSONObject();
        try {
            // Platform value 2 is recorded as a WeChat login, and the same extra JSON is built
            // again in OnLoginNotify.
            extra.put("isWxLogin", ret.platform == 2);
            extra.put("userId", userId);
            extra.put("timestamp", ret.create_timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        debugLog("已走到判断ret的参数是否为空：" + (TextUtils.isEmpty(token) ? "" : "***") + "," + userId + "," + extra);
        // A stored record with both a token and an open_id reports success at once, and isLogining
        // is left false.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(extra.toString())) {
            debugLog("ret不为空，直接登录成功");
            onPluginLoginSucceed(activity, token, userId, userName, extra.toString());
        } else {
            // Set before the dialog opens so that OnLoginNotify reports the result of the platform
            // chosen here.
            isLogining = true;

            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.show();
            // The custom layout is set after show(), once the dialog window exists, and the button
            // lookups below search this layout.
            dialog.getWindow().setContentView(ResUtils.getLayout("login"));
            // Closing the dialog without picking a platform (back key, tap outside) fails the login.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    isLogining = false;
                    onPluginLoginFailed(activity, "取消登录");
                }
            });

            // When the app is installed, this only starts the YSDK login, and the result arrives
            // later in OnLoginNotify. dismiss() does not run the cancel listener, so no failure is
            // reported here.
            dialog.getWindow().findViewById(ResUtils.getId("login_qq")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
                        Toast.makeText(activity, "本机未安装QQ，请先安装", Toast.LENGTH_SHORT).show();
                        isLogining = false;
                        onPluginLoginFailed(activity, "本机未安装QQ，请先安装");
                    } else {
                        YSDKApi.login(ePlatform.QQ);
                    }
                    dialog.dismiss();
                }
            });
            dialog.getWindow().findViewById(ResUtils.getId("login_wx")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                        Toast.makeText(activity, "本机未安装微信，请先安装", Toast.LENGTH_SHORT).show();
                        isLogining = false;
                        onPluginLoginFailed(activity, "本机未安装微信，请先安装");
                    } else {
                        YSDKApi.login(ePlatform.WX);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void logout(Activity activity) {
        YSDKApi.logout();
        onPluginLogout(activity);

    }

    @Override
    protected void pay(final Activity activity, final MGPayParams payInfo) {

        // The cast truncates any fraction left after fenToYuan, and the amount is sent to recharge
        // as a string.
        int amount = (int) fenToYuan(payInfo.getTotalPrice() * currencyRate);
        String zoneId = String.valueOf(getZoneId());
        YSDKApi.recharge(zoneId, String.valueOf(amount), false, null, "", new PayListener() {
            public void OnPayNotify(PayRet ret) {
                debugLog(String.format("OnPayNotify:%s", ret.toString()));
                // ret.ret 0 means the call completed, and payState then decides the outcome. Any
                // other ret value is decided by ret.flag below.
                if (ret.ret == 0) {
                    if (ret.payState == 0) {
                        debugLog(String.format(
                                "用户支付成功，支付金额：%d;使用渠道：%d;发货状态：%d;业务类型：%s;建议查询余额：%s",
                                ret.realSaveNum, ret.payChannel,
                                ret.provideState, ret.extendInfo, ret.toString()));
                        // Success is reported before the balance query runs, and that query's
                        // result never changes the reported outcome.
                        onPluginPaySucceed();
                        queryBalance(payInfo);
                    } else if (ret.payState == 1) {
                        onPluginPayFailed("支付取消");
                    } else if (ret.payState == -1) {
                        // An unknown result fires no success or failure callback.
                        debugLog("支付结果未知");
                    } else {
                        // Any payState not handled above is mapped through PAY_CODE, and an
                        // unlisted value yields the generic payment error message.
                        onPluginPayFailed(getPayMessage(ret.payState));
                    }
                } else {
                    // 登录态失效，重新登录
                    if (ret.flag == 3100) {
                        // Only the YSDK session is ended here; onPluginLogout is not called on
                        // this path.
                        YSDKApi.logout();
                        onPluginPayFailed(getPayMessage(ret.flag));
                    } else if (ret.flag == 4001) { // 用户取消支付
                        onPluginPayFailed("支付取消");
                    } else if (ret.flag == 4002) { // 参数错误
                        onPluginPayFailed("支付失败，参数错误：" + ret.toString());
                    } else { // 支付发生异常
                        onPluginPayFailed("支付异常：" + ret.toString());
                    }
                }
            }
        });
    }

    @Override
    protected void submitData(Activity activity, MangoGameData gameData) {
        // No-op apart from a debug log.
        debugLog("渠道无此接口");

    }

    @Override
    protected void exit(Activity activity) {
        // Exits straight away, with no confirmation dialog.
        onGameExit();
    }

    @Override
    protected void releaseResource(Activity activity) {

        debugLog("渠道无此接口");
    }

    @Override
    protected void onCreate(Activity activity) {
        super.onCreate(activity);
        // The launch intent is passed to YSDK as well as later ones from onNewIntent, so both can
        // trigger OnWakeupNotify.
        YSDKApi.onCreate(activity);
        YSDKApi.handleIntent(activity.getIntent());
    }

    @Override
    protected void onResume(Activity activity) {
        super.onResume(activity);
        YSDKApi.onResume(activity);
    }

    @Override
    protected void onPause(Activity activity) {
        super.onPause(activity);
        YSDKApi.onPause(activity);
    }

    @Override
    protected void onStop(Activity activity) {
        super.onStop(activity);
        YSDKApi.onStop(activity);
    }

    @Override
    protected void onDestroy(Activity activity) {
        super.onDestroy(activity);
        YSDKApi.onDestroy(activity);
    }

    @Override
    protected void onRestart(Activity activity) {
        super.onRestart(activity);
        YSDKApi.onRestart(activity);
    }

    @Override
    protected void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear search over LOGIN_CODE. For example, 2002 is found at index 7, which returns
     * LOGIN_MESSAGE[7], while an unlisted code such as 9999 returns an empty string.
     */
    private String getLoginMessage(int code) {

        int index = -1;
        for (int i = 0; i < LOGIN_CODE.length; i++) {
            if (LOGIN_CODE[i] == code) {
                index = i;
                break;
            }
        }

        if (index != -1 && LOGIN_MESSAGE.length > index) {

            return LOGIN_MESSAGE[index];
        } else {

            return "";
        }
    }

    /**
     * Same lookup as getLoginMessage, but an unlisted code falls back to the generic payment error
     * text. For example, 3100 maps to index 3 and -1 maps to index 1.
     */
    private String getPayMessage(int code) {

        int index = -1;
        for (int i = 0; i < PAY_CODE.length; i++) {
            if (PAY_CODE[i] == code) {
                index = i;
                break;
            }
        }

        if (index != -1 && PAY_MESSAGE.length > index) {

            return PAY_MESSAGE[index];
        } else {

            return "支付异常";
        }
    }

    /**
     * 生成请求参数
     */
    private String createRequestData(MGPayParams payInfo, boolean isPay) {

        UserLoginRet ret = new UserLoginRet();
        // A getLoginRecord return value of 1 is treated as a QQ login, which chooses the pay token
        // as openKey; any other value uses the access token.
        boolean isQQ = YSDKApi.getLoginRecord(ret) == 1;

        String openId = ret.open_id;

        String openKey;
        if (isQQ) {

            openKey = ret.getPayToken();
        } else {

            openKey = ret.getAccessToken();
        }

        String pf = ret.pf;
        String pfKey = ret.pf_key;

        int zoneId = getZoneId();
        String billno = payInfo.getOrderId();

        // Produces a form-encoded body, e.g.
        // openId=A&openKey=B&pf=C&pfKey=D&zoneId=1&isQQ=1&billno=O, with values inserted as they
        // are, without URL encoding.
        return String.format(
                "openId=%s&openKey=%s&pf=%s&pfKey=%s&zoneId=%s&isQQ=%s&billno=%s",
                openId, openKey, pf, pfKey, zoneId, isQQ ? 1 : 0, billno);
    }

    /**
     * 查询接口
     */
    private void queryBalance(final MGPayParams payInfo) {

        String data = createRequestData(payInfo, true);
        String url = getPayCallbackUrl() + URL_PAY;

        debugLog("tencent_query_url:" + url);
        // The custom field is passed as the request's extra argument.
        MangoHttp.postPlainText(url, data, custom, new HttpCallback() {

            @Override
            public void onResponse(String result, Object extra) {

                debugLog("tencent_query_result:" + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt(CODE);
                    String msg = jsonObject.getString(MESSAGE);
                    // A non-zero code re-sends the same request from inside the callback, up to
                    // five extra times, while connectCount stays below 5. The counter returns to 0
                    // only on a reply with code 0.
                    if (code != 0) {
                        debugLog(
                                String.format("%s,%s", QUERY_FAILED, MangoUtil.toValidString(msg)));
                        if (connectCount < 5) {
                            connectCount++;
                            queryBalance(payInfo);
                        }
                    } else {
                        connectCount = 0;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    Log.e("MangoPlugin", String.format("%s,%s", QUERY_FAILED, MangoUtil.toValidString(e.getMessage())));
                }
            }

        });

    }

    private UserListener userListener = new UserListener() {

        public void OnWakeupNotify(WakeupRet ret) {

            debugLog(String.format("OnWakeupNotify:%s", ret.toString()));

            // Flags 3302 and 3303 are only logged. 3301, and any flag not listed, log the game
            // out.
            if (3302 == ret.flag) {
                Log.i("MangoPlugin", "用拉起的账号登录，登录结果在OnLoginNotify()中回调");
            } else if (ret.flag == 3303) {
                Log.i("MangoPlugin", "异账号时，游戏需要弹出提示框让用户选择需要登陆的账号");
            } else if (ret.flag == 3301) {
                Log.i("MangoPlugin", "没有有效的票据，登出游戏让用户重新登录");
                onPluginLogout(null);
            } else {
                onPluginLogout(null);
            }
        }

        public void OnRelationNotify(UserRelationRet relationRet) {

            Log.i("MangoPlugin", "OnRelationNotify");
        }

        public void OnLoginNotify(UserLoginRet ret) {

            debugLog(String.format("OnLoginNotify:%s", ret.toString()));

            int code = ret.flag;

            if (code == 0) {

                // Refreshes ret from YSDK's stored record so the token, open_id and pf fields are
                // complete before success is reported.
                YSDKApi.getLoginRecord(ret);
                String token = ret.getAccessToken();
                String userId = ret.open_id;
                String userName = ret.nick_name;
                JSONObject extra = new JSONObject();
                try {
                    extra.put("isWxLogin", ret.platform == 2);
                    extra.put("userId", userId);
                    extra.put("timestamp", ret.create_timestamp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Results are reported only while a login started by login() is pending, and the
                // flag is cleared afterwards so each attempt reports once.
                if (isLogining) {

                    onPluginLoginSucceed(null, token, userId, userName, extra.toString());
                    isLogining = false;
                }
            } else { // 其他登录失败流程

                if (isLogining) {
                    String message = getLoginMessage(code);
                    onPluginLoginFailed(null, message);
                    isLogining = false;
                }

                // Every failed notification ends the session through logout(null), whether or not
                // a login was pending, and this also fires onPluginLogout.
                logout(null);
            }
        }
    };

    /**
     * Both callbacks return null, so no extra message or data is attached to crash reports.
     */
    private BuglyListener buglyListener = new BuglyListener() {
        public String OnCrashExtMessageNotify() {

            Log.e("MangoPlugin", "OnCrashExtMessageNotify");
            return null;
        }

        public byte[] OnCrashExtDataNotify() {

            Log.e("MangoPlugin", "OnCrashExtDataNotify");
            return null;
        }
    };

    @Override
    protected void goToBBS(Activity activity) {
        super.goToBBS(activity);
        // Opens the forum feature of YSDK's immersive icon module after the base handling has run.
        ImmersiveIconApi.getInstance().performFeature("bbs");
    }

}
