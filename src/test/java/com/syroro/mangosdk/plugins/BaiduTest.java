/*
 * Drives the demo MainActivity under Robolectric with the SDK's plugin set to Baidu, and checks
 * what comes out of it: toasts after button clicks, callbacks caught by a Ui.Recorder, and the
 * orders, listeners and per-activity helpers that BDGameSDK keeps in its static fields. Before
 * each test the SDK server is started, BDGameSDK is left with no account and unpaid, the SDK is
 * restarted with app id 123 and key "key", and a fresh activity is built and resumed. Login
 * results go on to SdkServer, which knows only its own two accounts.
 */
package com.syroro.mangosdk.plugins;

import static com.syroro.javagame.Ui.click;
import static com.syroro.javagame.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;
import com.syroro.javagame.MainActivity;
import com.syroro.javagame.Ui;
import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.sdkserver.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The demo app with mangoPlugin set to Baidu, through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaiduTest {
    /**
     * Catches the user, pay and exit callbacks as strings such as "login:…" or "payFailed:…"; the
     * tests compare the latest one.
     */
    private final Ui.Recorder recorder = new Ui.Recorder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final MangoSdk sdk = MangoSdk.getInstance();

    @Before
    public void start() throws Exception {
        // SdkServer.start returns at once when the server is already up, so calling it before
        // every test starts it only once and keeps the same proxy port.
        SdkServer.start();
        // BDGameSDK keeps the account and the paid flag in static fields, so each test resets them
        // rather than inheriting another test's sign-in.
        BDGameSDK.setAccount(null, null);
        BDGameSDK.setPaid(false);
        // An app id of 123 and a non-empty key pass BDGameSDK.init's check (id above 0, key not
        // empty), which gives the "初始化成功" toast.
        Ui.restartSdk("mangoPlugin", Baidu.class.getName(), "channelAppId", 123, "channelAppKey", "key");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void initSucceedsWithAppIdAndKeyOnly() throws Exception {
        assertEquals("初始化成功", toast());
        // An empty key fails BDGameSDK.init's check, so clicking "初始化" again makes init answer -10
        // with "appId或appKey无效".
        Ui.restartSdk("channelAppKey", "");
        click(activity, "初始化");
        assertEquals("appId或appKey无效", toast());
    }

    @Test
    public void loginReachesTheServerWhichRefusesAnUnknownAccount() throws Exception {
        // No account is set, so BDGameSDK.login answers -20 with its own message; the toast adds
        // the custom data on a second line.
        click(activity, "登录");
        assertEquals("登录失败：没有可用的账号\n自定义数据，在登录回调中原样返回", toast());
        BDGameSDK.setAccount("bd_1", "bd_token");
        click(activity, "登录");
        assertEquals("登录成功\n自定义数据，在登录回调中原样返回", toast());
        // A successful login shows the float view on this activity.
        assertTrue(BDGameSDK.floatViews.contains(activity));
        // bd_1 is not one of SdkServer's accounts, so its login check answers code 401; the logged
        // answer is the URL-encoded JSON as sent, where %7B%22 stands for {".
        Ui.waitFor(() -> Ui.logged("MainActivity", "check login result:%7B%22code%22%3A401"));
        click(activity, "支付");
        // After the refused check, pay stops at this toast.
        assertEquals("用户Id不能为空", toast());
    }

    @Test
    public void accountSwitchLogsInAgainAndOnlyASessionEndWithCodeZeroLogsOut() {
        sdk.setUserListener(activity, recorder);
        BDGameSDK.setAccount("bd_1", "bd_token");
        sdk.login(activity, "cd");
        // The fields are uid, token, an empty third field and the custom data "cd" given to login.
        assertEquals("login:bd_1,bd_token,,cd", recorder.last());
        // switchAccount runs BDGameSDK.login with the change-account listener, so the game gets a
        // fresh login with the new uid and token.
        BDGameSDK.switchAccount("bd_2", "bd_token2");
        assertEquals("login:bd_2,bd_token2,,cd", recorder.last());
        // A null account makes that login answer -20, which reaches the game as a loginFailed
        // carrying the plugin's own message, not the channel's.
        BDGameSDK.switchAccount(null, null);
        assertEquals("loginFailed:渠道返回登录失败", recorder.last());
        // Code 5 keeps the uid and token, and nothing new reaches the recorder.
        BDGameSDK.endSession(5);
        assertEquals("loginFailed:渠道返回登录失败", recorder.last());
        // Code 0 clears the uid and token, and the session listener reports it as logout.
        BDGameSDK.endSession(0);
        assertEquals("logout", recorder.last());
        // Clearing first makes sure the next "logout" comes from sdk.logout; BDGameSDK.logout is
        // endSession(0), so it takes the same path.
        recorder.calls.clear();
        sdk.logout(activity, "cd");
        assertEquals("logout", recorder.last());
    }

    @Test
    public void payCarriesTheOrderAndAnswersUnpaidUnlessSetPaid() {
        BDGameSDK.setAccount("bd_1", "bd_token");
        sdk.login(activity, "cd");
        MGPayParams params = Ui.order("u");
        params.setCustomData("custom");
        params.setNotifyUrl("http://portal.sample.example/notify");
        sdk.pay(activity, params, recorder);
        // With setPaid(false), BDGameSDK.pay answers -30 "未支付", passed on as the failure message.
        assertEquals("payFailed:未支付", recorder.last());
        PayOrderInfo order = BDGameSDK.lastOrder;
        // Order id, product and price in cents come from Ui.order; extInfo carries the custom data
        // and cpUid the signed-in uid bd_1.
        assertEquals("order_1,钻石,600,custom,bd_1", order.getCooperatorOrderSerial() + "," + order.getProductName() + ","
                + order.getTotalPriceCent() + "," + order.getExtInfo() + "," + order.getCpUid());
        assertEquals("http://portal.sample.example/notify", BDGameSDK.lastNotifyUrl);
        BDGameSDK.setPaid(true);
        sdk.pay(activity, params, recorder);
        assertEquals("paid", recorder.last());
    }

    @Test
    public void exitIsTheChannelsAndTheLifecycleReachesTheActivitysHelpers() {
        // BDGameSDK.gameExit calls onGameExit straight away, which the game receives as
        // channelExit.
        sdk.exit(activity, recorder);
        assertEquals("channelExit", recorder.last());
        // The single resume is the one from setup, which reached the helper made for this
        // activity.
        assertEquals(1, BDGameSDK.analytics.get(activity).resumes);
        // The pause reaches the analytics helper, and the stop leaves the ad page in the "stopped"
        // state.
        controller.pause().stop();
        assertEquals(1, BDGameSDK.analytics.get(activity).pauses);
        assertEquals("stopped", BDGameSDK.adPages.get(activity).state);
        // Added by hand so that destroy can be seen closing the float view.
        BDGameSDK.floatViews.add(activity);
        controller.destroy();
        assertEquals("destroyed", BDGameSDK.adPages.get(activity).state);
        assertFalse(BDGameSDK.floatViews.contains(activity));
        // Had this call reached the old ad page, its state would read "resumed".
        sdk.onResume(activity);
        assertEquals("the destroyed activity's helpers are let go", "destroyed", BDGameSDK.adPages.get(activity).state);
    }
}
