/*
 * Adapts BDGameSDK to the MangoPlugin hooks. The SDK is set up at application start and again in
 * init, where initSdk registers the account-switch and session-expiry listeners before
 * BDGameSDK.init reports success or failure. Login, pay and exit wrap the SDK calls, and each
 * result code of 0 is treated as success. Per-activity ActivityAnalytics and ActivityAdPage
 * objects live in two maps keyed by activity: onCreate adds them, the resume, pause and stop hooks
 * drive them, and onDestroy removes them.
 */
package com.syroro.mangosdk.plugins;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoPlugin;
import com.syroro.mangosdk.MangoUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class Baidu extends MangoPlugin
{
    /**
     * Holds a strong reference to each activity until destroyAnalyticsAndAdPage removes its entry,
     * so onDestroy must reach this plugin for every activity that went through onCreate.
     */
    private HashMap<Activity, ActivityAnalytics> analyticsMap = new HashMap<Activity,ActivityAnalytics>();
    private HashMap<Activity, ActivityAdPage> adPageMap = new HashMap<Activity,ActivityAdPage>();

    /**
     * Registered in initSdk for account switches started from the floating window. On success it
     * reads the new uid and token from the SDK's session, because the callback carries no data,
     * and reports them with a null activity.
     */
    private IResponse<Void> accountSwitchCallback = new IResponse<Void>()
    {
        @Override
        public void onResponse(int resultCode, String resultDesc, Void v)
        {
            debugLog(String.format("accountSwitchCallback:%d,%s", resultCode, resultDesc));
            if (resultCode == 0)
            {
                // 切换账号成功
                final String uid = BDGameSDK.getLoginUid();
                final String token = BDGameSDK.getLoginAccessToken();
                onPluginLoginSucceed(null, token, uid, "", "");
            }
            else if (resultCode == -21)
            {
                // Code -21 and every other non-zero code report the same failure message, whatever
                // resultDesc says.
                onPluginLoginFailed(null, "渠道返回登录失败");
            }
            else
            {
                // 切换账号失败
                onPluginLoginFailed(null, "渠道返回登录失败");
            }
        }
    };

    /**
     * Used as the session-expiry listener; only result 0 reaches onPluginLogout, and other codes
     * are only logged.
     */
    private IResponse<Void> logoutCallback = new IResponse<Void>()
    {
        @Override
        public void onResponse(int resultCode, String resultDesc, Void v)
        {
            debugLog(String.format("logoutCallback:%d,%s", resultCode, resultDesc));
            if (resultCode == 0)
            {
                // 注销成功
                onPluginLogout(null);
            }
        }
    };

    @Override
    protected void onApplicationCreate(Application app)
    {
        super.onApplicationCreate(app);

        // 初始化
        BDGameSDK.initApplication(app);
    }

    @Override
    protected boolean onGetParams(JSONObject params)
    {
        // Accepts any params without reading them; the app id and key are read in initSdk instead.
        return true;
    }

    /**
     * The SDK offers no splash, so finish is reported immediately and the caller goes straight on.
     */
    @Override
    protected void splash(Activity activity)
    {
        // 无闪屏接口
        onSplashFinish();
    }

    private void initSdk(final Activity activity)
    {
        // Read via MangoUtil under the keys "channelAppId" and "channelAppKey", then copied into
        // the setting below.
        int appId = MangoUtil.getIntMetaData(activity, "channelAppId");
        String appKey = MangoUtil.getStringMetaData(activity, "channelAppKey");
        /** 设置切换账号监听器 */
        BDGameSDK.setSuspendWindowChangeAccountListener(activity, accountSwitchCallback);
        /** 设置用户会话过期监听器，在监听中对账号进行注销 */
        BDGameSDK.setSessionInvalidListener(logoutCallback);
        // Both listeners are set before BDGameSDK.init, so they are in place once the SDK is
        // running.
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(appId);
        setting.setAppKey(appKey);
        setting.setOrientation(this.isLandscape() ? BDGameSDKSetting.Orientation.LANDSCAPE
                : BDGameSDKSetting.Orientation.PORTRAIT);
        BDGameSDK.init(activity, setting, new IResponse<Void>()
        {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData)
            {

                // On success the announcement is requested before init success is reported; on
                // failure resultDesc is passed up unchanged.
                if (resultCode == 0)
                {
                    // 获取公告数据
                    BDGameSDK.getAnnouncementInfo(activity);
                    onPluginInitSucceed();
                }
                else
                {
                    // 初始化失败
                    onPluginInitFailed(resultDesc);
                }
            }
        });
    }

    @Override
    protected void init(Activity activity)
    {
        initSdk(activity);
    }

    @Override
    protected void login(final Activity activity)
    {
        // 调用登录接口
        BDGameSDK.login(new IResponse<Void>()
        {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData)
            {
                // The uid and token come from the SDK's session, not from the callback, and are
                // reported with two empty strings; the floating view appears only after a
                // successful login.
                if (resultCode == 0)
                {
                    // 登录成功
                    String uid = BDGameSDK.getLoginUid();
                    String token = BDGameSDK.getLoginAccessToken();
                    onPluginLoginSucceed(activity, token, uid, "", "");

                    // 显示浮标
                    BDGameSDK.showFloatView(activity);
                }
                else
                {
                    // 登录失败
                    onPluginLoginFailed(activity, resultDesc);
                }
            }
        });
    }

    /**
     * Returns no result here; onPluginLogout is reported only from logoutCallback.
     */
    @Override
    protected void logout(Activity activity)
    {
        // 注销
        BDGameSDK.logout();
    }

    @Override
    protected void pay(Activity activity, MGPayParams payInfo)
    {
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(payInfo.getOrderId());
        payOrderInfo.setProductName(payInfo.getGoodsName());
        payOrderInfo.setTotalPriceCent(payInfo.getTotalPrice()); // 以分为单位
        payOrderInfo.setExtInfo(payInfo.getCustomData());
        payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
        // The server callback URL comes from getPayCallbackUrl; any non-zero code becomes a pay
        // failure carrying the SDK's description.
        BDGameSDK.pay(payOrderInfo, getPayCallbackUrl(), new IResponse<PayOrderInfo>()
        {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData)
            {
                if (resultCode == 0)
                {
                    // 支付成功
                    onPluginPaySucceed();
                }
                else
                {
                    onPluginPayFailed(resultDesc);
                }
            }
        });
    }

    @Override
    protected void submitData(Activity activity, MangoGameData gameData)
    {
        // The SDK has nothing that matches, so the call only logs a warning.
        Log.w("MangoPlugin", "渠道无此接口");
    }

    @Override
    protected void exit(Activity activity)
    {
        // onChannelExit runs only when the SDK calls onGameExit; nothing is reported otherwise.
        BDGameSDK.gameExit(activity, new OnGameExitListener()
        {
            @Override
            public void onGameExit()
            {
                onChannelExit();
            }
        });
    }

    @Override
    protected void releaseResource(Activity activity)
    {
        Log.w("MangoPlugin", "渠道无此接口");
    }

    @Override
    protected void onCreate(Activity activity)
    {
        super.onCreate(activity);
        // The containsKey checks make a repeated onCreate for the same activity keep its existing
        // objects instead of replacing them.
        if (!this.analyticsMap.containsKey(activity))
        {
            ActivityAnalytics analytics = new ActivityAnalytics(activity);
            this.analyticsMap.put(activity, analytics);
        }
        if (!this.adPageMap.containsKey(activity))
        {
            ActivityAdPage adPage = new ActivityAdPage(activity, new ActivityAdPage.Listener()
            {
                @Override
                public void onClose()
                {
                    debugLog("ActivityAdPage onClose");
                }
            });
            this.adPageMap.put(activity, adPage);
        }
    }

    @Override
    protected void onResume(Activity activity)
    {
        // Per-activity objects are resumed before the SDK itself; onPause keeps the same order.
        resumeAnalyticsAndAdPage(activity);
        BDGameSDK.onResume(activity);
    }

    @Override
    protected void onPause(Activity activity)
    {
        pauseAnalyticsAndAdPage(activity);
        BDGameSDK.onPause(activity);
    }

    @Override
    protected void onStop(Activity activity)
    {
        // Only the ad page has a stop step; analytics is left as it is until destroy.
        stopAnalyticsAndAdPage(activity);
    }

    @Override
    protected void onDestroy(Activity activity)
    {
        // After the entries are removed, any later lifecycle call for this activity finds nulls
        // and does nothing; the activity's floating view is closed as well.
        destroyAnalyticsAndAdPage(activity);
        BDGameSDK.closeFloatView(activity);
    }

    private void resumeAnalyticsAndAdPage(Activity activity)
    {
        // The null checks cover activities whose onCreate hook never ran through this plugin.
        ActivityAnalytics analytics = this.analyticsMap.get(activity);
        if (analytics != null)
        {
            analytics.onResume();
        }

        ActivityAdPage adPage = this.adPageMap.get(activity);
        if (adPage != null)
        {
            adPage.onResume();
        }
    }

    private void pauseAnalyticsAndAdPage(Activity activity)
    {
        ActivityAnalytics analytics = this.analyticsMap.get(activity);
        if (analytics != null)
        {
            analytics.onPause();
        }

        ActivityAdPage adPage = this.adPageMap.get(activity);
        if (adPage != null)
        {
            adPage.onPause();
        }
    }

    private void stopAnalyticsAndAdPage(Activity activity)
    {
        ActivityAdPage adPage = this.adPageMap.get(activity);
        if (adPage != null)
        {
            adPage.onStop();
        }
    }

    private void destroyAnalyticsAndAdPage(Activity activity)
    {
        this.analyticsMap.remove(activity);
        // remove returns the removed ad page, so a single lookup both unregisters it and lets it
        // be destroyed.
        ActivityAdPage adPage = this.adPageMap.remove(activity);
        if (adPage != null)
        {
            adPage.onDestroy();
        }
    }

    @Override
    protected void showFloatView()
    {
        super.showFloatView();
        Activity activity = getCurrentActivity();
        // The floating view is shown only for a logged-in user with a current activity, which
        // matches login showing it after success.
        if (activity != null && isLogin())
        {
            BDGameSDK.showFloatView(activity);
        }
    }

    @Override
    protected void hideFloatView()
    {
        super.hideFloatView();
        Activity activity = getCurrentActivity();
        // Hiding needs no login check; closing the view when none is shown is left to the SDK.
        if (activity != null)
        {
            BDGameSDK.closeFloatView(activity);
        }
    }
}
