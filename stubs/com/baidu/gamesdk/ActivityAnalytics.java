// Stand-in for Baidu's game SDK (a sign-in and billing service, not rebuilt): only what Baidu.java calls.
// It counts the calls it gets, so that a test sees which activity they reached.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
    public int resumes;
    public int pauses;

    public ActivityAnalytics(Activity activity) {
        BDGameSDK.analytics.put(activity, this);
    }

    public void onResume() {
        resumes++;
    }

    public void onPause() {
        pauses++;
    }
}
