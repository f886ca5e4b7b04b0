/*
 * Drives the static SDKTool bridge through the Sample channel under Robolectric. One long test
 * walks through init, login, data submission, pay, the channel id, logout and exit in that order.
 * After each step it answers Sample's dialog with Ui.answer and checks the newest callback the
 * shadow recorded, so every step depends on the state the steps before it left.
 */
package com.game.sdktool;

import static com.syroro.javagame.Ui.answer;
import static com.syroro.javagame.Ui.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syroro.javagame.Ui;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A Cocos2d-x game's part: its activity runs with the demo's settings (Sample channel) and calls SDKTool; the
 * shadow stands in for the game's C++ side and notes each native callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SDKToolTest.ShadowSDKTool.class)
public class SDKToolTest {
    @Implements(SDKTool.class)
    public static class ShadowSDKTool {
        /**
         * Static, so the list keeps its entries across tests; last() reads the newest entry, and
         * the assertions depend on the order the callbacks arrive.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onInitSucceed() {
            calls.add("onInitSucceed");
        }

        @Implementation
        protected static void onInitFailed(String error) {
            calls.add("onInitFailed:" + error);
        }

        @Implementation
        protected static void onLoginSucceed(String json, String customData) {
            calls.add("onLoginSucceed:" + json + "," + customData);
        }

        @Implementation
        protected static void onLoginFailed(String error, String customData) {
            calls.add("onLoginFailed:" + error + "," + customData);
        }

        @Implementation
        protected static void onLogOut(String customData) {
            calls.add("onLogOut:" + customData);
        }

        @Implementation
        protected static void onPaySucceed() {
            calls.add("onPaySucceed");
        }

        @Implementation
        protected static void onPayFailed(String error) {
            calls.add("onPayFailed:" + error);
        }

        @Implementation
        protected static void onGameExit() {
            calls.add("onGameExit");
        }

        @Implementation
        protected static void onChannelExit() {
            calls.add("onChannelExit");
        }

        /**
         * Throws when nothing has been recorded yet.
         */
        static String last() {
            return calls.get(calls.size() - 1);
        }
    }

    /**
     * Left open after "type": so each step appends its own type and closing brace; the two times
     * are JSON strings, not numbers.
     */
    private static final String ROLE = "{\"userId\":\"test_123\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":5,"
            + "\"serverId\":2,\"serverName\":\"一区\",\"money\":30,\"roleVip\":1,\"legionName\":\"联盟\","
            + "\"roleCreateTime\":\"1000\",\"roleLvUpTime\":\"2000\",\"type\":";
    /**
     * Left unclosed, so a step either appends serverName and callbackUrl or closes it straight
     * after userId.
     */
    private static final String ORDER = "{\"orderId\":\"o1\",\"productId\":\"p1\",\"productName\":\"钻石包\","
            + "\"productDesc\":\"60钻石\",\"price\":600,\"buyNum\":2,\"userId\":\"test_123\"";

    @Test
    public void gameCallsReachThePluginAndAnswerOnTheGlThread() {
        // setup() takes the activity through create, start and resume before any SDK call.
        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        SDKTool.init();
        // Idles past Sample's 3 s init image so the init dialog is showing before it is answered.
        Ui.idle();
        answer("失败");
        assertEquals("onInitFailed:模拟初始化失败", ShadowSDKTool.last());
        SDKTool.init();
        Ui.idle();
        answer("成功");
        assertEquals("onInitSucceed", ShadowSDKTool.last());

        SDKTool.login("cd");
        answer("失败");
        assertEquals("onLoginFailed:模拟登录失败,cd", ShadowSDKTool.last());
        SDKTool.login("cd");
        answer("成功");
        String login = ShadowSDKTool.last();
        // Only the two ends of the login JSON are pinned: it opens with packageId 1001 and appId
        // 10001 from the meta-data, and the custom data "cd" comes back as given.
        assertTrue(login, login.startsWith("onLoginSucceed:{\"packageId\":\"1001\",\"appId\":10001,"));
        assertTrue(login, login.endsWith("\"openId\":\"test_123456\",\"userName\":\"测试用户1\",\"exInfo\":\"{\\\"ex\\\":\\\"ex\\\"}\"},cd"));

        // Type 3 keeps both times; with type 2 below, the dialog shows roleLevelChangeTime equal
        // to roleCreateTime, 1000 instead of 2000.
        SDKTool.submitGameData(ROLE + "3}");
        // The dialog uses the MangoGameData names: serverId becomes zoneId, money becomes balance,
        // roleVip becomes vipLevel, legionName becomes partyName and roleLvUpTime becomes
        // roleLevelChangeTime.
        assertEquals("type:3\nuserId:test_123\nroleId:r1\nroleName:勇者\nroleLevel:5\nzoneId:2\nzoneName:一区\nbalance:30\n"
                + "vipLevel:1\npartyName:联盟\nroleCreateTime:1000\nroleLevelChangeTime:2000", dialogMessage());
        answer("确定");
        SDKTool.submitGameData(ROLE + "2}");
        assertTrue(dialogMessage().endsWith("roleCreateTime:1000\nroleLevelChangeTime:1000"));
        answer("确定");

        // productId shows as goodsId, price as totalPrice, buyNum as amount and serverName as
        // customData; currency is filled even though the JSON has no currency key.
        SDKTool.pay(ORDER + ",\"serverName\":\"一区\",\"callbackUrl\":\"http://portal.sample.example/notify\"}");
        assertEquals("orderId:o1\ngoodsId:p1\ngoodsName:钻石包\ngoodsDes:60钻石\ntotalPrice:600\namount:2\ncurrency:钻石\n"
                + "userId:test_123\ncustomData:一区", dialogMessage());
        answer("支付失败");
        assertEquals("onPayFailed:模拟支付失败", ShadowSDKTool.last());
        SDKTool.pay(ORDER + "}");
        // Closing the order right after userId leaves customData empty, while every field before
        // it is still shown.
        assertTrue("a missing key keeps the fields read before it", dialogMessage().endsWith("userId:test_123\ncustomData:"));
        answer("支付失败");

        // The demo settings give channelId 1.
        assertEquals(1, SDKTool.getChannelId());
        // Logout answers at once, with no dialog to press.
        SDKTool.logout("cd2");
        assertEquals("onLogOut:cd2", ShadowSDKTool.last());

        // The first exit says the channel has its own exit dialog and confirms it, which reports
        // channel exit and finishes the activity; the second says there is none and reports game
        // exit.
        SDKTool.exit();
        answer("有");
        answer("是");
        assertEquals("onChannelExit", ShadowSDKTool.last());
        assertTrue(activity.isFinishing());
        SDKTool.exit();
        answer("没有");
        assertEquals("onGameExit", ShadowSDKTool.last());
    }
}
