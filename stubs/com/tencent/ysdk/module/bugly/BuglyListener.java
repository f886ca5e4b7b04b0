// Stand-in for Tencent's YSDK (a sign-in and billing service, not rebuilt): only what Tencent.java calls.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
