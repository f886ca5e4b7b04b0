/*
 * Drives the demo MainActivity under Robolectric with the plugin set to Tencent and a currency
 * rate of 10, and checks the callbacks, toasts and recharge arguments that come out of YSDKApi.
 * Before each test YSDKApi is left with no login record, no account, QQ not installed and no
 * preset pay result, and the recorder is made the user listener, so wakeups and dialog logins land
 * in recorder.calls. A stored login record lets login succeed at once; without one a dialog asks
 * for a platform, and YSDKApi.login answers through its user listener.
 */
package com.syroro.mangosdk.plugins;

import static com.syroro.javagame.Ui.answer;
import static com.syroro.javagame.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syroro.javagame.MainActivity;
import com.syroro.javagame.Ui;
import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.sdkserver.SdkServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The demo app with mangoPlugin set to Tencent, through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TencentTest {
    private final Ui.Recorder recorder = new Ui.Recorder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final MangoSdk sdk = MangoSdk.getInstance();

    @Before
    public void start() throws Exception {
        SdkServer.start();
        YSDKApi.setLoginRecord(null);
        YSDKApi.setAccount(null);
        YSDKApi.setInstalled(ePlatform.QQ, false);
        YSDKApi.setPayResult(null);
        Ui.restartSdk("mangoPlugin", Tencent.class.getName(), "currencyRate", 10);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        sdk.setUserListener(activity, recorder);
    }

    /**
     * Flag 0 is a successful QQ sign-in; YSDKApi.login hands any other flag back as that failure.
     * create_timestamp comes out as "timestamp" in the login's JSON.
     */
    private static UserLoginRet account(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.open_id = "qq_open_1";
        ret.nick_name = "玩家";
        ret.accessToken = "qq_token";
        ret.payToken = "qq_pay_token";
        ret.create_timestamp = 1700000000L;
        return ret;
    }

    @Test
    public void initSucceedsAndResUtilsKnowsThePackage() {
        assertEquals("初始化成功", toast());
        assertNotEquals(0, ResUtils.getLayout("login"));
    }

    @Test
    public void loginWithARecordSucceedsAtOnce() {
        UserLoginRet record = account(0);
        // Platform 2 on the record comes out as isWxLogin true; the dialog's QQ login gives false.
        record.platform = 2;
        YSDKApi.setLoginRecord(record);
        sdk.login(activity, "cd");
        assertEquals("login:qq_open_1,qq_token,{\"isWxLogin\":true,\"userId\":\"qq_open_1\",\"timestamp\":1700000000},cd",
                recorder.last());
    }

    @Test
    public void loginDialogChecksTheInstalledPlatformAndReportsOnlyItsOwnResult() {
        sdk.login(activity, "cd");
        // Picks QQ in the login dialog; QQ is not installed, so the login fails before
        // YSDKApi.login is reached.
        answer("QQ登录");
        assertEquals("本机未安装QQ，请先安装", toast());
        assertEquals("loginFailed:本机未安装QQ，请先安装", recorder.last());
        YSDKApi.setAccount(account(0));
        // This login succeeds and stores a record, yet the recorder's last entry stays the same.
        YSDKApi.login(ePlatform.QQ);
        assertEquals("loginFailed:本机未安装QQ，请先安装", recorder.last());
        // Cleared so the next sdk.login opens the dialog instead of succeeding through the record.
        YSDKApi.setLoginRecord(null);

        YSDKApi.setInstalled(ePlatform.QQ, true);
        // QQ is now installed, so YSDKApi.login runs and hands back flag 1004, which the game gets
        // as a failure followed by logout.
        YSDKApi.setAccount(account(1004));
        sdk.login(activity, "cd");
        answer("QQ登录");
        assertEquals("[loginFailed:本机未安装QQ，请先安装, loginFailed:手机未安装手Q，请安装后重试, logout]",
                recorder.calls.toString());

        YSDKApi.setAccount(account(0));
        sdk.login(activity, "cd");
        answer("QQ登录");
        assertTrue(recorder.last().startsWith("login:qq_open_1,qq_token,{\"isWxLogin\":false,"));
        recorder.calls.clear();
        YSDKApi.login(ePlatform.QQ);
        assertEquals("a login that no dialog started is not reported", "[]", recorder.calls.toString());
        // Again cleared so the next login goes through the dialog.
        YSDKApi.setLoginRecord(null);
        // As with 1004, a failure flag is followed by logout.
        YSDKApi.setAccount(account(9999));
        sdk.login(activity, "cd");
        answer("QQ登录");
        assertEquals("an unknown code has no message", "[loginFailed:, logout]", recorder.calls.toString());

        recorder.calls.clear();
        YSDKApi.setAccount(account(0));
        sdk.login(activity, "cd");
        // Closing the dialog with back, then letting posted work run, reports the cancel; the
        // later YSDKApi.login with a good account adds nothing after it.
        ShadowDialog.getLatestDialog().onBackPressed();
        Ui.idle();
        YSDKApi.login(ePlatform.QQ);
        assertEquals("closing the dialog fails the login", "[loginFailed:取消登录]", recorder.calls.toString());
    }

    @Test
    public void wakeupWithoutTicketOrUnknownLogsOutAndLogoutToo() {
        // Each intent reaches YSDKApi.handleIntent as a wakeup with that flag; two of the four end
        // in logout, the others add nothing.
        for (int flag : new int[] {3302, 3303, 3301, 1}) {
            controller.newIntent(new Intent().putExtra(YSDKApi.WAKEUP_FLAG, flag));
        }
        assertEquals("[logout, logout]", recorder.calls.toString());
        // The recorder now holds the two wakeup logouts and this one.
        sdk.logout(activity, "cd");
        assertEquals(3, recorder.calls.size());
    }

    @Test
    public void payRechargesAtTheRateThenQueriesTheBalanceOrReportsItsFailure() throws Exception {
        YSDKApi.setLoginRecord(account(0));
        MangoGameData data = new MangoGameData();
        // The zone submitted here is the one the recharge is made in.
        data.setZoneId(7);
        sdk.submitData(activity, data);
        MGPayParams params = Ui.order("u");
        params.setNotifyUrl("http://portal.sample.example/sdkServer/notify/tencent");
        sdk.pay(activity, params, recorder);
        // With no preset result, YSDKApi.recharge answers ret 0 with payState 1, reported as
        // "支付取消".
        assertEquals("payFailed:支付取消", recorder.last());
        // With the rate of 10 set in start, the order's price is recharged as a save value of 60
        // in zone 7.
        assertEquals("7:60", YSDKApi.rechargeZoneId + ":" + YSDKApi.rechargeValue);

        PayRet ret = new PayRet();
        // payState 2 with ret 0 is reported as "支付异常".
        ret.payState = 2;
        YSDKApi.setPayResult(ret);
        sdk.pay(activity, params, recorder);
        assertEquals("payFailed:支付异常", recorder.last());
        // A ret of 1 with flag 3100 is reported as an expired login.
        ret.ret = 1;
        ret.flag = 3100;
        sdk.pay(activity, params, recorder);
        assertEquals("payFailed:登陆态过期，请重新登陆", recorder.last());

        YSDKApi.setLoginRecord(account(0));
        // A PayRet left at its defaults is taken as paid.
        YSDKApi.setPayResult(new PayRet());
        sdk.pay(activity, params, recorder);
        assertEquals("paid", recorder.last());
        // After paying, the balance query reaches SdkServer's /pay path, which answers code 0 only
        // when both openId and billno are set.
        Ui.waitFor(() -> Ui.logged("MangoPlugin", "tencent_query_result:{\"code\":0"));
    }

    @Test
    public void exitIsTheGamesBbsIsTheIconsAndTheLifecycleIsForwarded() {
        sdk.exit(activity, recorder);
        // Unlike Baidu's channelExit, Tencent's exit is left to the game.
        assertEquals("gameExit", recorder.last());
        sdk.goToBBS(activity);
        assertEquals("bbs", ImmersiveIconApi.getInstance().performedFeature);
        controller.pause();
        assertEquals("onPause", YSDKApi.lastLifecycleCall);
        sdk.onActivityResult(activity, 1, 0, null);
        assertEquals("onActivityResult", YSDKApi.lastLifecycleCall);
        // YSDKApi has no onStart, so after stop and restart the last call it notes is onRestart.
        controller.stop().restart();
        assertEquals("onRestart", YSDKApi.lastLifecycleCall);
    }
}
