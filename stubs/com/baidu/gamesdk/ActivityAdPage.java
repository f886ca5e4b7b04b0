// Stand-in for Baidu's game SDK (a sign-in and billing service, not rebuilt): only what Baidu.java calls.
// It shows no ad: it records the lifecycle step it last got, so that a test sees which activity it reached.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    public String state = "created";

    public ActivityAdPage(Activity activity, Listener listener) {
        BDGameSDK.adPages.put(activity, this);
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onStop() {
        state = "stopped";
    }

    public void onDestroy() {
        state = "destroyed";
    }
}
