/*
 * Shows a game splash screen and then hands control to the subclass through onSplashStop. onCreate
 * picks an asset name from the orientation MangoSdk reports and tries to decode that PNG. If it
 * decodes, the image fills the window over the subclass's background colour, and splashCallback is
 * posted to fire after 3 seconds. Otherwise MangoSdk.splash takes over, and its finish callback
 * leads to onSplashStop. onDestroy cancels the pending runnable.
 */
package com.syroro.mangosdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syroro.mangosdk.callback.SplashCallback;

import java.io.InputStream;

/**
 * Mango SDK 闪屏Activity <br/>
 * 如何使用：自己建一个类继承此类实现抽象方法
 */
public abstract class MangoSplashActivity extends Activity
{
    /**
     * Created during activity construction, so it is bound to that thread's Looper and the delayed
     * splashCallback runs on the same thread.
     */
    private Handler handler = new Handler();
    private Runnable splashCallback = new Runnable()
    {
        @Override
        public void run()
        {
            onSplashStop();
        }
    };

    /** 闪屏完成后调用，可进入游戏主界面 */
    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        boolean isLandscape = MangoSdk.getInstance().isLandscape();
        // For example, a landscape game gives "mango_splash_landscape", which getSplashBitmap
        // opens as "mango_splash_landscape.png".
        String splashResName = "mango_splash_" + (isLandscape ? "landscape" : "portrait");
        Bitmap splashBitmap = this.getSplashBitmap(splashResName);

        // A null bitmap means the asset was missing or could not be decoded; then no local image
        // or timer is used, and onSplashStop depends entirely on the SDK calling onSplashFinish.
        if (splashBitmap == null)
        {
            MangoSdk.getInstance().splash(this, new SplashCallback()
            {
                @Override
                public void onSplashFinish()
                {
                    MangoSplashActivity.this.onSplashStop();
                }
            });
        }
        else
        {
            // 设置闪屏的背景颜色
            View view = getWindow().getDecorView();
            // The decor view colour shows around the image wherever the CENTER scale type leaves
            // the window uncovered.
            view.setBackgroundColor(getBackgroundColor());

            // 显示闪屏
            ImageView image = new ImageView(this);
            image.setImageBitmap(splashBitmap);

            // 添加内容
            this.addContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            // 设置缩放方式
            image
                    .setScaleType(MangoSdk.getInstance().isScaleSplashImage() ? ImageView.ScaleType.CENTER_CROP
                            : ImageView.ScaleType.CENTER);

            // 设置 handler
            handler.postDelayed(splashCallback, 3 * 1000);
        }

    }

    /** 获取闪屏的背景颜色 */
    public abstract int getBackgroundColor();

    @Override
    protected void onDestroy()
    {
        // Removing the runnable first means leaving before the 3 seconds pass does not call
        // onSplashStop on a destroyed activity.
        handler.removeCallbacks(splashCallback);
        super.onDestroy();
    }

    /** 获取闪屏位图 */
    private Bitmap getSplashBitmap(String name)
    {
        Bitmap bitmap = null;
        try
        {
            // A missing asset throws here and is caught below, so the method returns null instead
            // of failing onCreate.
            InputStream in = this.getApplication().getAssets().open(name + ".png");
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (bitmap != null)
        {
            // The scaled copy keeps the decoded width and height, so the size shown does not
            // change.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        return bitmap;
    }

}
