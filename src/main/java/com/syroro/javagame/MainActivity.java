/*
 * A demo Activity that drives the MangoSdk singleton through init, login, login verification,
 * payment, role data submission, forum and exit. onCreate wires seven buttons to one click
 * listener, registers the user listener and starts init. A successful SDK login goes to
 * LoginChecker. A verified response stores userId, which pay and submitData then read. Every
 * Activity lifecycle callback is forwarded to the SDK after super. Back presses go through the SDK
 * exit flow instead of closing the Activity directly.
 */
package com.syroro.javagame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.mangosdk.UserInfo;
import com.syroro.mangosdk.baidu.R;
import com.syroro.mangosdk.callback.ExitCallback;
import com.syroro.mangosdk.callback.HttpCallback;
import com.syroro.mangosdk.callback.InitCallback;
import com.syroro.mangosdk.callback.PayCallback;
import com.syroro.mangosdk.callback.UserListener;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	/**
	 * Empty until onCheckLoginResponse reads a verified userId, and cleared again on logout. pay
	 * and submitData read it as it stands, so before a verified login they send an empty user id.
	 */
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		// The layout has to be set before this call, because setButtonListener looks up the
		// buttons in it with findViewById.
		setButtonListener();
		
		// 执行初始化操作
		MangoSdk.getInstance().onCreate(this);
		// The user listener is registered before init, so it is already in place before any later
		// login or logout action.
		MangoSdk.getInstance().setUserListener(this, userListener);
		MangoSdk.getInstance().init(this, initCallback);

		// 获取包类型id
		int channelId = MangoSdk.getInstance().getChannelId();
		Log.d("MangoSDK", "channelid : " + channelId);
	}

	/**
	 * Each button id maps to one SDK action. The ids come from the imported
	 * com.syroro.mangosdk.baidu.R, not the app's own R.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_init:
				MangoSdk.getInstance().init(MainActivity.this, initCallback);
				break;

			case R.id.btn_login:
				MangoSdk.getInstance().login(MainActivity.this, "自定义数据，在登录回调中原样返回");
				break;

			case R.id.btn_logout:
				MangoSdk.getInstance().logout(MainActivity.this, "自定义数据，在注销回调中原样返回");
				break;

			case R.id.btn_pay:
				pay();
				break;

			case R.id.btn_submit_data:
				// Type 2 is the same type that enterGame submits after a verified login.
				submitData(2);
				break;

			case R.id.btn_exit:
				exit();
				break;

			case R.id.btn_bbs:
				goToBBS();
				break;
			}
		}
	};
	
	/**
	 * Every listed id must exist in layout main: if it does not, findViewById returns null and
	 * setOnClickListener throws. All seven buttons share buttonClickListener, which tells them
	 * apart by view id.
	 */
	private void setButtonListener(){
		ArrayList<Integer> buttonIds = new ArrayList<Integer>();
		buttonIds.add(R.id.btn_init);
		buttonIds.add(R.id.btn_login);
		buttonIds.add(R.id.btn_logout);
		buttonIds.add(R.id.btn_pay);
		buttonIds.add(R.id.btn_submit_data);
		buttonIds.add(R.id.btn_exit);
		buttonIds.add(R.id.btn_bbs);
		
		for(int i = 0; i< buttonIds.size(); i++){
			Button button = findViewById(buttonIds.get(i));
			button.setOnClickListener(buttonClickListener);
		}
	}

	/**
	 * The order id is the current epoch time in milliseconds as a decimal string, such as a
	 * 13-digit number. Two calls within the same millisecond give the same id.
	 */
	private String createTestOrderId() {
		long milliSeconds = System.currentTimeMillis();
		return String.valueOf(milliSeconds);
	}

	/**
	 * Fills every field that MGPayParams.checkVaild tests. The result of the SDK call arrives
	 * through the anonymous PayCallback as a toast.
	 */
	private void pay() {
		MGPayParams params = new MGPayParams();

		// 填入必判参数
		params.setOrderId(createTestOrderId());
		params.setGoodsId("1");
		params.setGoodsName("测试物品");
		params.setGoodsDes("用于支付测试");
		// 100 fen is 1 yuan, above the floor of 1 that setTotalPrice enforces.
		params.setTotalPrice(100);

		params.setAmount(1);
		params.setCurrency("金币");
		// This is empty until the login check succeeds, and checkVaild reports an empty user id as
		// an error message.
		params.setUserId(userId);
		params.setCustomData("自定义支付数据_特殊字符测试");

		MangoSdk.getInstance().pay(this, params, new PayCallback() {
			@Override
			public void onPaySucceed() {
				showToast("已发起支付");
			}

			@Override
			public void onPayFailed(String error) {
				// A null or empty error falls back to a generic failure text.
				showToast(TextUtils.isEmpty(error) ? "支付失败" : error);
			}
		});
	}

	/**
	 * The SDK picks one of two paths. onGameExit asks the user first. onChannelExit closes
	 * straight away, with the same submit, release and finish steps that the dialog's confirm
	 * button runs.
	 */
	private void exit() {
		MangoSdk.getInstance().exit(MainActivity.this, new ExitCallback() {
			// 由游戏自己处理退出，弹窗让用户确认
			@Override
			public void onGameExit() {
				showGameExitDialog();
			}

			// 渠道退出：上报数据、释放资源并结束Activity
			@Override
			public void onChannelExit() {
				// Type 4 is submitted before the resources are released, while the SDK is still
				// usable.
				submitData(4);

				MangoSdk.getInstance().releaseResource(MainActivity.this);
				
				// finish comes last, so the Activity still exists during the submit and release
				// calls above.
				finish();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each lifecycle override calls super first and then passes the same Activity to the
		// matching MangoSdk method.
		MangoSdk.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MangoSdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MangoSdk.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MangoSdk.getInstance().onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MangoSdk.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MangoSdk.getInstance().onRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MangoSdk.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MangoSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the Activity on its own. Closing
		// happens only through an exit callback.
		exit();
	}

	private void showToast(String value) {
		// Each toast message is also written to the log under TAG.
		Log.d(TAG, value);
		Toast.makeText(MainActivity.this, value, Toast.LENGTH_SHORT).show();
	}

	private void showGameExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出游戏吗？");
		builder.setTitle("提示");
		// Confirming runs the same report, release and finish sequence as onChannelExit, after
		// closing the dialog.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				submitData(4);
				MangoSdk.getInstance().releaseResource(MainActivity.this);
				finish();
			}
		});
		// Cancel only dismisses the dialog, and the Activity keeps running.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Shared by onCreate and the init button, so a repeated init shows the same toasts.
	 */
	private InitCallback initCallback = new InitCallback() {
		@Override
		public void onInitSucceed() {
			showToast("初始化成功");
		}

		@Override
		public void onInitFailed(String error) {
			showToast(TextUtils.isEmpty(error) ? "初始化失败" : error);
		}
	};

	private HttpCallback onCheckLoginResponse = new HttpCallback() {
		@Override
		public void onResponse(String response, Object customData) {
			Log.d(TAG, "check login result:" + response);
			try {
				// The response is URL-decoded as UTF-8 before it is parsed as JSON.
				response = URLDecoder.decode(response, "utf-8");
				JSONObject json = new JSONObject(response);
				// Only code 200 reads data.userId and enters the game. Any other code does nothing
				// beyond the log line.
				if (json.getInt("code") == 200) {
					json = json.getJSONObject("data");

					userId = json.getString("userId");
					enterGame();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in decoding or parsing, or a missing code, data or userId key, lands
				// here. A null response also throws in URLDecoder and is caught here.
				showToast("登录校验失败");
			}
		}
	};

	private UserListener userListener = new UserListener() {
		@Override
		public void onLogout(Object customData) {
			// A null customData is replaced with an empty string, so the message never shows the
			// text "null".
			customData = customData == null ? "" : customData;
			showToast(String.format("用户已注销\n%s", customData));
			// Later submitData and pay calls send an empty user id until the next verified login.
			userId = "";
		}

		@Override
		public void onLoginSucceed(UserInfo user, Object customData) {
			customData = customData == null ? "" : customData;
			showToast(String.format("登录成功\n%s", customData));

			// 拿到用户信息后，调用服务器接口检测登录有效性
			LoginChecker.checkLogin(user, onCheckLoginResponse);
		}

		@Override
		public void onLoginFailed(String error, Object customData) {
			customData = customData == null ? "" : customData;
			error = TextUtils.isEmpty(error) ? "登录失败" : error;
			showToast(String.format("%s\n%s", error, customData));
		}
	};

	/**
	 * Runs only after the server check has stored userId, so the type 2 report carries the
	 * verified id.
	 */
	private void enterGame() {
		submitData(2);
	}

	/**
	 * Builds a fresh MangoGameData on each call. Only type and userId vary between calls, and the
	 * role id and name follow userId. The other fields are fixed demo values.
	 */
	private void submitData(int type) {
		MangoGameData gameData = new MangoGameData();

		gameData.setType(type);
		// Example: userId "ftx_123" gives role 123456 named 古尔丹. Any other value, including the
		// empty string, gives 654321 named 杜隆坦.
		gameData.setRoleId(userId.equals("ftx_123") ? "123456" : "654321");
		gameData.setRoleName(userId.equals("ftx_123") ? "古尔丹" : "杜隆坦");
		gameData.setRoleLevel(99);
		gameData.setZoneId(1);
		gameData.setUserId(this.userId);

		gameData.setZoneName("暴风城");
		gameData.setBalance(99999);
		gameData.setVipLevel(10);
		gameData.setPartyName("为了部落");

		// 时间单位为秒
		gameData.setRoleCreateTime(System.currentTimeMillis() / 1000);
		// Both times are taken at the moment of submission, so each call reports the current
		// second for creation and for level change.
		gameData.setRoleLevelChangeTime(System.currentTimeMillis() / 1000);

		MangoSdk.getInstance().submitData(this, gameData);
	}

	private void goToBBS() {
		MangoSdk.getInstance().goToBBS(this);
	}
}
