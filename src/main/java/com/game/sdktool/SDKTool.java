/*
 * Connects Cocos2d-x native code to the MangoSdk singleton. The static entry points forward init,
 * login, logout, payment, role-data submission and exit to the SDK, always using the activity
 * captured when the class loads. Every SDK callback is posted to the GL thread with runOnGLThread
 * and then reported back through a matching native method. JSON strings from the native side are
 * turned into SDK parameter objects before payment and data submission. Login and logout results
 * reach native code only once init() has registered the user listener.
 */
package com.game.sdktool;

import android.app.Activity;
import android.util.Log;

import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.mangosdk.UserInfo;
import com.syroro.mangosdk.callback.ExitCallback;
import com.syroro.mangosdk.callback.InitCallback;
import com.syroro.mangosdk.callback.PayCallback;
import com.syroro.mangosdk.callback.UserListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKTool {
	
	/**
	 * Read once when the class is first loaded, so every SDK call and both finish() calls use the
	 * activity getContext() returned at that moment.
	 */
	private static Activity sMainActivity = (Activity)Cocos2dxActivity.getContext();

	/**
	 * Written only inside GL-thread runnables. It stays false until the success callback runs, so
	 * the guard below skips only after a completed init.
	 */
	private static Boolean sIsInit = false;
	
	public static void init() {	
		Log.i("FTX_SDK", "[FTX] init");
			
		if (!sIsInit) {
			MangoSdk.getInstance().init(sMainActivity, new InitCallback(){

				@Override
				public void onInitSucceed() {
					// The SDK may call back on its own thread, so the work is posted to the GL
					// thread before the native side is told.
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Log.i("FTX_SDK", "[FTX] init success");
							sIsInit = true;
							SDKTool.onInitSucceed();
						}
					});
				}

				@Override
				public void onInitFailed(final String error) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Log.i("FTX_SDK", "[FTX] init failed, error: " + error);
							sIsInit = false;
							SDKTool.onInitFailed(error);
						}
					});
				}
			});
			
			// The user listener is registered along with init, so login and logout results are
			// delivered only after init() has been called.
			MangoSdk.getInstance().setUserListener(sMainActivity, new UserListener() {
				@Override
				public void onLogout(final Object customData) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Log.i("FTX_SDK", "[FTX] logout success");
							// The native callbacks take strings, so the SDK's Object customData is
							// cast to String here and in the login callbacks.
							SDKTool.onLogOut((String)customData);
						}
					});
				}

				@Override
				public void onLoginSucceed(final UserInfo userInfo, Object customData) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// The user object is serialized with UserInfo.toJson before it crosses
							// to native code.
							String userInfoStr = convertUserInfoToJson(userInfo);
							Log.i("FTX_SDK", "[FTX] login success, user info: " + userInfoStr + ", customdata: " + customData);
							SDKTool.onLoginSucceed(userInfoStr, (String)customData);
						}
					});
				}

				@Override
				public void onLoginFailed(final String msg, Object customData) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Log.i("FTX_SDK", "[FTX] login failed, error: " + msg + ", customdata: " + customData);
							SDKTool.onLoginFailed(msg, (String)customData);
						}
					});
				}
				
			});
		}
		
    }
	
	public static void login(final String customData) {
		Log.i("FTX_SDK", "[FTX] login... customdata: " + customData);
		MangoSdk.getInstance().login(sMainActivity, customData);
    }
	
	public static void logout(String customData) {
		Log.i("FTX_SDK", "[FTX] logout... customdata: " + customData);
		MangoSdk.getInstance().logout(sMainActivity, customData);
    }
	
	public static void pay(String json) {
		Log.i("FTX_SDK", "[FTX] pay... params: " + json);
		// On a JSONException the SDK still gets the params object, holding only the fields set
		// before the failing key.
		MGPayParams params = convertJsonToMGPayParams(json);
		MangoSdk.getInstance().pay(sMainActivity, params, new PayCallback() {
			@Override
			public void onPaySucceed() {
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.i("FTX_SDK", "[FTX] pay success");
						SDKTool.onPaySucceed();
					}
				});
			}

			@Override
			public void onPayFailed(final String msg) {
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.i("FTX_SDK", "[FTX] pay failed, error: " + msg);
						SDKTool.onPayFailed(msg);
					}
				});
			}
		});
    }
	
	public static void submitGameData(String json) {
		Log.i("FTX_SDK", "[FTX] submitGameData... data: " + json);
		MangoGameData data = convertJsonToMGameData(json);
		// A null result means a key was missing or mistyped, and then nothing is submitted.
		if (data != null) {
			MangoSdk.getInstance().submitData(sMainActivity, data);
		}
    }

	public static void exit() {
		Log.i("FTX_SDK", "[FTX] exit...");
		MangoSdk.getInstance().exit(sMainActivity, new ExitCallback() {
			
			@Override
			public void onGameExit() {
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.i("FTX_SDK", "[FTX] Game Exit");
						SDKTool.onGameExit();
						// The SDK resources are released and the activity is finished only after
						// the native callback, so the native side is told first. The channel-exit
						// path does the same.
						MangoSdk.getInstance().releaseResource(sMainActivity);
						sMainActivity.finish();
					}
				});
			}

			@Override
			public void onChannelExit() {
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Log.i("FTX_SDK", "[FTX] Channel Exit");
						SDKTool.onChannelExit();
						MangoSdk.getInstance().releaseResource(sMainActivity);
						sMainActivity.finish();
					}
				});
			}
		});          
    }
	
	/**
	 * Returned straight to the caller without a GL-thread hop, because no callback is involved.
	 */
	public static int getChannelId() {
		int id = MangoSdk.getInstance().getChannelId();
		Log.i("FTX_SDK", "[FTX] Channel ID: " + id);
		return id;
	}
	
	//回调Cocos
	private static native void onInitSucceed();
	/**
	 * Implemented on the native side and called only from the GL-thread runnables above.
	 */
	private static native void onInitFailed(String error);
	private static native void onLoginSucceed(String json, String customData);
	private static native void onLoginFailed(String error, String customData);
	private static native void onLogOut(String customData);
	private static native void onPaySucceed();
	private static native void onPayFailed(String error);
	private static native void onGameExit();
	private static native void onChannelExit();
	
	//对象转成JSON
	private static String convertUserInfoToJson(UserInfo userInfo) {
		return userInfo.toJson();
	}
	
	//JSON转成对象
	private static MGPayParams convertJsonToMGPayParams(String str) {
		// Keys are read in order, and the first missing key or non-numeric price or buyNum stops
		// the rest. Some keys map to other fields: productId fills the goods id, serverName the
		// custom data, callbackUrl the notify URL. For example, price 600 and buyNum 2 give
		// totalPrice 600 and amount 2.
		MGPayParams params = new MGPayParams();
		try {
			JSONObject jsonObject = new JSONObject(str);
			params.setOrderId(jsonObject.getString("orderId"));
			params.setGoodsId(jsonObject.getString("productId"));
			params.setGoodsName(jsonObject.getString("productName"));
			params.setGoodsDes(jsonObject.getString("productDesc"));
			params.setTotalPrice(jsonObject.getInt("price"));
			params.setAmount(jsonObject.getInt("buyNum"));
			params.setCurrency("钻石");
			params.setUserId(jsonObject.getString("userId"));
			params.setCustomData(jsonObject.getString("serverName"));
			params.setNotifyUrl(jsonObject.getString("callbackUrl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	//JSON转成对象
	private static MangoGameData convertJsonToMGameData(String str) {
		MangoGameData data = new MangoGameData();
		try {
			JSONObject jsonObject = new JSONObject(str);
			// Role data keys are read in order, and any JSONException returns null below.
			data.setType(jsonObject.getInt("type"));
			data.setUserId(jsonObject.getString("userId"));
			data.setRoleId(jsonObject.getString("roleId"));
			data.setRoleName(jsonObject.getString("roleName"));
			data.setRoleLevel(jsonObject.getInt("roleLevel"));
			data.setZoneId(jsonObject.getInt("serverId"));
			data.setZoneName(jsonObject.getString("serverName"));
			data.setBalance(jsonObject.getInt("money"));
			data.setVipLevel(jsonObject.getInt("roleVip"));
			data.setPartyName(jsonObject.getString("legionName"));
			// The creation time arrives as a string and is parsed with Long.valueOf.
			data.setRoleCreateTime(Long.valueOf(jsonObject.getString("roleCreateTime")));
			// Only type 3 reads roleLvUpTime. Any other type reuses roleCreateTime. For example,
			// type 1 with roleCreateTime "1500" sets both times to 1500.
			if(data.getType() == 3){
				data.setRoleLevelChangeTime(Long.valueOf(jsonObject.getString("roleLvUpTime")));
			}else{
				data.setRoleLevelChangeTime(Long.valueOf(jsonObject.getString("roleCreateTime")));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			// Role data with a missing key is not submitted.
			return null;
		}
		return data;
	}
}
