/*
 * Simulates a distribution channel so that the SDK's init, login, pay, data-submit and exit flows
 * can be exercised without a real channel, mostly by asking the tester through dialogs which
 * outcome to report. Configuration arrives through onGetParams, which reads the on/off flag and
 * fills two built-in test users. Login, the floating user-center button and account switching all
 * update currentUserInfo, which pay later maps to a server-side user id. Pay also requires
 * submitData to have been called at least once. A small floating image is attached per Activity
 * after login and detached or re-attached around pause and resume.
 */
package com.syroro.mangosdk.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syroro.mangosdk.MGPayParams;
import com.syroro.mangosdk.MangoGameData;
import com.syroro.mangosdk.MangoHttp;
import com.syroro.mangosdk.MangoPlugin;
import com.syroro.mangosdk.MangoSdk;
import com.syroro.mangosdk.MangoUtil;
import com.syroro.mangosdk.UserInfo;
import com.syroro.mangosdk.callback.HttpCallback;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 母包模拟渠道插件，用于在没有真实渠道时模拟初始化、登录、支付、数据提交和退出流程
 */
public class Sample extends MangoPlugin {

    // 模拟支付结果的服务端校验地址
    private static final String PAY_URL = "http://portal.sample.example/sdkServer/charge/sample";

    // 自定义用户信息1
    private static final String USER_ID1 = "test_123456";
    /**
     * Server-side ids that getCurrentUserId maps the channel open ids to; pay compares the game's
     * userId against these, not against the open ids.
     */
    private static final String SERVER_USER_ID1 = "test_123";

    // 自定义用户信息2
    private static final String USER_ID2 = "test_654321";
    private static final String SERVER_USER_ID2 = "test_456";

    /**
     * Both test users are filled in by onGetParams; until it succeeds they hold only what the
     * UserInfo constructor sets.
     */
    private UserInfo userInfo1 = new UserInfo();
    private UserInfo userInfo2 = new UserInfo();
    /**
     * Null before the first successful login and after logout or releaseResource; otherwise points
     * at userInfo1 or userInfo2, which is what getAnotherUserInfo relies on to toggle by identity.
     */
    private UserInfo currentUserInfo; // 当前用户信息

    /**
     * Only login checks this flag: any value other than 1 makes login fail, while init, pay and
     * the other flows still run.
     */
    private int isTurnOn = 0; // 是否打开母包模拟渠道: 1(打开母包模拟渠道)
    /**
     * Set by any submitData call, including the exit submission, and never reset here, so after
     * one submission pay stays allowed.
     */
    private boolean isSubmit = false; // 是否已调用数据提交接口

    // {{--------插件需要实现的方法------------
    @Override
    protected boolean onGetParams(JSONObject jsonObject) {
        // Returns false when "isTurnOn" is missing or not an int, because getInt throws before
        // either test user is filled in; userInfo2 gets no exInfo.
        boolean isSuccess = false;
        try {
            // 是否打开母包模拟渠道
            this.isTurnOn = jsonObject.getInt("isTurnOn");

            // 用户自定义信息
            JSONObject exInfo = new JSONObject();
            exInfo.put("ex", "ex");

            // 用户为了方便进行sdk的测试，添加了两个渠道用户
            userInfo1.setToken("token_123456_特殊字符测试+ /?%#&=");
            userInfo1.setOpenId(USER_ID1);
            userInfo1.setUserName("测试用户1");
            userInfo1.setExInfo(exInfo.toString());

            userInfo2.setToken("token_654321");
            userInfo2.setOpenId(USER_ID2);
            userInfo2.setUserName("测试用户2");

            isSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    // 先显示初始化图片，再模拟初始化结果
    @Override
    protected void init(final Activity activity) {
        // Init is reported only after the splash image has been shown for its delay and the tester
        // picks an outcome; if the image asset is missing, showInitImage reports failure itself
        // and no dialog appears.
        showInitImage(activity, new InitImageCallback() {
            @Override
                    public void showInitImageFinish() {
                        Dialog dialog = new AlertDialog.Builder(activity)
                                .setTitle("模拟用户初始化")
                                .setCancelable(false)
                    .setMessage("模拟初始化成功?")
                    .setPositiveButton("成功", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    Sample.this.onPluginInitSucceed();
                                    }
                                })
                    .setNegativeButton("失败", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    Sample.this.onPluginInitFailed("模拟初始化失败");
                                    }
                                })
                                .create();

                        dialog.show();
                    }
                });
    }

    /**
     * 模拟渠道没有闪屏，直接结束
     * 
     * @param activity
     */
    @Override
    protected void splash(Activity activity) {
        onSplashFinish();
    }

    @Override
    protected void login(final Activity activity) {
        // With the flag on, the tester chooses the outcome; success reuses the current user, or
        // userInfo1 when none is set, and then attaches the floating button to this Activity.
        if (this.isTurnOn != 1) {
            onPluginLoginFailed(activity, "母包模拟渠道已被关闭，如需调试请联系星辰技术！");
            return;
        }

        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle("模拟登录")
                .setCancelable(true) // 当前页面可以取消
                .setMessage("模拟登录成功?")
                .setPositiveButton("成功", new DialogInterface.OnClickListener() { // 设置第一个按钮
                    @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                        // 尚无当前用户时使用用户1
                        UserInfo userInfo = Sample.this.currentUserInfo == null ? userInfo1
                                : Sample.this.currentUserInfo;
                        Sample.this.onPluginLoginSucceed(activity, userInfo.getToken(),
                                userInfo.getOpenId(), userInfo.getUserName(), userInfo.getExInfo());
                        Sample.this.currentUserInfo = userInfo; // 更新userInfo
                        Sample.this.addFloatView(activity);
                            }
                        })
                .setNeutralButton("失败", new DialogInterface.OnClickListener() { // 设置第二个按钮
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Sample.this.onPluginLoginFailed(activity, "模拟登录失败");
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * 清除当前用户，通知注销并移除悬浮窗
     * 
     * @param activity
     */
    @Override
    protected void logout(Activity activity) {
        // Clearing the user first means the next login starts again from userInfo1.
        this.currentUserInfo = null;
        onPluginLogout(activity);
        removeFloatView(activity);
    }

    /**
     * Pay is refused unless submitData ran before; unless the SDK is in pay-only mode, the order's
     * userId must also equal the server id mapped from the logged-in user, e.g. open id
     * test_123456 requires userId test_123.
     */
    @Override
    protected void pay(Activity activity, final MGPayParams payInfo) {
        if (!isSubmit) {
            onPluginPayFailed("请先调用数据提交接口");
            return;
        }

        if (!MangoSdk.getInstance().isJustPay() && !payInfo.getUserId().equals(getCurrentUserId())) {
            onPluginPayFailed("请使用服务端登录验证返回的userId");
            return;
        }

        showPayDialog(activity, payInfo);
    }

    /**
     * The exit submission is only logged; every other submission is shown for the tester to check.
     */
    @Override
    protected void submitData(Activity activity, MangoGameData gameData) {
        isSubmit = true; // 记录已调用数据提交接口
        if (gameData.isExit()) {
            Log.i("MangoPlugin", "退出游戏提交数据成功");
        } else {
            showGameDataDialog(activity, gameData);
        }
    }

    /**
     * "Yes" leads to a second confirmation simulating a channel exit screen; "No" hands exit
     * straight to the game through onGameExit.
     */
    @Override
    protected void exit(final Activity activity) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setCancelable(false)
                .setMessage("渠道有退出界面?")
                .setPositiveButton("有", new DialogInterface.OnClickListener() {
                    @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                        Sample.this.showChannelExitDialog(activity);
                            }
                        })
                .setNegativeButton("没有", new DialogInterface.OnClickListener() {
                    @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                        Sample.this.onGameExit();
                            }
                        })
                .create();

        dialog.show();
    }

    /**
     * 如果需要释放资源, 将在此生命周期做释放
     */
    @Override
    protected void releaseResource(Activity activity) {
        // Only the current user is dropped here; floating views and the submit flag are left as
        // they are.
        this.currentUserInfo = null;
        Log.i("MangoPlugin", "已释放资源");
    }

    // ---------------生命周期----------------
    @Override
    protected void onPause(Activity activity) {
        // Removing on pause and re-adding on resume keeps each Activity's window free of the
        // floating view while it is in the background.
        super.onPause(activity);
        removeFloatView(activity);
    }

    @Override
    protected void onResume(Activity activity) {
        super.onResume(activity);
        // addFloatView ignores an Activity that already has a view, so repeated resumes do not
        // stack views.
        if (isLogin()) {
            addFloatView(activity);
        }
    }

    @Override
    protected void goToBBS(Activity activity) {
        // The superclass handler runs first; the toast only reflects the login state reported by
        // isLogin.
        super.goToBBS(activity);
        if (isLogin()) {
            Toast.makeText(activity, "调用社区接口", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "尚未登录，调用失败", Toast.LENGTH_SHORT).show();
        }
    }

    // -----------------私有方法--------------------
    private void requestPayServer(Activity activity, MGPayParams goods) {
        // Even after the tester picks success, the result depends on the server answering with the
        // exact body "success"; any other body reports failure, and an exception while sending
        // reports failure with its message.
        try {
            String orderId = goods.getOrderId();
            // The body is plain text "orderid=<orderId>", with the order id inserted unescaped.
            String content = String.format("orderid=%s", orderId);
            MangoHttp.postPlainText(PAY_URL, content, null, new HttpCallback() {
                @Override
                public void onResponse(String result, Object tag) {
                    if ("success".equals(result)) {
                        Sample.this.onPluginPaySucceed();
                    } else {
                        Sample.this.onPluginPayFailed("还是失败了，服务器问题");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            this.onPluginPayFailed("支付失败:" + MangoUtil.toValidString(e.getMessage()));
        }
    }

    // 模拟支付dialog
    private void showPayDialog(final Activity activity, final MGPayParams goods) {
        // Lists every order field so the tester can check what the game passed before choosing the
        // simulated outcome.
        StringBuilder msg = new StringBuilder();
        msg.append("orderId:" + goods.getOrderId())
                .append("\ngoodsId:" + goods.getGoodsId())
                .append("\ngoodsName:" + goods.getGoodsName())
                .append("\ngoodsDes:" + goods.getGoodsDes())
                .append("\ntotalPrice:" + goods.getTotalPrice())
                .append("\namount:" + goods.getAmount())
                .append("\ncurrency:" + goods.getCurrency())
                .append("\nuserId:" + goods.getUserId())
                .append("\ncustomData:" + goods.getCustomData());

        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle("请核对商品信息")
                .setCancelable(false)
                .setMessage(msg.toString())
        .setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
                    @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                        Sample.this.requestPayServer(activity, goods);
                            }
                        })
        .setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
                    @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                        Sample.this.onPluginPayFailed("模拟支付失败");
                            }
                        })
                .create();

        dialog.show();
    }

    // 显示渠道退出接口dialog
    private void showChannelExitDialog(final Activity activity) {
        // Confirming reports a channel-driven exit; declining only closes the dialog, so the game
        // keeps running and no callback fires.
        Dialog confirmDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage("是否通过渠道的退出界面退出游戏？")
        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Sample.this.onChannelExit();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();

        confirmDialog.show();
    }

    // 用于检查数据正确性
    private void showGameDataDialog(final Activity activity, MangoGameData gameData) {
        // One line per field lets the tester verify what the game submitted; the dialog just
        // closes and reports nothing back.
        StringBuilder msg = new StringBuilder();
        msg.append("type:" + gameData.getType())
                .append("\nuserId:" + gameData.getUserId())
                .append("\nroleId:" + gameData.getRoleId())
                .append("\nroleName:" + gameData.getRoleName())
                .append("\nroleLevel:" + gameData.getRoleLevel())
                .append("\nzoneId:" + gameData.getZoneId())
                .append("\nzoneName:" + gameData.getZoneName())
                .append("\nbalance:" + gameData.getBalance())
                .append("\nvipLevel:" + gameData.getVipLevel())
                .append("\npartyName:" + gameData.getPartyName())
                .append("\nroleCreateTime:" + gameData.getRoleCreateTime())
                .append("\nroleLevelChangeTime:" + gameData.getRoleLevelChangeTime());

        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle("请检查数据正确性")
                .setCancelable(false)
                .setMessage(msg.toString())
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }

    // ------------------------关于悬浮窗--------------------
    private HashMap<Activity, FloatViewInfo> floatViewMap = new HashMap<>();

    /**
     * floatViewMap holds at most one floating view per Activity; an existing entry or a missing
     * float_view.png asset leaves the window unchanged. The 100 by 100 view is an application
     * window that neither takes focus nor blocks touches outside it, so the game keeps input while
     * the view stays tappable.
     */
    private void addFloatView(final Activity activity) {
        if (floatViewMap.containsKey(activity)) {
            return;
        }

        Bitmap bitmap = getFloatViewBitmap(activity);
        if (bitmap == null) {
            return;
        }

        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatViewDialog(activity);
            }
        });

        // 添加悬浮窗
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        int width = 100;
        int height = 100;
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                width,
                height,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // 悬浮窗停靠在左侧垂直居中
        wmParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

        windowManager.addView(imageView, wmParams);
        FloatViewInfo floatViewInfo = new FloatViewInfo(windowManager, imageView);
        floatViewMap.put(activity, floatViewInfo);
    }

    /**
     * Detaches the view from its WindowManager before dropping the map entry; nothing happens for
     * an Activity without one.
     */
    private void removeFloatView(final Activity activity) {
        FloatViewInfo floatViewInfo = floatViewMap.get(activity);
        if (floatViewInfo != null) {
            floatViewInfo.removeFloatView();
            floatViewMap.remove(activity);
        }
    }

    /**
     * Any failure to open or decode the asset is printed and yields null, which callers treat as
     * "no floating view". The rescale keeps the decoded width and height.
     */
    private Bitmap getFloatViewBitmap(Activity activity) {
        String name = "float_view.png";
        Bitmap bitmap = null;
        try {
            AssetManager assetManager = activity.getApplication().getAssets();
            InputStream inputStream = assetManager.open(name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                    bitmap.getHeight(), true);
        }

        return bitmap;
    }

    /**
     * The logout here passes a null Activity and keeps currentUserInfo, so the next simulated
     * login reuses the same user, unlike logout(), which clears it.
     */
    private void showFloatViewDialog(final Activity activity) { // 添加dialog
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setMessage("模拟渠道用户中心")
                        .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Sample.this.onPluginLogout(null);
                                Sample.this.removeFloatView(activity);
                            }
                        })
                        .setNegativeButton("切换账号", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switchAccount();
                            }
                        });

        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reports a fresh login for the other test user without a dialog, then records that user as
     * current so later pay checks map to its server id.
     */
    private void switchAccount() {
        UserInfo userInfo = getAnotherUserInfo();
        onPluginLoginSucceed(null, userInfo.getToken(), userInfo.getOpenId(),
                userInfo.getUserName(), userInfo.getExInfo());
        currentUserInfo = userInfo;
    }

    /**
     * Toggles by reference: userInfo1 gives userInfo2, while userInfo2 or null gives userInfo1.
     */
    private UserInfo getAnotherUserInfo() {
        return currentUserInfo == userInfo1 ? userInfo2 : userInfo1;
    }

    /**
     * Returns an empty string with no user so the pay check cannot match; any open id other than
     * USER_ID1 maps to SERVER_USER_ID2.
     */
    private String getCurrentUserId() {
        if (currentUserInfo == null) {
            return "";
        }

        return currentUserInfo.getOpenId().equals(USER_ID1) ? SERVER_USER_ID1
                : SERVER_USER_ID2;
    }

    // -----------------关于初始化图片---------------------
    interface InitImageCallback {
        /**
         * Called once, after the init image has been removed from the layout.
         */
        void showInitImageFinish();
    }

    private void showInitImage(final Activity activity, final InitImageCallback callback) {
        // The asset is chosen by orientation, e.g. mango_init_landscape.png when isLandscape() is
        // true.
        final String name = "mango_init_" + (isLandscape() ? "landscape" : "portrait");
        Bitmap bitmap = getInitBitmap(activity, name);
        if (bitmap == null) {
            onPluginInitFailed("初始化图片缺失");
            return;
        }

        final ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        // The image is stretched with FIT_XY to cover the whole content area on top of the
        // existing layout.
        activity.addContentView(imageView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // A Handler created this way posts to the calling thread's looper, so init must run on a
        // looper thread such as the UI thread for the delayed removal to fire.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) imageView.getParent();
                // 3秒后移除初始化图片
                parent.removeView(imageView);
                callback.showInitImageFinish();
            }
        }, 3000);
    }

    /**
     * Same loading path as getFloatViewBitmap, but for a name given without extension; null means
     * the asset could not be opened or decoded.
     */
    private Bitmap getInitBitmap(Activity activity, String nameNoExtension) {
        String name = nameNoExtension + ".png";
        Bitmap bitmap = null;
        try {
            AssetManager assetManager = activity.getApplication().getAssets();
            InputStream inputStream = assetManager.open(name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                    bitmap.getHeight(), true);
        }

        return bitmap;
    }

    // ------------------------class------------------------
    class FloatViewInfo {

        /**
         * Kept with the view because removal needs the same WindowManager that addView used.
         */
        private WindowManager windowManager;
        private ImageView imageView;

        public FloatViewInfo(WindowManager windowManager, ImageView imageView) {
            this.windowManager = windowManager;
            this.imageView = imageView;
        }

        /**
         * Called only by removeFloatView, which removes the map entry right after, so each view is
         * detached at most once through the map.
         */
        public void removeFloatView() {
            windowManager.removeView(imageView);
        }
    }
}
