/*
 * Gives the tests player-style helpers over Robolectric. idle advances the main looper by 3 s;
 * click and answer press a Button found by its exact text and then idle; dialogMessage and toast
 * read what is on screen. waitFor reaches background threads by alternating real sleeps with
 * idles. restartSdk edits meta-data in place and reruns MangoSdk's plugin setup, and Recorder
 * collects MangoSdk's callbacks as short strings.
 */
package com.syroro.javagame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.mangosdk.UserInfo;
import com.syroro.mangosdk.callback.ExitCallback;
import com.syroro.mangosdk.callback.InitCallback;
import com.syroro.mangosdk.callback.PayCallback;
import com.syroro.mangosdk.callback.UserListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Drives the app as a player does: buttons by their word, the showing dialog, the latest toast. */
public class Ui {
    /** Runs what is due on the main thread, the 3 s of Sample's init image included. */
    public static void idle() {
        // idleFor runs every task due within the next 3 s of looper time, so work posted with a
        // delay of up to 3 s also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits for an answer from another thread (the SDK server) to reach the main thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries of a 20 ms sleep, about 4 s of real time, with an idle after each sleep
        // so a posted answer gets delivered; the final assert fails if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void click(Activity activity, String word) {
        View button = find(activity.getWindow().getDecorView(), word);
        assertNotNull("no button " + word, button);
        // Idling after the click lets posted follow-ups, such as a new dialog, appear before the
        // caller checks.
        button.performClick();
        idle();
    }

    /** Presses the button with this word in the dialog on top. */
    public static void answer(String word) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered, so an older dialog still showing underneath cannot
        // be answered.
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        View button = find(dialog.getWindow().getDecorView(), word);
        assertNotNull("no button " + word, button);
        button.performClick();
        idle();
    }

    /** The message of the alert dialog on top, or null when none shows. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when the latest alert dialog has been dismissed, even if an older one is still
        // open.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    public static String toast() {
        // Returns the newest toast text, which may come from an earlier step if no new toast was
        // shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static View find(View view, String word) {
        // Matches the whole text exactly; the search is depth first and the first match wins.
        if (view instanceof Button && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sample's float view over this activity, or null. */
    public static View floatView(Activity activity) {
        // Searches every view added to the activity's window manager; an ImageView that still has
        // a parent counts as the float view.
        for (View view : Shadow.<ShadowWindowManagerImpl>extract(activity.getWindowManager()).getViews()) {
            if (view instanceof ImageView && view.getParent() != null) {
                return view;
            }
        }
        return null;
    }

    /** An order that passes checkVaild: 600 fen, for this user. */
    public static MGPayParams order(String userId) {
        MGPayParams params = new MGPayParams();
        params.setOrderId("order_1");
        params.setGoodsId("1");
        params.setGoodsName("钻石");
        params.setGoodsDes("d");
        // 600 is the total price; the other fields only need to be non-empty to pass checkVaild.
        params.setTotalPrice(600);
        params.setCurrency("c");
        params.setUserId(userId);
        return params;
    }

    /** Whether a line starting with this text was logged under this tag. */
    public static boolean logged(String tag, String start) {
        // Searches only messages logged under exactly this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** Changes the application's meta-data and lets MangoSdk create the plugin again, as MGApplication does. */
    public static void restartSdk(Object... settings) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package manager's own ApplicationInfo, so MangoUtil's meta-data reads see the
        // change.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // settings alternates keys and values; an Integer is stored with putInt so getIntMetaData
        // can find it, and any other value is stored with putString.
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] instanceof Integer) {
                metaData.putInt((String) settings[i], (Integer) settings[i + 1]);
            } else {
                metaData.putString((String) settings[i], (String) settings[i + 1]);
            }
        }
        // The new plugin is created from the changed meta-data and is then given the
        // application-create call.
        MangoSdk.getInstance().InitPlugin(app);
        MangoSdk.getInstance().onApplicationCreate(app);
    }

    /** Notes each answer that the SDK gives the game, in order. */
    public static class Recorder implements InitCallback, UserListener, PayCallback, ExitCallback {
        /**
         * Appended in arrival order; last() gives null when nothing has been recorded.
         */
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onInitSucceed() {
            calls.add("init");
        }

        @Override
        public void onInitFailed(String error) {
            calls.add("initFailed:" + error);
        }

        @Override
        public void onLoginSucceed(UserInfo user, Object customData) {
            // Login keeps openId, token, exInfo and the custom data; the other methods keep only
            // the error, if there is one.
            calls.add("login:" + user.getOpenId() + "," + user.getToken() + "," + user.getExInfo() + "," + customData);
        }

        @Override
        public void onLoginFailed(String error, Object customData) {
            calls.add("loginFailed:" + error);
        }

        @Override
        public void onLogout(Object customData) {
            calls.add("logout");
        }

        @Override
        public void onPaySucceed() {
            calls.add("paid");
        }

        @Override
        public void onPayFailed(String error) {
            calls.add("payFailed:" + error);
        }

        @Override
        public void onGameExit() {
            calls.add("gameExit");
        }

        @Override
        public void onChannelExit() {
            calls.add("channelExit");
        }

        public String last() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }
}
