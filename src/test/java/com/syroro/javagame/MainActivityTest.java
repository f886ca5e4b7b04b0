/*
 * Tests the demo activity end to end with the Sample channel. Each test opens MainActivity,
 * answers Sample's dialogs through Ui, and checks toasts, dialog text, the float view and whether
 * the activity is finishing. The helpers build on each other: open reaches the init dialog, start
 * also answers it with success, and login signs in, waits for the server's check and dismisses the
 * enter-game dialog. Most tests begin with start and add login when they need a signed-in user,
 * while restartSdk changes meta-data and recreates the plugin for the landscape and isTurnOn
 * cases.
 */
package com.syroro.javagame;

import static com.syroro.javagame.Ui.answer;
import static com.syroro.javagame.Ui.click;
import static com.syroro.javagame.Ui.dialogMessage;
import static com.syroro.javagame.Ui.toast;
import static com.syroro.javagame.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.sdkserver.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The demo app with the Sample channel, driven by its buttons and Sample's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Started before every test because the login check posts to the server from a background
        // thread.
        SdkServer.start();
    }

    /** Opens MainActivity up to Sample's init dialog. */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idles past the init image, so Sample's init dialog is showing when open returns.
        Ui.idle();
    }

    private void start() {
        open();
        answer("成功");
    }

    /** Logs in through Sample's dialog and waits for the server's user id to reach enterGame's data. */
    private void login() throws Exception {
        click(activity, "登录");
        answer("成功");
        // The custom data the button passed to login comes back as the second line of the toast.
        assertEquals("登录成功\n自定义数据，在登录回调中原样返回", toast());
        // waitFor is needed because the server check answers on another thread; the type 2 data
        // carrying the server's user id only shows after that answer.
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("type:2\nuserId:test_123\n"));
        answer("确定");
    }

    @Test
    public void startShowsSevenButtonsAndInitializes() {
        open();
        // Buttons are found by their visible word, so a changed label fails here.
        for (String word : new String[] {"初始化", "登录", "注销", "支付", "提交数据", "退出", "论坛"}) {
            assertNotNull(word, Ui.find(activity.getWindow().getDecorView(), word));
        }
        assertEquals("模拟初始化成功?", dialogMessage());
        answer("成功");
        assertEquals("初始化成功", toast());
    }

    @Test
    public void landscapeInitShowsTheLandscapeImageThenInitializes() throws Exception {
        // With landscape set to 1, the image added as the last child of the content view is 160 by
        // 90 pixels.
        Ui.restartSdk("landscape", 1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        ImageView image = (ImageView) content.getChildAt(content.getChildCount() - 1);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(160, bitmap.getWidth());
        assertEquals(90, bitmap.getHeight());
        Ui.idle();
        // After the 3 s idle the image is detached, and only then does the init dialog show.
        assertNull(image.getParent());
        assertEquals("模拟初始化成功?", dialogMessage());
        answer("成功");
        assertEquals("初始化成功", toast());
    }

    @Test
    public void initFailureToastsItsErrorAndTheButtonInitializesAgain() {
        open();
        answer("失败");
        assertEquals("模拟初始化失败", toast());
        // A failed init leaves the button able to run init again.
        click(activity, "初始化");
        answer("成功");
        assertEquals("初始化成功", toast());
    }

    @Test
    public void loginIsCheckedByTheServerAndEntersTheGame() throws Exception {
        start();
        click(activity, "登录");
        answer("失败");
        assertEquals("模拟登录失败\n自定义数据，在登录回调中原样返回", toast());
        login();
    }

    @Test
    public void logoutClearsTheUserAndTheFloatView() throws Exception {
        start();
        login();
        // The float view exists only while a user is logged in.
        assertNotNull(Ui.floatView(activity));
        click(activity, "注销");
        assertEquals("用户已注销\n自定义数据，在注销回调中原样返回", toast());
        assertNull(Ui.floatView(activity));
        // After logout the demo's order has no user id, so pay fails validation before reaching
        // Sample.
        click(activity, "支付");
        assertEquals("用户Id不能为空", toast());
    }

    @Test
    public void payIsChargedOnTheServerOrFails() throws Exception {
        start();
        click(activity, "支付");
        // Before login the user id is empty, so the same validation message shows.
        assertEquals("用户Id不能为空", toast());
        login();
        click(activity, "支付");
        // The demo order has a total price of 100 and an amount of 1, for the user id the server
        // returned.
        assertTrue(dialogMessage().contains("totalPrice:100\namount:1\ncurrency:金币\nuserId:test_123\n"));
        answer("支付失败");
        assertEquals("模拟支付失败", toast());
        click(activity, "支付");
        answer("支付成功");
        // A successful pay is reported by a toast that only arrives after a server round trip,
        // hence waitFor.
        waitFor(() -> "已发起支付".equals(toast()));
    }

    @Test
    public void submitDataShowsTheRoleData() {
        start();
        click(activity, "提交数据");
        String data = dialogMessage();
        // userId is empty because no login happened; the check stops at roleCreateTime because
        // that value varies.
        assertTrue(data, data.startsWith("type:2\nuserId:\nroleId:654321\nroleName:杜隆坦\nroleLevel:99\nzoneId:1\n"
                + "zoneName:暴风城\nbalance:99999\nvipLevel:10\npartyName:为了部落\nroleCreateTime:"));
    }

    @Test
    public void exitByGameDialogOrChannelFinishesTheActivity() {
        start();
        click(activity, "退出");
        answer("没有");
        assertEquals("确定退出游戏吗？", dialogMessage());
        answer("确认");
        // Confirming submits exit data that is only logged, so no data dialog follows.
        assertNull("exit data is only logged", dialogMessage());
        assertTrue(activity.isFinishing());

        // start() builds a new activity, so the back-key path runs on a fresh one.
        start();
        activity.onBackPressed();
        // The back key leads to the same exit question; the channel's own dialog is then
        // confirmed.
        Ui.idle();
        answer("有");
        answer("是");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bbsAnswersWhetherSignedIn() throws Exception {
        start();
        click(activity, "论坛");
        // Sample's forum call is refused until a user has logged in.
        assertEquals("尚未登录，调用失败", toast());
        login();
        click(activity, "论坛");
        assertEquals("调用社区接口", toast());
    }

    @Test
    public void floatViewFollowsPauseAndItsUserCentreSwitchesAccountOrLogsOut() throws Exception {
        start();
        login();
        // Pausing removes the float view, and resuming brings it back before it is clicked.
        controller.pause();
        assertNull(Ui.floatView(activity));
        controller.resume();
        Ui.floatView(activity).performClick();
        Ui.idle();
        answer("切换账号");
        // Switching account signs in a second test user and enters the game again with that user's
        // server id.
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("type:2\nuserId:test_456\n"));
        answer("确定");
        Ui.floatView(activity).performClick();
        Ui.idle();
        answer("注销");
        assertEquals("用户已注销\n自定义数据，在注销回调中原样返回", toast());
        assertNull(Ui.floatView(activity));
    }

    @Test
    public void sampleRefusesLoginWhenTurnedOffAndPayBeforeDataOrWithTheChannelId() throws Exception {
        // With isTurnOn at 0, Sample refuses login with a fixed message, and the custom data still
        // follows it.
        Ui.restartSdk("isTurnOn", 0);
        start();
        click(activity, "登录");
        assertEquals("母包模拟渠道已被关闭，如需调试请联系星辰技术！\n自定义数据，在登录回调中原样返回", toast());

        Ui.restartSdk("isTurnOn", 1);
        start();
        Ui.Recorder recorder = new Ui.Recorder();
        MGPayParams params = Ui.order("test_123");
        // Calling MangoSdk directly with a Recorder shows Sample refusing pay before any data has
        // been submitted, even for an order that passes validation.
        MangoSdk.getInstance().pay(activity, params, recorder);
        assertEquals("payFailed:请先调用数据提交接口", recorder.last());
        MangoGameData data = new MangoGameData();
        // Exit-type data is submitted before login, and after that the pay below is refused for
        // its user id rather than for missing data.
        data.setType(4);
        MangoSdk.getInstance().submitData(activity, data);
        login();
        // A user id different from the one the server returned at login is refused.
        params.setUserId("test_123456");
        MangoSdk.getInstance().pay(activity, params, recorder);
        assertEquals("payFailed:请使用服务端登录验证返回的userId", recorder.last());
    }

    @Test
    public void checkVaildNamesTheFirstMissingFieldInOrder() {
        MGPayParams params = new MGPayParams();
        // Fields are checked in a fixed order, and the first empty one names the error; totalPrice
        // is never set here, yet the complete order gives an empty string.
        assertEquals("订单Id不能为空", params.checkVaild());
        params.setOrderId("1");
        assertEquals("商品Id不能为空", params.checkVaild());
        params.setGoodsId("1");
        assertEquals("商品名称不能为空", params.checkVaild());
        params.setGoodsName("g");
        assertEquals("商品描述不能为空", params.checkVaild());
        params.setGoodsDes("d");
        assertEquals("虚拟币名称不能为空", params.checkVaild());
        params.setCurrency("c");
        assertEquals("用户Id不能为空", params.checkVaild());
        params.setUserId("u");
        assertEquals("", params.checkVaild());
    }
}
