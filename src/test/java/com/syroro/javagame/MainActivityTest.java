package com.syroro.javagame;

import static com.syroro.javagame.Ui.answer;
import static com.syroro.javagame.Ui.click;
import static com.syroro.javagame.Ui.dialogMessage;
import static com.syroro.javagame.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsSevenButtonsAndInitializes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        for (String word : new String[] {"初始化", "登录", "注销", "支付", "提交数据", "退出", "论坛"}) {
            assertNotNull(word, Ui.find(activity.getWindow().getDecorView(), word));
        }
        Ui.idle();
        assertEquals("模拟初始化成功?", dialogMessage());
        answer("成功");
        assertEquals("初始化成功", toast());
    }
}
