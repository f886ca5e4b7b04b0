package com.syroro.javagame;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syroro.sdkserver.SdkServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo app (MGApplication, then the launcher MainActivity) under Robolectric with the SDK server stand-in
 * up, and lets a player press its buttons by their word: it prints the screen, each toast and each dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoApp {
    /**
     * Number of toasts already printed, so show() prints a toast only when one has appeared since
     * the last pass.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        SdkServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("MainActivity " + words(activity.getWindow().getDecorView(), new ArrayList<>()));
        System.out.println("Type a button's word, 浮标 for the float view, 返回 for the back key, or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "utf-8"));
        // show() runs before the finishing check, so the last toast or dialog of an exit is still
        // printed.
        while (true) {
            show();
            if (activity.isFinishing()) {
                System.out.println("MainActivity finished");
                return;
            }
            System.out.print("> ");
            System.out.flush();
            String word = in.readLine();
            // End of input ends the session just as quit does.
            if (word == null || word.trim().equals("quit")) {
                return;
            }
            word = word.trim();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The showing dialog takes priority, so a word found both in the dialog and on the
            // screen presses the dialog's button.
            View target = dialog != null && dialog.isShowing() ? Ui.find(dialog.getWindow().getDecorView(), word) : null;
            if (target == null) {
                // The float view is an ImageView with no text, so it is picked by this fixed word
                // instead of by its label.
                target = word.equals("浮标") ? Ui.floatView(activity) : Ui.find(activity.getWindow().getDecorView(), word);
            }
            // The back word is handled before target is looked at, so it presses back even when a
            // button with that word was found.
            if (word.equals("返回")) {
                activity.onBackPressed();
            } else if (target == null) {
                System.out.println("no button " + word);
            } else {
                target.performClick();
            }
        }
    }

    /** Lets the main thread and the SDK server's answers run, then prints what appeared. */
    private void show() throws InterruptedException {
        // 25 rounds of idle plus a 20 ms sleep give background answers about half a second of real
        // time to be posted and then run on the main thread.
        for (int i = 0; i < 25; i++) {
            Ui.idle();
            Thread.sleep(20);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + Ui.toast().replace("\n", " / "));
        }
        // The latest alert dialog is printed again on every pass while it stays open.
        String message = Ui.dialogMessage();
        if (message != null) {
            System.out.println("dialog: " + message.replace("\n", " / ") + " "
                    + words(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()));
        }
    }

    private static List<String> words(View view, List<String> words) {
        // Collects only Buttons that are shown, depth first, so hidden buttons are left out of the
        // printed list.
        if (view instanceof Button && view.isShown()) {
            words.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words(((ViewGroup) view).getChildAt(i), words);
            }
        }
        return words;
    }
}
