/*
 * Lets MangoSdk tell the game whether it or the channel handles exit.
 */
package com.syroro.mangosdk.callback;

/**
 * 退出回调：onGameExit由游戏自己处理退出，onChannelExit为渠道已处理退出
 */
public interface ExitCallback {
	void onGameExit();

	void onChannelExit();
}
