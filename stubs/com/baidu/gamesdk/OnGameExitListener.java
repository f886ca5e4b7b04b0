// Stand-in for Baidu's game SDK (a sign-in and billing service, not rebuilt): only what Baidu.java calls.
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
